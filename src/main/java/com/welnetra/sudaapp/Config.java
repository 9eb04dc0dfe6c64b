/*
 * Shared constants for screen results and requests, Intent extra keys, broadcast action names, a
 * default map location and a character limit. Several result codes are chained by adding to the
 * previous value, so changing one moves every code after it.
 */
package com.welnetra.sudaapp;

import com.google.android.gms.maps.model.LatLng;

/**
 * Contains constants needed to be accessed from several classes.
 */
public class Config {
    /**
     * Default map coordinates as latitude then longitude.
     */
    public static final LatLng LAT_LNG_STGO = new LatLng(-33.447487, -70.673676);
    /**
     * Limit on description length, counted in characters.
     */
    public static final int MAX_CHARACTERS_DESCRIPTION = 2000;
    public static final int ACTIVITY_RESULT_ACTIVITY_SAVED = 12345;
    /**
     * The chain adds one per step: SAVED 12345, CANCELLED 12346, GALLERY 12347, SETTINGS 12348,
     * LOGOUT 12349, NO_CONNECTION 12350, UPDATED 12351, CHANGE_LANG 12352.
     */
    public static final int ACTIVITY_RESULT_ACTIVITY_CANCELLED = ACTIVITY_RESULT_ACTIVITY_SAVED + 1;
    public static final int ACTIVITY_RESULT_GALLERY = ACTIVITY_RESULT_ACTIVITY_CANCELLED + 1;
    public static final int ACTIVITY_RESULT_ACTIVITY_SETTINGS = ACTIVITY_RESULT_GALLERY + 1;
    public static final int ACTIVITY_RESULT_ACTIVITY_LOGOUT = ACTIVITY_RESULT_ACTIVITY_SETTINGS + 1;
    public static final int ACTIVITY_RESULT_ACTIVITY_NO_CONNECTION = ACTIVITY_RESULT_ACTIVITY_LOGOUT + 1;
    public static final int ACTIVITY_RESULT_ACTIVITY_UPDATED = ACTIVITY_RESULT_ACTIVITY_NO_CONNECTION + 1;
    public static final int ACTIVITY_RESULT_CHANGE_LANG = ACTIVITY_RESULT_ACTIVITY_UPDATED + 1;
    /**
     * Adding 8 skips 12353 to 12359, so SIGNUP is 12360; ACTIVITY_REQUEST_CODE_FOREIGN (12355)
     * falls inside that gap.
     */
    public static final int ACTIVITY_RESULT_SIGNUP = ACTIVITY_RESULT_CHANGE_LANG + 8;
    /**
     * 12360 plus 85 gives 12445.
     */
    public static final int ACTIVITY_RESULT_ACTIVITY_PUBLISHING = ACTIVITY_RESULT_SIGNUP + 85;

    /**
     * Fixed value instead of a chained one, so draft codes do not move when the chain above
     * changes; DELETED becomes 12371.
     */
    public static final int ACTIVITY_RESULT_DRAFT_SAVED = 12370;
    public static final int ACTIVITY_RESULT_DRAFT_DELETED = ACTIVITY_RESULT_DRAFT_SAVED + 1;

    public static final int ACTIVITY_REQUEST_CODE_FOREIGN = 12355;


    /**
     * Each key is a distinct string, so extras under different constants never overwrite one
     * another in the same Intent.
     */
    public static final String EXTRA_SPORT = "extra-sport";
    public static final String EXTRA_ACTIVITY= "extra-activity";
    public static final String EXTRA_GALLERY= "extra-gallery";
    public static final String EXTRA_GALLERY_INDEX= "extra-gallery-index";
    public static final String EXTRA_GALLERY_CAN_EDIT= "extra-gallery-can-edit";
    public static final String EXTRA_GALLERY_EXTERNAL_ACTIVITY= "extra-gallery-external";
    public static final String EXTRA_GALLERY_SINGLE_PICTURE= "extra-gallery-single-picture";
    public static final String EXTRA_DRAFT= "extra-draft";
    public static final String EXTRA_USER= "extra-user";
    public static final String EXTRA_STATS= "extra-stats";

    public static final String INTENT_SUDA_ACTIVITY_OBJECT_ID = "activityObjectID";

    public static final int ACTIVITY_REQUEST_CODE_LOCATION = 12351;

    /**
     * The three sport request codes run 12380, 12381 and 12382, just above the draft codes.
     */
    public static final int REQUEST_CODE_SPORT = 12380;

    public static final int REQUEST_CODE_SPORT_AUTOPAUSE = 12381;

    public static final int REQUEST_CODE_SPORT_SUGGESTION = 12382;


    // requests-codes for permissions
    public static final int REQUEST_CODE_PERMISSION_INTRO = 3252;

    /**
     * String names distinct from the extra keys above.
     */
    public static final String INTENT_TASK_COMPLETED = "task-completed";
    public static final String INTENT_UPDATE_PROFILE = "update-profile";
    public static final String INTENT_REVOCABLE_SESSION = "show-error-parse";

    public static final String ROUTE_FILE = "route-file";

    public static final String FROM_DRAFT_ACTIVITY = "from-draft-activity";

    public static final String SUDA_APPLINK_URL = "https://fb.me/YOUR_APP_LINK_ID";

    // For challenges
    public static final int CHALLENGUE_SHARE_REQUEST_CODE = 749;
}
