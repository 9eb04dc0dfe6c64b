/*
 * Maps stored numeric privacy codes to levels and gives each level a localized name and
 * explanation from the application's string resources.
 */
package com.welnetra.sudaapp.models;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;

public enum PrivacyLevel {
    PUBLIC(1),
    FOLLOWERS(2),
    ME(3),
    COMMUNITY(4),
    UNDEFINED(-1);
    /**
     * The numeric code matched by getPrivacyFromNumber, 1 to 4 for the named levels.
     */
    private int level;

    PrivacyLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Scans the values in declaration order and stops at the first match. Any number without a
     * match, such as 0 or 7, yields UNDEFINED, and so does -1 itself.
     */
    public static PrivacyLevel getPrivacyFromNumber(int number) {
        PrivacyLevel privacyLevel = PrivacyLevel.UNDEFINED;

        for (PrivacyLevel currentPrivacyLevel : values()) {
            if (currentPrivacyLevel.getLevel() == number) {
                privacyLevel = currentPrivacyLevel;
                break;
            }
        }

        return privacyLevel;
    }

    public String getPrivacyName() {
        int stringId;

        switch (this) {
            case ME:
                stringId = R.string.record_route_privacy_me;
                break;
            case FOLLOWERS:
                stringId = R.string.record_route_privacy_followers;
                break;
            case COMMUNITY:
                stringId = R.string.record_route_privacy_community;
                break;
            // PUBLIC and UNDEFINED both fall to the default branch and share the public label;
            // getPrivacyExplain follows the same rule.
            default:
                stringId = R.string.record_route_privacy_public;
        }

        return AppController.getInstance().getString(stringId);
    }

    public String getPrivacyExplain() {
        int stringId;

        switch (this) {
            case ME:
                stringId = R.string.record_route_privacy_me_explain;
                break;
            case FOLLOWERS:
                stringId = R.string.record_route_privacy_followers_explain;
                break;
            case COMMUNITY:
                stringId = R.string.record_route_privacy_community_explain;
                break;
            default:
                stringId = R.string.record_route_privacy_public_explain;
        }

        return AppController.getInstance().getString(stringId);
    }
}
