package com.welnetra.sudaapp.models;

/**
 * Group a sport belongs to (earth, water, air or other). SportTypeAll is used only by the "all
 * sports" entry.
 */
public enum SportType {
    SportTypeAll,
    SportTypeEarth,
    SportTypeWater,
    SportTypeAir,
    SportTypeOther
}
