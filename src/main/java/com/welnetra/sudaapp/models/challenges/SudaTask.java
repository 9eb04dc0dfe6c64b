/*
 * Models one task of a challenge: its kind, its geometry (a circular region, a minimum distance
 * and a time-trial finish line), this person's progress and completion, and the localized strings,
 * map drawing and geofence built from them. Locking works through the parent challenge supplied by
 * setParentChallenge: isEnabled finds the sibling task named by enabledByCompletedTaskObjectId
 * there and checks that it is completed, and the status strings and completeCircularRegionTask
 * depend on that answer. Completing a circular region task stamps completedAt and passes a
 * TaskSync to DataManager. Tasks are equal when their taskObjectId values match.
 */
package com.welnetra.sudaapp.models.challenges;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.FormatUtils;
import com.welnetra.sudaapp.utils.TaskDrawer;

import io.nlopez.smartlocation.geofencing.model.GeofenceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class SudaTask implements Serializable {

    public enum SudaTaskType implements Serializable {

        @SerializedName("0")
        SUDTaskTypeUndefined(0),

        @SerializedName("1")
        SUDTaskTypeCircularRegion(1),

        @SerializedName("2")
        SUDTaskTypeMinDistance(2),

        @SerializedName("3")
        SUDTaskTypeTimeTrial(3),

        @SerializedName("4")
        SUDTaskTypeAccumulationDistance(4),

        @SerializedName("5")
        SUDTaskTypeAccumulationElevationGain(5),

        @SerializedName("6")
        SUDTaskTypeUnlimitedAccumulationDistance(6),

        @SerializedName("7")
        SUDTaskTypeUnlimitedAccumulationElevationGain(7),

        @SerializedName("8")
        SUDTaskTypeAccumulationRouteCountUnlimited(8),

        @SerializedName("9")
        SUDTaskTypeAccumulationMovingTimeUnlimited(9),

        @SerializedName("10")
        SUDTaskTypeAccumulationRouteCount(10),

        @SerializedName("11")
        SUDTaskTypeAccumulationMovingTime(11);

        private int type;

        SudaTaskType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    public interface ParentChallenge {
        String getParentObjectId();
        List<SudaTask> getParentTaskList();
    }

    /**
     * Starts as the empty string rather than null, so equals and the sibling lookup in
     * getCompletionStatusNotEnabledStringForAlert can call equals on the id of a task that was
     * never given one.
     */
    private String taskObjectId = "";
    private SudaTaskType taskType;
    private int completedPersonsCount;
    /**
     * Encoded polyline strings, one per activity, turned into point lists by
     * getActivitiesPolylines.
     */
    private List<String> activityPolylines;
    /**
     * When non-null, this task stays locked until the sibling task with this id in the parent
     * challenge has a completedAt date; null means the task is never gated.
     */
    private String enabledByCompletedTaskObjectId;

    /**
     * Target and current progress for the accumulation task types. The unit depends on the type:
     * distance is passed to the distance formatters as it is, elevation is multiplied by 1000
     * before it is formatted, moving time is in seconds and route count is a plain count.
     */
    private double accumulationLimit;
    private double accumulatedQuantity;

    public String getTaskObjectId() {
        return taskObjectId;
    }

    public void setTaskObjectId(String taskObjectId) {
        this.taskObjectId = taskObjectId;
    }

    public SudaTaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(SudaTaskType taskType) {
        this.taskType = taskType;
    }

    public int getCompletedPersonsCount() {
        return completedPersonsCount;
    }

    public void setCompletedPersonsCount(int completedPersonsCount) {
        this.completedPersonsCount = completedPersonsCount;
    }

    /**
     * Replaces a null list with an empty list and stores it, so getActivitiesPolylines can stream
     * it without a null check.
     */
    private List<String> getActivityPolylines() {
        if (this.activityPolylines == null) {
            this.activityPolylines = new ArrayList<>();
        }
        return this.activityPolylines;
    }

    /**
     * Decodes each encoded string into a list of LatLng points, keeping the input order; returns
     * an empty list when the task has no polylines.
     */
    public List<List<LatLng>> getActivitiesPolylines() {
        return StreamSupport.stream(this.getActivityPolylines())
                .map(PolyUtil::decode)
                .collect(Collectors.toList());
    }

    public String getEnabledByCompletedTaskObjectId() {
        return this.enabledByCompletedTaskObjectId;
    }

    public void setEnabledByCompletedTaskObjectId(String enabledByCompletedTaskObjectId) {
        this.enabledByCompletedTaskObjectId = enabledByCompletedTaskObjectId;
    }

    public void setAccumulatedQuantity(double accumulatedQuantity) {
        this.accumulatedQuantity = accumulatedQuantity;
    }

    //region --Properties--

    private String name;
    private String detailText;
    private List<String> recommendedActivitiesObjectIds;
    /**
     * A latitude, longitude or radius of exactly 0 counts as unset in the region checks below. The
     * radius is compared with Location.distanceTo, which returns metres.
     */
    private double regionCenterLatitude;
    private double regionCenterLongitude;
    private double regionRadius;
    /**
     * Stored in kilometres: getMinDistance multiplies by 1000, and setMinDistance stores its
     * argument unchanged, so passing a getMinDistance() result back into the setter would scale it
     * a second time.
     */
    private double minDistance;
    private List<String> sportsKeys;
    /**
     * Non-null once this person holds the task. It is required for the geofence id, for completing
     * a region task and for the progress subtitles.
     */
    private String personTaskObjectId;
    /**
     * Both ends of the time-trial finish line; isValidTimeTrialTask requires all four coordinates
     * to be non-zero.
     */
    private double finishLineALatitude;
    private double finishLineALongitude;
    private double finishLineBLatitude;
    private double finishLineBLongitude;
    private double bestTime; // seconds
    private Date completedAt;
    private Number rewardQuantity;
    private String activityObjectId;
    private String referrableAchievementURL;
    /**
     * Given in seconds and converted to milliseconds by getMinTimeBetweenUpdatesFilter; 0 or a
     * negative value selects the configured default.
     */
    private double minTimeBetweenUpdatesFilter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public List<String> getRecommendedActivitiesObjectIds() {
        return recommendedActivitiesObjectIds;
    }

    public void setRecommendedActivitiesObjectIds(List<String> recommendedActivitiesObjectIds) {
        this.recommendedActivitiesObjectIds = recommendedActivitiesObjectIds;
    }

    public double getRegionCenterLatitude() {
        return regionCenterLatitude;
    }

    public void setRegionCenterLatitude(double regionCenterLatitude) {
        this.regionCenterLatitude = regionCenterLatitude;
    }

    public double getRegionCenterLongitude() {
        return regionCenterLongitude;
    }

    public void setRegionCenterLongitude(double regionCenterLongitude) {
        this.regionCenterLongitude = regionCenterLongitude;
    }

    public double getRegionRadius() {
        return regionRadius;
    }

    public void setRegionRadius(double regionRadius) {
        this.regionRadius = regionRadius;
    }

    /**
     * Converts the stored kilometres to metres: a stored 2.5 returns 2500. Callers that format for
     * display divide by 1000 again.
     */
    public double getMinDistance() {
        return this.minDistance * 1000; // meters
    }

    public void setMinDistance(double minDistance) {
        this.minDistance = minDistance;
    }

    public List<String> getSportsKeys() {
        return sportsKeys;
    }

    public void setSportsKeys(List<String> sportsKeys) {
        this.sportsKeys = sportsKeys;
    }

    public String getPersonTaskObjectId() {
        return personTaskObjectId;
    }

    public void setPersonTaskObjectId(String personTaskObjectId) {
        this.personTaskObjectId = personTaskObjectId;
    }

    public double getFinishLineALatitude() {
        return finishLineALatitude;
    }

    public void setFinishLineALatitude(double finishLineALatitude) {
        this.finishLineALatitude = finishLineALatitude;
    }

    public double getFinishLineALongitude() {
        return finishLineALongitude;
    }

    public void setFinishLineALongitude(double finishLineALongitude) {
        this.finishLineALongitude = finishLineALongitude;
    }

    public double getFinishLineBLatitude() {
        return finishLineBLatitude;
    }

    public void setFinishLineBLatitude(double finishLineBLatitude) {
        this.finishLineBLatitude = finishLineBLatitude;
    }

    public double getFinishLineBLongitude() {
        return finishLineBLongitude;
    }

    public void setFinishLineBLongitude(double finishLineBLongitude) {
        this.finishLineBLongitude = finishLineBLongitude;
    }

    public double getBestTime() {
        return bestTime;
    }

    public void setBestTime(double bestTime) {
        this.bestTime = bestTime;
    }

    public Date getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        this.completedAt = completedAt;
    }

    public String getActivityObjectId() {
        return activityObjectId;
    }

    public void setActivityObjectId(String activityObjectId) {
        this.activityObjectId = activityObjectId;
    }

    public double getAccumulatedQuantity() {
        return accumulatedQuantity;
    }

    public double getAccumulationLimit() {
        return accumulationLimit;
    }

    public String getReferrableAchievementURL() {
        return referrableAchievementURL;
    }

    /**
     * True for any non-null value, including an empty string.
     */
    public boolean hasReferableAchievementURL() {
        return (this.getReferrableAchievementURL() != null);
    }

    public void setReferrableAchievementURL(String referrableAchievementURL) {
        this.referrableAchievementURL = referrableAchievementURL;
    }

    /**
     * Transient, so Java serialization leaves it out and Gson skips it by default. After
     * deserialization it is null until setParentChallenge is called, and until then isEnabled
     * returns false for any gated task.
     */
    private transient SudaChallenge parentChallenge;

    public SudaChallenge getParentChallenge() {
        return parentChallenge;
    }

    public void setParentChallenge(SudaChallenge parentChallenge) {
        this.parentChallenge = parentChallenge;
    }

    //endregion


    //region --Convenience Methods--

    public boolean circularRegionContainsLocation(Location location) {
        // Returns false if either center coordinate or the radius is 0, or if the location is
        // null. Otherwise the point counts as inside when its distance from the center is at most
        // the radius, so the boundary is inside: with radius 100 m, a point exactly 100 m away
        // returns true.
        if (getRegionCenterLatitude() == 0 ||
                getRegionCenterLongitude() == 0 ||
                getRegionRadius() == 0 ||
                location == null) {
            return false;
        }
        return getRegionRadius() >= this.getTaskLocation().distanceTo(location) ;
    }

    /**
     * Returns the distance from the location to the edge of the circle, clamped to 0. With radius
     * 100, a point 250 m from the center gives 150, and a point 80 m away gives 0. An unset region
     * or a null location also gives 0, so 0 does not by itself mean inside.
     */
    public double getMinimumDistanceToCircularRegionFromLatitude(Location location) {
        if (getRegionCenterLatitude() == 0 ||
                getRegionCenterLongitude() == 0 ||
                getRegionRadius() == 0) {
            return 0;
        }
        if (location == null) {
            return 0;
        }
        double distance = this.getTaskLocation().distanceTo(location) - getRegionRadius();
        return distance < 0 ? 0 : distance;
    }

    public LatLng getTaskLatLng() {
        return new LatLng(getRegionCenterLatitude(), getRegionCenterLongitude());
    }

    public LatLng getFinishLineALatLng() {
        return new LatLng(getFinishLineALatitude(), getFinishLineALongitude());
    }

    public LatLng getFinishLineBLatLng() {
        return new LatLng(getFinishLineBLatitude(), getFinishLineBLongitude());
    }

    /**
     * Builds a Location from the region center only; distanceTo reads just the coordinates.
     */
    public Location getTaskLocation() {
        Location location = new Location("");
        location.setLatitude(getRegionCenterLatitude());
        location.setLongitude(getRegionCenterLongitude());
        return location;
    }

    /**
     * taskType must be non-null, because a switch on a null enum throws NullPointerException. A
     * negative quantity returns "". The limited route count type returns a progress template
     * filled with both the quantity and the limit. The undefined, circular region, min distance
     * and time trial types fall through to "".
     */
    public String getAccumulatedQuantityString(Context context) {
        if (this.getAccumulatedQuantity() < 0) {
            return "";
        }
        switch (this.getTaskType()) {
            case SUDTaskTypeAccumulationElevationGain:
            case SUDTaskTypeUnlimitedAccumulationElevationGain:
                return FormatUtils.formatHeight(this.getAccumulatedQuantity() * 1000, context);
            case SUDTaskTypeAccumulationDistance:
            case SUDTaskTypeUnlimitedAccumulationDistance:
                return DistanceUtils.formatDistance2Decimal(context, this.getAccumulatedQuantity());
            case SUDTaskTypeAccumulationRouteCountUnlimited:
                return Utils.getFormattedThousandStringNumber(this.getAccumulatedQuantity());
            case SUDTaskTypeAccumulationRouteCount:
                return context.getString(R.string.challenge_accumulation_task_subtitle_routes_progress, Utils.getFormattedThousandStringNumber(Double.valueOf(this.getAccumulatedQuantity())), Utils.getFormattedThousandStringNumber(Double.valueOf(this.getAccumulationLimit())));
            case SUDTaskTypeAccumulationMovingTimeUnlimited:
            case SUDTaskTypeAccumulationMovingTime:
                return Utils.hmsTimeFromSeconds(this.getAccumulatedQuantity());
        }
        return "";
    }

    /**
     * Looks up the gating sibling by id in the parent's task list and fills one of two templates
     * with that task's name: the flag selects the alert message or the cell status text. Returns
     * "" when the task is not gated, the parent or its task list is missing, or no sibling has
     * that id.
     */
    public String getCompletionStatusNotEnabledStringForAlert(Context context, boolean getAlertMessageString) {
        String markerString = "";
        if (this.getEnabledByCompletedTaskObjectId() != null) {
            SudaChallenge parentChallenge = this.getParentChallenge();
            if (parentChallenge != null && parentChallenge.getTasks() != null) {
                SudaTask task = StreamSupport.stream(parentChallenge.getTasks()).filter(singleTask -> singleTask.getTaskObjectId().equals(this.getEnabledByCompletedTaskObjectId())).findFirst().orElse(null);
                if (task != null) {
                    final int stringResourceId =
                            getAlertMessageString ?
                                    R.string.challengeDetailTaskNotEnabledYetMessageString :
                                    R.string.challengeDetailTaskCellCompletionStatusMustCompleteOtherTaskString;
                    return context.getResources().getString(stringResourceId, task.getName());
                }
            }
        }
        return markerString;
    }

    /**
     * Chooses among three cases: locked tasks show the gate message, completed tasks show how many
     * others finished, and open tasks show a people count that may be replaced by a progress
     * subtitle.
     */
    public String getCompletionStatusString(Context context) {
        final Resources resources = context.getResources();
        String markerString = "";
        if (!this.isEnabled()) {
            markerString = this.getCompletionStatusNotEnabledStringForAlert(context, false);
        } else if (this.getCompletedAt() != null) {
            // Subtracts one because completedPersonsCount is taken to include this person. A count
            // of 1 gives the no-one template, 2 gives the one-person template, and 5 gives the
            // plural template with 4.
            int completedTaskCompletedCount = this.getCompletedPersonsCount() - 1;
            if (completedTaskCompletedCount == 0) {
                markerString = resources.getString(R.string.challengeDetailTaskCellCompletionStatusCompletedAndNoOneString);
            } else if (completedTaskCompletedCount == 1) {
                markerString = resources.getString(R.string.challengeDetailTaskCellCompletionStatusCompletedAndOnePersonString);
            } else {
                markerString = resources.getString(R.string.challengeDetailTaskCellCompletionStatusCompletedAndMorePeopleString, Utils.getFormattedThousandStringNumber(Integer.valueOf(completedTaskCompletedCount)));
            }
        } else {
            int completionPeopleCount = this.getCompletedPersonsCount();
            if (completionPeopleCount > 0) {
                // Uses the plural resource with the count as the quantity, so the locale picks the
                // right grammatical form, and passes the thousands-formatted number as the
                // argument.
                markerString = resources.getQuantityString(R.plurals.challenge_task_people_count, completionPeopleCount, Utils.getFormattedThousandStringNumber(Integer.valueOf(completionPeopleCount)));
            } else {
                markerString = resources.getString(R.string.challengedetailtaskcellcompletionstatusnoonestring);
            }
            // Once the person holds the task, the accumulation types replace the people count with
            // a progress subtitle built from getAccumulatedQuantityString. Other types keep the
            // people-count text.
            if (this.getPersonTaskObjectId() != null) {
                SudaTaskType taskType = this.getTaskType();
                if (taskType == SudaTaskType.SUDTaskTypeAccumulationDistance ||
                        taskType == SudaTaskType.SUDTaskTypeUnlimitedAccumulationDistance ||
                        taskType == SudaTaskType.SUDTaskTypeAccumulationElevationGain ||
                        taskType == SudaTaskType.SUDTaskTypeUnlimitedAccumulationElevationGain) {
                    markerString = resources.getString(R.string.challenge_accumulation_task_subtitle, this.getAccumulatedQuantityString(context));
                } else if (taskType == SudaTaskType.SUDTaskTypeAccumulationRouteCount ||
                        taskType == SudaTaskType.SUDTaskTypeAccumulationRouteCountUnlimited) {
                    markerString = resources.getString(R.string.challenge_accumulation_task_subtitle_routes, this.getAccumulatedQuantityString(context));
                } else if (taskType == SudaTaskType.SUDTaskTypeAccumulationMovingTime ||
                        taskType == SudaTaskType.SUDTaskTypeAccumulationMovingTimeUnlimited) {
                    markerString = resources.getString(R.string.challenge_accumulation_task_subtitle_time, this.getAccumulatedQuantityString(context));
                }
            }
        }
        return markerString;
    }

    //region [Time Trial Invitations]

    public String getTimeTrialUploadRouteInvitationString(Context context) {
        // Only valid time trial tasks get an invitation. The text depends only on whether one
        // sport or several are listed.
        if (this.isValidTimeTrialTask() == false) {
            return "";
        }
        int sportsCount = this.getSportsKeys().size();
        if (sportsCount < 1) {
            return "";
        }
        return (sportsCount == 1) ? context.getString(R.string.time_trial_invitation_one_sport): context.getString(R.string.time_trial_invitation_more_sport);
    }

    /**
     * Returns text only once the task is completed and is a valid time trial; bestTime is
     * formatted as hours, minutes and seconds.
     */
    public String getBestTimeText(Context context) {
        String text = "";
        if (this.getCompletedAt() != null && this.isValidTimeTrialTask()) {
            text = context.getString(R.string.time_trial_best_time, Utils.hmsTimeFromSeconds(this.bestTime));
        }
        return text;
    }

    /**
     * Requires the time trial type, a non-zero center, a positive radius, at least one sport key
     * and all four finish line coordinates non-zero. A coordinate of exactly 0 counts as missing.
     */
    public boolean isValidTimeTrialTask() {
        return this.getTaskType() == SudaTaskType.SUDTaskTypeTimeTrial &&
                this.getRegionCenterLatitude() != 0 &&
                this.getRegionCenterLongitude() != 0 &&
                this.getRegionRadius() > 0 &&
                this.getSportsKeys() != null &&
                this.getSportsKeys().size() > 0 &&
                this.getFinishLineALatitude() != 0 &&
                this.getFinishLineALongitude() != 0 &&
                this.getFinishLineBLatitude() != 0 &&
                this.getFinishLineBLongitude() != 0;
    }

    //endregion [Time Trial Invitations]

    //region [Challenge Invitations]

    public String getUploadRouteInvitationString(Context context) {
        // taskType must be non-null. A null sports list counts as zero sports. Every branch that
        // takes a sports count returns "" when there are no sports; otherwise it picks the
        // one-sport or several-sports template, filled with the formatted limit where the type has
        // one. The undefined, circular region and time trial types return "".
        String invitationString = "";
        int sportsCount = this.getSportsKeys() != null ? this.getSportsKeys().size() : 0;
        String formattedDistanceValue = "";
        SudaTaskType taskType = this.getTaskType();
        switch (taskType) {
            case SUDTaskTypeAccumulationDistance:
                formattedDistanceValue = DistanceUtils.formatDistanceFloorInteger(context, this.getAccumulationLimit());
                if (sportsCount < 1) {
                    return "";
                }
                invitationString = (sportsCount == 1) ? context.getString(R.string.accumulation_distance_map_task_upload_route_invitation_one_sport, formattedDistanceValue) : context.getString(R.string.accumulation_distance_map_task_upload_route_invitation_more_sport, formattedDistanceValue);
                break;
            case SUDTaskTypeAccumulationElevationGain:
                // The elevation limit is multiplied by 1000 before altitude formatting, the same
                // scaling getAccumulatedQuantityString uses for elevation progress.
                formattedDistanceValue = DistanceUtils.formatAltitude(context, this.getAccumulationLimit() * 1000.0);
                if (sportsCount < 1) {
                    return "";
                }
                invitationString = (sportsCount == 1) ? context.getString(R.string.accumulation_height_map_task_upload_route_invitation_one_sport, formattedDistanceValue) : context.getString(R.string.accumulation_height_map_task_upload_route_invitation_more_sport, formattedDistanceValue);
                break;
            case SUDTaskTypeUnlimitedAccumulationDistance:
                if (sportsCount < 1) {
                    return "";
                }
                invitationString = (sportsCount == 1) ? context.getString(R.string.accumulation_unlimited_distance_map_task_upload_route_invitation_one_sport) : context.getString(R.string.accumulation_unlimited_distance_map_task_upload_route_invitation_more_sport);
                break;
            case SUDTaskTypeUnlimitedAccumulationElevationGain:
                if (sportsCount < 1) {
                    return "";
                }
                invitationString = (sportsCount == 1) ? context.getString(R.string.accumulation_unlimited_height_map_task_upload_route_invitation_one_sport) : context.getString(R.string.accumulation_unlimited_height_map_task_upload_route_invitation_more_sport);
                break;
            case SUDTaskTypeAccumulationRouteCount:
                formattedDistanceValue = Utils.getFormattedThousandStringNumber(this.getAccumulationLimit());
                if (sportsCount < 1) {
                    return "";
                }
                invitationString = (sportsCount == 1) ? context.getString(R.string.accumulation_route_count_map_task_upload_route_invitation_one_sport, formattedDistanceValue) : context.getString(R.string.accumulation_route_count_map_task_upload_route_invitation_more_sport, formattedDistanceValue);
                break;
            case SUDTaskTypeAccumulationRouteCountUnlimited:
                // The two unlimited route count and moving time types share one fixed text and
                // skip the sports check.
                invitationString = context.getString(R.string.accumulation_unlimited_route_count_moving_time);
                break;
            case SUDTaskTypeAccumulationMovingTime:
                formattedDistanceValue = Utils.hmsTimeFromSeconds(this.getAccumulationLimit());
                if (sportsCount < 1) {
                    return "";
                }
                invitationString = (sportsCount == 1) ? context.getString(R.string.accumulation_moving_time_map_task_upload_route_invitation_one_sport, formattedDistanceValue) : context.getString(R.string.accumulation_moving_time_map_task_upload_route_invitation_more_sport, formattedDistanceValue);
                break;
            case SUDTaskTypeAccumulationMovingTimeUnlimited:
                invitationString = context.getString(R.string.accumulation_unlimited_route_count_moving_time);
                break;
            case SUDTaskTypeMinDistance:
                // Dividing by 1000 turns the metres from getMinDistance back into the stored
                // kilometres: a stored 10 becomes 10000 and then 10 again.
                formattedDistanceValue = DistanceUtils.formatDistanceFloorInteger(context, this.getMinDistance() / 1000);
                if (sportsCount < 1) {
                    return "";
                }
                invitationString = (sportsCount == 1) ? context.getString(R.string.mindistancemaptaskuploadrouteinvitationonesportstring, formattedDistanceValue) : context.getString(R.string.mindistancemaptaskuploadrouteinvitationmoresportsstring, formattedDistanceValue);
                break;
        }
        return invitationString;
    }

    //endregion [Challenge Invitations]

    public String getSuggestedRouteString(Context context) {
        // Returns null, not "", when the recommendation list is null or empty; one route gets the
        // singular title and more than one gets the plural.
        String suggestedRouteString = null;
        if (this.getRecommendedActivitiesObjectIds() != null) {
            if (this.getRecommendedActivitiesObjectIds().size() == 1) {
                suggestedRouteString = context.getString(R.string.maptaskviewsuggestedroutebuttontitlestring);
            } else if (this.getRecommendedActivitiesObjectIds().size() > 1) {
                suggestedRouteString = context.getString(R.string.maptaskviewsuggestedroutesbuttontitlestring);
            }
        }
        return suggestedRouteString;
    }

    /**
     * An ungated task is always enabled. A gated task is enabled only when there is a parent
     * challenge that has a person challenge id, a subscription date and a task list, and the
     * gating sibling is found in it with a completion date; if any of these is missing, the task
     * is locked.
     */
    public boolean isEnabled() {
        if (this.getEnabledByCompletedTaskObjectId() == null) {
            return true;
        }

        //the task that was supposed to unlock this one
        SudaTask sudaTask;

        SudaChallenge parentChallenge = this.getParentChallenge();
        if (parentChallenge == null) {
            return false;
        }

        if (parentChallenge.getPersonChallengeObjectId() == null) {
            return false;
        }

        if (parentChallenge.getSubscribedAt() == null) {
            return false;
        }

        if (parentChallenge.getTasks() == null) {
            return false;
        }

        sudaTask = parentChallenge.getTaskForTaskObjectId(this.getEnabledByCompletedTaskObjectId());
        if (sudaTask == null) {
            return false;
        }

        if (sudaTask.getCompletedAt() == null) {
            return false;
        }

        return true;
    }

    //endregion

    //region --Circular Region Tasks--

    public GeofenceModel getGeofenceForCircularRegionTask(Date challengeEndDate) {
        // Returns null unless the task is an uncompleted circular region task with a
        // personTaskObjectId and an end date still in the future. The fence uses the person task
        // id as its key, fires when the user enters, and expires when the challenge ends: an end
        // two hours away gives 7,200,000 ms.
        if (this.getTaskType() != SudaTaskType.SUDTaskTypeCircularRegion) {
            return null;
        }

        if (this.getCompletedAt() != null) {
            return null;
        }

        if (challengeEndDate == null) {
            return null;
        }

        if (challengeEndDate.before(new Date())) {
            return null;
        }

        if (this.getPersonTaskObjectId() == null) {
            return null;
        }

        return new GeofenceModel.Builder(this.getPersonTaskObjectId())
                .setTransition(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setLatitude(this.getRegionCenterLatitude())
                .setLongitude(this.getRegionCenterLongitude())
                .setRadius((float) this.getRegionRadius())
                .setExpiration(challengeEndDate.getTime() - (new Date()).getTime()) //time left until the challenge ends
                .build();
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;
        // Compares only the ids. The argument's id must be non-null, because equals is called on
        // it; instances of other classes are never equal.
        if (object instanceof SudaTask) {
            SudaTask task = (SudaTask) object;
            return task.getTaskObjectId().equals(this.getTaskObjectId());
        }
        return sameSame;
    }

    @Override
    public int hashCode() {
        // Matches equals: tasks with the same id get the same hash, and a null id hashes to 0.
        return this.getTaskObjectId() != null ? this.getTaskObjectId().hashCode() : 0;
    }

    /**
     * Only the type is checked. The methods that switch on taskType throw on null, so this can
     * guard calls to them.
     */
    public boolean isValidTask() {
        if (this.getTaskType() == null) {
            return false;
        }

        return true;
    }

    /**
     * Draws only circular region and min distance tasks; other types draw nothing. A circular
     * region is drawn only when the iteration is subscribed, with both flags true once completed.
     * A min distance task in the current iteration sets the first flag from whether the last known
     * location is inside the circle; a null location counts as outside. In a finished iteration or
     * an unsubscribed one, nothing is drawn when completedChallenge is true.
     */
    public void updateCircularRegion(Context context, TaskDrawer taskDrawer, SudaChallenge challengeIteration, GoogleMap mMap, Location mLastKnownLocation, boolean completedChallenge) {
        switch (this.getTaskType()) {
            case SUDTaskTypeCircularRegion:
                if (challengeIteration.getSubscribedAt() != null) {
                    if (this.getCompletedAt() != null) {
                        taskDrawer.addCircleAndMarkerForTask(context, this, mMap, true, true);
                    } else {
                        taskDrawer.addCircleAndMarkerForTask(context, this, mMap, false, false);
                    }
                }
                break;
            case SUDTaskTypeMinDistance:
                if (challengeIteration.getSubscribedAt() != null) {
                    if (challengeIteration.getCompletedAt() != null) {
                        if (!completedChallenge) {
                            taskDrawer.addCircleAndMarkerForTask(context, this, mMap, true, true);
                        }
                    } else if (challengeIteration.isCurrent()) {
                        if (this.circularRegionContainsLocation(mLastKnownLocation)) {
                            taskDrawer.addCircleAndMarkerForTask(context, this, mMap, true, false);
                        } else {
                            taskDrawer.addCircleAndMarkerForTask(context, this, mMap, false, false);
                        }
                    } else {
                        if (!completedChallenge) {
                            taskDrawer.addCircleAndMarkerForTask(context, this, mMap, false, false);
                        }
                    }
                } else {
                    if (!completedChallenge) {
                        taskDrawer.addCircleAndMarkerForTask(context, this, mMap, false, false);
                    }
                }
                break;
        }
    }

    /**
     * A positive value in seconds is converted to milliseconds (2.5 becomes 2500). Otherwise the
     * SUDConfiguration value is returned unchanged.
     */
    public long getMinTimeBetweenUpdatesFilter() {
        if (this.minTimeBetweenUpdatesFilter > 0) {
            return (long) (this.minTimeBetweenUpdatesFilter * 1000); //seconds to milliseconds
        } else {
            return SUDConfiguration.getInstance().getTimeTrialLocationUpdates();
        }
    }

    /**
     * Rejects other task types, tasks the person doesn't hold, a zero radius, a center with both
     * coordinates 0, tasks already completed and locked tasks. Because completedAt is set on
     * success, repeated calls after that return false.
     */
    public boolean completeCircularRegionTask(Location mLastKnownLocation) {
        if (this.getTaskType() != SudaTaskType.SUDTaskTypeCircularRegion) {
            return false;
        }

        if (this.getPersonTaskObjectId() == null) {
            return false;
        }

        if (this.getRegionRadius() == 0) {
            return false;
        }

        if (this.getRegionCenterLatitude() == 0 && this.getRegionCenterLongitude() == 0) {
            return false;
        }

        if (this.getCompletedAt() != null) {
            return false;
        }

        if (!this.isEnabled()) {
            return false;
        }

        if (this.circularRegionContainsLocation(mLastKnownLocation)) {
            // Set before the TaskSync is built, so the task object handed to DataManager already
            // carries its completion date. Sibling tasks gated on this one become enabled through
            // isEnabled.
            this.setCompletedAt(new Date());

            TaskSync taskSync = new TaskSync(this.getParentChallenge(), this, mLastKnownLocation);

            DataManager.getInstance().updateTaskCompletionStatusSync(taskSync);
            return true;
        } else {
            return false;
        }
    }

    //endregion--Circular Region Tasks--

    //region [Minimum Distance Task]

    public String getLocalizedMinDistance(Context context) {
        // Returns "" for other types and for a distance that is zero or negative. Otherwise it
        // formats kilometres: a stored 10 becomes 10000 and then 10 before formatting.
        if (this.getTaskType() != SudaTaskType.SUDTaskTypeMinDistance || this.getMinDistance() <= 0) {
            return "";
        }
        return DistanceUtils.formatDistance(context, this.getMinDistance() / 1000);
    }

    //endregion --Minimum Distance Task--
}
