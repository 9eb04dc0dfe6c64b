/*
 * Five filter constants, serialized by name like any enum.
 */
package com.welnetra.sudaapp.models;

import java.io.Serializable;

public enum HomeFilter implements Serializable{
    HomeFilterEverybody,
    HomeFilterFriends,
    HomeFilterHighlights,
    Profile,
    ProfileFavorite
}
