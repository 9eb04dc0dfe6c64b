/*
 * Integer ids for data-binding properties, used to tell bindings which property changed; _all is 0
 * and the named properties follow alphabetically from 1 to 22.
 */
package com.welnetra.sudaapp;

public class BR {
  /**
   * 0 is the catch-all id, meaning every property of a bound object may have changed.
   */
  public static final int _all = 0;
  /**
   * The remaining ids rise by one in alphabetical order of the property names, so adding a
   * property can shift later values.
   */
  public static final int blockedPerson = 1;
  public static final int challenge = 2;
  public static final int checked = 3;
  public static final int collection = 4;
  public static final int collectionItem = 5;
  public static final int homeFeed = 6;
  public static final int image = 7;
  public static final int info = 8;
  public static final int listener = 9;
  public static final int mapFile = 10;
  public static final int model = 11;
  public static final int moreInfoList = 12;
  public static final int ownProfile = 13;
  public static final int person = 14;
  public static final int product = 15;
  public static final int rating = 16;
  public static final int selected = 17;
  public static final int summary = 18;
  public static final int tileDb = 19;
  public static final int titleUpperCase = 20;
  public static final int trashItem = 21;
  public static final int ttsInitialized = 22;
}
