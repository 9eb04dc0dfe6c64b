/*
 * Reads app settings from the Parse remote configuration: each getter reads a key from the cached
 * current config and falls back to a built-in default when the key is absent. updateConfiguration
 * fetches a new config in the background, and until it succeeds the getters keep returning the
 * previously cached values or the defaults. GPX debug mode combines a per-installation flag stored
 * on ParseInstallation with a remote switch, and setGPXDebugMode writes the installation flag and
 * reports the save result through a listener.
 */
package com.welnetra.sudaapp.db;

import android.util.Log;

import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SUDConfiguration {
    /**
     * The class holds no state, so the single instance only groups the getters.
     */
    private static SUDConfiguration sudConfiguration;

    public static SUDConfiguration getInstance() {
        if (sudConfiguration == null) {
            sudConfiguration = new SUDConfiguration();
        }

        return sudConfiguration;
    }

    /**
     * On success, ParseConfig makes the fetched config the current one, which every getter here
     * reads. On failure, the error is logged and passed to ParseErrorHandler, and the old config
     * stays in use.
     */
    public void updateConfiguration() {
        // Fetch app configuration.
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (e == null) {
                    Log.i("ParseConfig", "Configuration Updated");
                } else {
                    Log.i("ParseConfig", "Error fetching configuration");
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public String getActivityShareUrl() {
        // These base URLs are used only when the remote key is missing.
        return ParseConfig.getCurrentConfig().getString("activityShareBaseURLString", "http://share.example/activity/");
    }

    public String getChallengeShareUrl() {
        return ParseConfig.getCurrentConfig().getString("challengeShareBaseURLString", "http://share.example/challenge/");
    }

    public String getPersonShareUrl() {
        return ParseConfig.getCurrentConfig().getString("personShareBaseURLString", "http://share.example/person/");
    }

    public double getNewActivityMinimumDistanceInMeters() {
        return ParseConfig.getCurrentConfig().getDouble("newActivityMinimumDistanceInMeters", 100d);
    }

    public int getLastUsedSportArraySize() {
        return ParseConfig.getCurrentConfig().getInt("lastUsedSportKeyArrayMaxSize", 5);
    }

    public int getActivityDetailMaximumLength() {
        return ParseConfig.getCurrentConfig().getInt("activityDetailMaximumLength", 2000);
    }

    /**
     * Off by default, so region monitoring in SUDChallengeManager stays inactive until the remote
     * config enables it.
     */
    public boolean isPersonTaskRegionMonitoringEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("personTaskRegionMonitoringEnabled", false);
    }

    public int getActivityCommentMaximumLength() {
        return ParseConfig.getCurrentConfig().getInt("activityCommentMaximumLength", 300);
    }

    public int getRecentSearchStringArrayMaxSize() {
        return ParseConfig.getCurrentConfig().getInt("recentSearchStringArrayMaxSize", 5);
    }

    public int getPersonBioMaximumLength() {
        return ParseConfig.getCurrentConfig().getInt("personBioMaximumLength", 160);
    }

    /**
     * Three separate accuracy thresholds, one each for the first fix, later updates and the
     * extreme case, with defaults 300, 60 and 100.
     */
    public int getFirstLocationAccuracyFilter() {
        return ParseConfig.getCurrentConfig().getInt("VCRFirstLocationHorizontalAccuracyFilter", 300);
    }

    public int getLocationAccuracyFilterUpdates() {
        return ParseConfig.getCurrentConfig().getInt("VCRDidUpdateHorizontalAccuracyFilter", 60);
    }

    public int getExtremeAccuracyLocationUpdates() {
        return ParseConfig.getCurrentConfig().getInt("VCRDidUpdateHorizontalExtremeAccuracyFilter", 100);
    }

    /**
     * The stored count is multiplied by 1000; the default 10 becomes 10000.
     */
    public int getTimeTrialStartCountDownCount() {
        return ParseConfig.getCurrentConfig().getInt("timeTrialStartCountDownCount", 10) * 1000;
    }

    public int getTimeTrialStartLocationAccuracyFilter() {
        return ParseConfig.getCurrentConfig().getInt("timeTrialStartLocationAccuracyFilter", 100);
    }

    public int getTimeTrialLocationUpdates() {
        // The stored value is multiplied by 1000, so the default 1 gives 1000.
        return ParseConfig.getCurrentConfig().getInt("VCRTimeTrialMinTimeBetweenUpdatesFilter", 1) * 1000;
    }

    public double getAutoPauseMinSpeed() {
        return ParseConfig.getCurrentConfig().getDouble("autoPauseMinSpeed", 1.01);
    }

    public List<Integer> getAutoPauseTriggerSecondsArray() {
        // Returns the remote list as stored, or 20, 40 and 60 when the key is missing.
        return ParseConfig.getCurrentConfig().getList("autoPauseTriggerSecondsArray", Arrays.asList(20, 40, 60));
    }

    public int getAutoPauseTriggerSeconds() {
        return ParseConfig.getCurrentConfig().getInt("autoPauseTriggerSeconds", 60);
    }

    public List<String> getDisabledActivityProviderKeysArray() {
        // Copies the remote list into a new ArrayList so the two fixed keys can be appended
        // without touching the config's own list. The result always ends with "undefined" and
        // "drafttest", even if the remote list already contains them.
        List list = new ArrayList(ParseConfig.getCurrentConfig().getList("disabledActivityProviderKeysArray", new ArrayList()));
        list.add("undefined");
        list.add("drafttest");
        return list;
    }

    public String getChartBaseUrl() {
        return ParseConfig.getCurrentConfig().getString("chartBaseURLString", "https://share.example/charts/");
    }

    public double getFollowRouteButtonMinimumDistanceInMeters() {
        return ParseConfig.getCurrentConfig().getDouble("followRouteButtonMinimumDistanceInMeters", 500d);
    }

    public int getCaloriesRetroactiveUpdateInDays() {
        return ParseConfig.getCurrentConfig().getInt("caloriesRetroactiveUpdateInDays", 30);
    }

    public String getTilesMapUrlFormat() {
        // The format has three %d placeholders, which the caller fills.
        return ParseConfig.getCurrentConfig().getString("tilesMapUrlFormat", "https://tiles.share.example/raster/%d/%d/%d.png");
    }

    public int getTilesResolution() {
        return ParseConfig.getCurrentConfig().getInt("tilesResolution", 256);
    }

    public boolean isOfflineMapForActivityEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("offlineMapForActivityEnabled", false);
    }

    public double getOfflineMapMaxDownloadableAreaInKilometers() {
        return ParseConfig.getCurrentConfig().getDouble("offlineMapMaxDownloadableAreaInKilometers", 199);
    }

    public String getLivePingShareUrl() {
        // The only getter here with no fallback, so a missing key gives null.
        return ParseConfig.getCurrentConfig().getString("livePingShareURL");
    }

    public boolean isBillingEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("billingEnabled", false);
    }

    public boolean isGPXDebugMode() {
        // True only when this installation's debugMode flag is set and the remote debugModeEnabled
        // switch is on; either one alone is not enough.
        return ParseInstallation.getCurrentInstallation().getBoolean("debugMode") && isGPXDebugModeEnabled();
    }

    public boolean isGPXDebugModeEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("debugModeEnabled", false);
    }

    public int getActivityRecommenderReloadMinimumDistanceInMeters() {
        return ParseConfig.getCurrentConfig().getInt("VCRActivityRecommenderReloadMinimumDistanceInMeters", 100);
    }

    public int getActivityRecommenderReloadResultsLimit() {
        return ParseConfig.getCurrentConfig().getInt("VCRActivityRecommenderReloadResultsLimit", 30);
    }

    /**
     * Puts the flag on the current installation at once, then saves it in the background. The
     * listener receives the requested value on success or the exception on failure, so a caller
     * learns only later whether the change was stored.
     */
    public void setGPXDebugMode(final boolean debugMode, final DefaultReadyListenerWithFallback<Boolean, Throwable> listener) {
        ParseInstallation.getCurrentInstallation().put("debugMode", debugMode);
        ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    listener.onReadyObject(debugMode);
                } else {
                    listener.onFailed(e);
                }
            }
        });
    }

    public boolean isEcoTipsEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("VCREcoTipsEnabled", false);
    }

    public int getEcoTipsDurationInSeconds() {
        return ParseConfig.getCurrentConfig().getInt("VCREcoTipsSeconds", 6);
    }

    public boolean isEcoTipsVibrationEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("VCREcoTipsVibrationEnabled", false);
    }

    public boolean isRateDialogEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("rateDialogEnabled", false);
    }

    /**
     * Logs the value read before returning it; the default is 5.
     */
    public int getRateDialogMinimumDaysToShowAgain() {
        int rateDialogMinimumDaysToShowAgain = ParseConfig.getCurrentConfig().getInt("rateDialogMinimumDaysToShowAgain", 5);
        Log.d("TrackAction", "ParseConfig rateDialogMinimumDaysToShowAgain: " + rateDialogMinimumDaysToShowAgain);
        return rateDialogMinimumDaysToShowAgain;
    }

    /**
     * Read separately from the plain interval, with a default of 30 instead of 5.
     */
    public int getRateDialogMinimumDaysToShowAgainAfterFeedback() {
        int rateDialogMinimumDaysToShowAgainAfterFeedback = ParseConfig.getCurrentConfig().getInt("rateDialogMinimumDaysToShowAgainAfterFeedback", 30);
        Log.d("TrackAction", "ParseConfig rateDialogMinimumDaysToShowAgainAfterFeedback: " + rateDialogMinimumDaysToShowAgainAfterFeedback);
        return rateDialogMinimumDaysToShowAgainAfterFeedback;
    }

    /**
     * The only remote boolean here that defaults to true, so this feature stays enabled unless the
     * config turns it off.
     */
    public boolean isHomeSelectorEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("homeSelectorEnabled", true);
    }

    /**
     * Each ad banner space has its own switch, and all of them default to false.
     */
    public boolean areAdsMobileHomeBannerSpaceEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("adsMobileHomeBannerSpaceEnabled", false);
    }

    public boolean areAdsMobileNotificationsBannerSpaceEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("adsMobileNotificationsBannerSpaceEnabled", false);
    }

    public boolean areAdsMobileActivityDetailBannerSpaceEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("adsMobileActivityDetailBannerSpaceEnabled", false);
    }

    public boolean areAdsMobileChallengeDetailBannerSpaceEnabled() {
        return ParseConfig.getCurrentConfig().getBoolean("adsMobileChallengeDetailBannerSpaceEnabled", false);
    }
}
