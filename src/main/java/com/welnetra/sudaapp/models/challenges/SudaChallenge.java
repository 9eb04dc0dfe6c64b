/*
 * Holds one challenge as the server describes it, read with the Gson instance from getGson, and
 * turns its dates, tasks and campaign data into statuses, label resources and styled text for the
 * screens. Sharing goes through ShareProvider.ShareProviderImpl: the object itself is the plain
 * provider, and factory methods return anonymous providers for an in-progress challenge, a
 * completed one and a referral invite, whose hooks the share dialog then calls. Joining runs
 * either a confirmed or a suggested path, which posts straight through DataManager or first
 * obtains an auth token. The token result reaches the flow only through the static callback, which
 * a flow sets just before launching the token request. A successful join saves the returned
 * challenge, notifies the listener and then offers a share or a referral invite.
 */
package com.welnetra.sudaapp.models.challenges;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.ChallengeReferralInviteActivity;
import com.welnetra.sudaapp.activities.ImagePickerActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.SportDifficulty;
import com.welnetra.sudaapp.models.magicbutton.MagicButtonAuthConfig;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.models.sharer.ShareProviderLoader;
import com.welnetra.sudaapp.models.sharer.ig.ChallengeCompletedStoryGenerator;
import com.welnetra.sudaapp.models.sharer.ig.ChallengeInProgressStoryGenerator;
import com.welnetra.sudaapp.models.sharer.ig.StoryGenerator;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.DoActions;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.deserializer.ChallengeTypeAdapter;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import java8.util.Optional;
import java8.util.function.Predicate;
import java8.util.stream.StreamSupport;

/**
 * Used directly as a share provider, the challenge gives the plain share: no pre-actions, no story
 * generator, no colors and the IG story option off.
 * getShareDialogWithMixPanelSharedChallengeOrigin picks this provider unless a person-challenge id
 * is present and no completion date is set.
 */
public class SudaChallenge implements Serializable, ShareProvider.ShareProviderImpl {

    /**
     * Static, so every instance shares it. The join flows overwrite it right before launching the
     * token request, and the lambda from getCallback reads it when the result arrives, so the most
     * recently started flow receives the result.
     */
    static ActivityResultCallback<LoginResult> callback;
    private String challengeObjectId;
    private String authorPersonObjectId;
    private String authorPersonName;
    private String authorPersonPictureURLString;
    private String backgroundPictureURLString;
    private String challengeTourURLString;
    private boolean authorPersonIsAmbassador;
    private String name;
    private String subHeader;
    private Date endsAt;
    private String detailText;
    private String rewardText;
    private String termsURLString;
    private int subscriberCount;
    private String personChallengeObjectId;
    private List<SudaTask> tasks;
    /**
     * Starts as UNDEFINED, but deserialization or the setter can leave it null, and
     * getLeaderboardType then replaces the null.
     */
    private LeaderBoardType leaderboardType = LeaderBoardType.UNDEFINED;
    private Date subscribedAt;
    private Date completedAt;
    private String referralShareURLString;
    private boolean isReferralRewardActive;
    private SportDifficulty difficulty;
    private ChallengeSeries series;
    /**
     * Raw action numbers. shouldShowQrScanner keeps only the positive ones that
     * DoActions.fromNumber maps to a defined action.
     */
    private List<Integer> supportedURLActions;
    private ReferralCampaignType referralCampaignType;
    private int leaderboardPersonsCount;
    private int completedPersonsCount;
    private int winnerPersonsCount;
    private int referredPersonsCount;
    private String shareURLString;
    private boolean isAvailableInYourCountry;
    private FeaturedData featuredData;
    private CooperativeCampaign cooperativeCampaign;
    private MagicButtonAuthConfig joinAuthConfig;
    /**
     * Transient, so neither Java serialization nor Gson's default field rules carry it. It is
     * cleared each time the in-progress share provider is built and filled only after that
     * provider's image-picker step returns a picture.
     */
    public transient StoryGenerator storyGenerator = null;


    public String getChallengeObjectId() {
        return challengeObjectId;
    }

    public void setChallengeObjectId(String challengeObjectId) {
        this.challengeObjectId = challengeObjectId;
    }

    public String getAuthorPersonObjectId() {
        return authorPersonObjectId;
    }

    public void setAuthorPersonObjectId(String authorPersonObjectId) {
        this.authorPersonObjectId = authorPersonObjectId;
    }

    public String getAuthorPersonName() {
        return authorPersonName;
    }

    public void setAuthorPersonName(String authorPersonName) {
        this.authorPersonName = authorPersonName;
    }

    /**
     * A challenge counts as featured exactly when featured data is present.
     * getBannerPictureURLString and getBannerText make this check before they read from the
     * featured data.
     */
    public boolean isFeatured() {
        return getFeaturedData() != null;
    }

    public void setFeaturedData(FeaturedData featuredData) {
        this.featuredData = featuredData;
    }

    public FeaturedData getFeaturedData() {
        return featuredData;
    }

    public CooperativeCampaign getCooperativeCampaign() {
        return cooperativeCampaign;
    }

    public MagicButtonAuthConfig getJoinAuthConfig() {
        return joinAuthConfig;
    }

    public void setJoinAuthConfig(MagicButtonAuthConfig joinAuthConfig) {
        this.joinAuthConfig = joinAuthConfig;
    }

    public void setCooperativeCampaign(CooperativeCampaign cooperativeCampaign) {
        this.cooperativeCampaign = cooperativeCampaign;
    }

    /**
     * Copies only the accumulated quantity from the given task onto the task with the same object
     * id, and changes nothing if no task matches. The lookup goes through getTaskForTaskObjectId,
     * so the task list must already be set.
     */
    public void updateCooperativeTask(SudaTask task) {
        SudaTask matchingTask = getTaskForTaskObjectId(task.getTaskObjectId());
        if (matchingTask != null) {
            matchingTask.setAccumulatedQuantity(task.getAccumulatedQuantity());
        }
    }

    /**
     * True only while the challenge is still running, has a completion date and has at least one
     * time-trial task. For example, a completed challenge that ends tomorrow and has one
     * time-trial task returns true, while the same challenge after its end date returns false.
     */
    public boolean isTimeTrial() {
        if (isCurrent() && getCompletedAt() != null) {
            for (SudaTask sudaTask : getTasks()) {
                if (sudaTask.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public String getAuthorPersonPictureURLString() {
        return authorPersonPictureURLString;
    }

    public void setAuthorPersonPictureURLString(String authorPersonPictureURLString) {
        this.authorPersonPictureURLString = authorPersonPictureURLString;
    }

    public boolean isAuthorPersonIsAmbassador() {
        return authorPersonIsAmbassador;
    }

    public void setAuthorPersonIsAmbassador(boolean authorPersonIsAmbassador) {
        this.authorPersonIsAmbassador = authorPersonIsAmbassador;
    }

    public String getBackgroundPictureURLString() {
        return backgroundPictureURLString;
    }

    public void setBackgroundPictureURLString(String backgroundPictureURLString) {
        this.backgroundPictureURLString = backgroundPictureURLString;
    }

    public String getChallengeTourURLString() {
        return challengeTourURLString;
    }

    public void setChallengeTourURLString(String challengeTourURLString) {
        this.challengeTourURLString = challengeTourURLString;
    }

    /**
     * Any non-null tour URL enables the tour; the URL's content is not checked.
     */
    public boolean isChallengeTourEnabled() {
        return getChallengeTourURLString() != null;
    }

    /**
     * Series takes precedence over tour: a challenge with both a series and a tour URL gets the
     * series label.
     */
    @StringRes
    public int getChallengeTypeLabel() {
        if (hasChallengeSeries()) {
            return R.string.challenge_item_type_challenge_series;
        } else if (isChallengeTourEnabled()) {
            return R.string.challenge_item_type_challenge_tour;
        } else {
            return R.string.challenge_item_type_challenge;
        }
    }

    @ColorRes
    public int getChallengeTypeTextColor() {
        // Pairs with getChallengeTypeBackgroundColor. A series gives dark-blue text on white, a
        // tour gives dark-blue text on light blue, and a plain challenge gives white text on
        // medium blue.
        if (hasChallengeSeries() || isChallengeTourEnabled()) {
            return R.color.suda_blue_dark;
        } else {
            return R.color.white;
        }
    }

    @ColorRes
    public int getChallengeTypeBackgroundColor() {
        if (hasChallengeSeries()) {
            return R.color.white;
        } else if (isChallengeTourEnabled()){
            return R.color.light_blue;
        } else {
            return R.color.suda_blue_medium;
        }
    }

    public boolean hasChallengeSeries() {
        return getSeries() != null;
    }

    public ChallengeSeries getSeries() {
        return series;
    }

    public void setSeries(ChallengeSeries series) {
        this.series = series;
    }

    public List<Integer> getSupportedURLActions() {
        // Lazily replaces a null list with an empty one and keeps it in the field, so callers can
        // iterate without a null check. This also covers a null passed in through the setter.
        if (supportedURLActions == null) supportedURLActions = new ArrayList<>();
        return supportedURLActions;
    }

    /**
     * Example: the actions [0, -2] leave the list empty and return false, because non-positive
     * numbers are skipped before the lookup. A positive number that maps to UNDEFINED is skipped
     * as well.
     */
    public boolean shouldShowQrScanner() {

        List<DoActions> remoteDoActions = new ArrayList<>();

        for (Integer remoteDoActionNumber : getSupportedURLActions()) {
            if (remoteDoActionNumber <= 0) continue;

            DoActions action = DoActions.fromNumber(remoteDoActionNumber);
            if (action != DoActions.UNDEFINED) {
                remoteDoActions.add(action);
            }
        }

        // Once at least one defined action is found, the end date must be set. The scanner shows
        // only while that date is still in the future.
        return remoteDoActions.size() > 0 && getEndsAt().after(new Date());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubHeader() {
        return subHeader;
    }

    public void setSubHeader(String subHeader) {
        this.subHeader = subHeader;
    }

    public Date getEndsAt() {
        return endsAt;
    }

    public void setEndsAt(Date endsAt) {
        this.endsAt = endsAt;
    }

    public String getDetailText() {
        return detailText;
    }


    /**
     * Returns null rather than an empty span when there is no detail text. Otherwise the whole
     * text gets one foreground color parsed by Color.parseColor from a hex string.
     */
    public SpannableString getDetailTextSpan() {
        SpannableString spannableString = null;

        if (getDetailText() != null) {
            spannableString = new SpannableString(getDetailText());
            // The span covers the full length with SPAN_EXCLUSIVE_EXCLUSIVE, so text later
            // inserted at either edge does not take this color.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B3FFFFFF")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public boolean isAvailableInYourCountry() {
        return isAvailableInYourCountry;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getRewardText() {
        return rewardText;
    }

    /**
     * Same pattern as getDetailTextSpan, but in plain white; returns null when there is no reward
     * text.
     */
    public SpannableString getRewardTextSpan() {
        SpannableString spannableString = null;

        if (getRewardText() != null) {
            spannableString = new SpannableString(getRewardText());
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Joins the reward and the detail, with a blank line between them only when both exist. With
     * neither, the result is an empty builder, not null. Example: with reward text only, the
     * result is just the white reward span.
     */
    public CharSequence getFullTextSpan() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (getRewardText() != null) {
            spannableStringBuilder.append(getRewardTextSpan());
        }

        if (getDetailText() != null) {

            if (getRewardText() != null) {
                spannableStringBuilder.append("\n\n");
            }

            spannableStringBuilder.append(getDetailTextSpan());
        }

        return spannableStringBuilder;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public String getTermsURLString() {
        return termsURLString;
    }

    public void setTermsURLString(String termsURLString) {
        this.termsURLString = termsURLString;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public List<SudaTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<SudaTask> tasks) {
        this.tasks = tasks;
    }

    public String getPersonChallengeObjectId() {
        return personChallengeObjectId;
    }

    public void setPersonChallengeObjectId(String personChallengeObjectId) {
        this.personChallengeObjectId = personChallengeObjectId;
    }

    public Date getSubscribedAt() {
        return subscribedAt;
    }

    public void setSubscribedAt(Date subscribedAt) {
        this.subscribedAt = subscribedAt;
    }

    public Date getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        this.completedAt = completedAt;
    }

    public String getReferralShareURLString() {
        return referralShareURLString;
    }

    public void setReferralShareURLString(String referralShareURLString) {
        this.referralShareURLString = referralShareURLString;
    }

    public boolean isReferralRewardActive() {
        return isReferralRewardActive;
    }

    public void setReferralRewardActive(boolean referralRewardActive) {
        isReferralRewardActive = referralRewardActive;
    }

    public SportDifficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(SportDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    public ReferralCampaignType getReferralCampaignType() {
        // Does not store the default: the field stays null while callers see UNDEFINED.
        return referralCampaignType == null ? ReferralCampaignType.UNDEFINED : referralCampaignType;
    }

    public int getLeaderboardPersonsCount() {
        return leaderboardPersonsCount;
    }

    public LeaderBoardType getLeaderboardType() {
        // Writes UNDEFINED back into the field, so later reads return it directly.
        if (leaderboardType == null) {
            leaderboardType = LeaderBoardType.UNDEFINED;
        }

        return leaderboardType;
    }

    public void setLeaderboardType(LeaderBoardType leaderboardType) {
        this.leaderboardType = leaderboardType;
    }

    public void setLeaderboardPersonsCount(int leaderboardPersonsCount) {
        this.leaderboardPersonsCount = leaderboardPersonsCount;
    }

    public void setSupportedURLActions(List<Integer> supportedURLActions) {
        this.supportedURLActions = supportedURLActions;
    }

    public void setAvailableInYourCountry(boolean availableInYourCountry) {
        isAvailableInYourCountry = availableInYourCountry;
    }

    public void setReferralCampaignType(ReferralCampaignType referralCampaignType) {
        this.referralCampaignType = referralCampaignType;
    }

    public int getCompletedPersonsCount() {
        return completedPersonsCount;
    }

    public void setCompletedPersonsCount(int completedPersonsCount) {
        this.completedPersonsCount = completedPersonsCount;
    }

    public int getWinnerPersonsCount() {
        return winnerPersonsCount;
    }

    public void setWinnerPersonsCount(int winnerPersonsCount) {
        this.winnerPersonsCount = winnerPersonsCount;
    }

    public int getReferredPersonsCount() {
        return referredPersonsCount;
    }

    public void setReferredPersonsCount(int referredPersonsCount) {
        this.referredPersonsCount = referredPersonsCount;
    }

    public boolean isCooperative() {
        return getCooperativeCampaign() != null;
    }

    // region Getter


    public String getBannerPictureURLString() {
        // Prefers the featured banner picture. It falls back to the background picture both when
        // the challenge is not featured and when the featured data has no banner URL.
        return isFeatured() && getFeaturedData().getBannerPictureURLString() != null
                ? getFeaturedData().getBannerPictureURLString()
                : getBackgroundPictureURLString();
    }

    /**
     * Returns an empty string, never null, when there is no featured banner text.
     */
    public String getBannerText() {
        return isFeatured() && getFeaturedData().getBannerText() != null
                ? getFeaturedData().getBannerText()
                : "";
    }




    /**
     * A challenge with no end date is treated as not current. Otherwise it is current strictly
     * until its end time, compared with the device clock on every call.
     */
    public boolean isCurrent() {
        if (getEndsAt() == null) {
            return false;
        } else {
            return getEndsAt().after(new Date());
        }
    }


    public int getTotalTaskCount() {
        // Zero when the task list is null. getCompletedTask has the same guard, so
        // getProgressPercentage gets zeros instead of an exception.
        if (getTasks() == null) {
            return 0;
        }

        return getTasks().size();
    }

    /**
     * A task counts as completed only by having a completion date. Example: three tasks, two of
     * them with dates, return 2.
     */
    public int getCompletedTask() {
        if (getTasks() == null) {
            return 0;
        }

        int completedTaskCount = 0;

        for (SudaTask sudaTask : getTasks()) {
            if (sudaTask.getCompletedAt() != null) {
                completedTaskCount++;
            }
        }

        return completedTaskCount;
    }

    /**
     * Gives each task a back-reference to this challenge and needs a non-null task list. Call it
     * again after replacing the list so the new tasks point here too.
     */
    public void markTasks() {
        for (SudaTask sudaTask : getTasks()) {
            sudaTask.setParentChallenge(this);
        }
    }

    /**
     * Example: 2 of 5 tasks gives 200 / 5 = 40.0. With no tasks both counts are 0, and the float
     * division 0/0 yields NaN rather than throwing.
     */
    public float getProgressPercentage() {
        return ((float) getCompletedTask() * 100.0f) /
                ((float) getTotalTaskCount());
    }


    /**
     * Builds the progress line for a challenge. Completion is checked first, so a completed
     * cooperative challenge shows its completed text even after its end date.
     */
    public SpannableStringBuilder getCompletedTaskText(Context context) {

        Resources resources = context.getResources();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        if (getCompletedAt() != null) {
            if (!isCooperative()) {
                stringBuilder.append(resources.getString(R.string.challenge_progress_challenge_completed_string));
            } else {
                stringBuilder.append(resources.getString(R.string.challenge_community_challenge_completed_string));
            }
        } else {

            // This branch reads the end date of cooperative challenges. Once such a challenge has
            // ended without completion, the method returns here with only the ended text.
            if (isCooperative() && this.getEndsAt().before(new Date())) {
                stringBuilder.append(resources.getString(R.string.challenge_community_challenge_ended));
                return stringBuilder;
            }

            if (isCooperative()) {
                CooperativeCampaign cooperativeCampaign = this.getCooperativeCampaign();

                // The format resource receives the accumulated quantity as a distance with two
                // decimals and the limit as a distance floored to an integer. The result is parsed
                // as HTML, so markup in the resource becomes spans.
                String detail = String.format(
                        resources.getString(R.string.challenge_featured_list_progress),
                        DistanceUtils.formatDistance2Decimal(context, cooperativeCampaign.getCooperativeAccumulatedQuantity().doubleValue()),
                        DistanceUtils.formatDistanceFloorInteger(context, cooperativeCampaign.getCooperativeAccumulationLimit().doubleValue())
                        );

                Spanned spanned = Html.fromHtml(detail);

                stringBuilder.append(new SpannableString(spanned));
            } else {
                SpannableString youCompletedString = new SpannableString(resources.getString(R.string.challenge_progress_you_completed_string));

                // Example: 2 of 5 tasks passes "2" and "5" to the x-of-y resource. Only that part
                // is bolded before it is joined with spaces to the text around it.
                SpannableString xOfY = new SpannableString(resources.getString(R.string.challenge_progress_x_of_y_string,
                        String.valueOf(getCompletedTask()),
                        String.valueOf(getTotalTaskCount())));

                // Uses the singular task wording when the total is 0 or 1 and the plural above 1.
                SpannableString tasksString = new SpannableString(resources.getString(getTotalTaskCount() > 1 ? R.string.challenge_progress_tasks_string : R.string.challenge_progress_task_string));

                xOfY.setSpan(new StyleSpan(Typeface.BOLD), 0, xOfY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                stringBuilder.append(youCompletedString).append(" ").append(xOfY).append(" ").append(tasksString);
            }
        }

        return stringBuilder;
    }

    /**
     * Same layout as getFullTextSpan, but the detail color is a color resource resolved through
     * the given context instead of a hex string.
     */
    public SpannableStringBuilder getDetailRewardText(Context context) {

        Resources resources = context.getResources();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        SpannableString rewardString = null;
        SpannableString detailString = null;

        if (getRewardText() != null) {
            rewardString = new SpannableString(getRewardText());
            rewardString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, rewardString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (getDetailText() != null) {
            detailString = new SpannableString(getDetailText());
            detailString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.suda_white_90, null)), 0, detailString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (rewardString != null) {
            spannableStringBuilder.append(rewardString);
        }

        if (detailString != null) {
            if (rewardString != null) {
                spannableStringBuilder.append("\n\n");
            }

            spannableStringBuilder.append(detailString);
        }


        return spannableStringBuilder;
    }

    /**
     *
     completedAt not null
     ends_on.before now
     … subscribedAt not null


     completedAt not null
     ends_on.after now
     … subscribedAt not null

     completedAt null
     ends_on.before now
     … subscribedAt not null

     completedAt null
     ends_on.after now
     … subscribedAt not null

     completedAt null
     ends_on.after now
     … subscribedAt null

     completedAt null
     ends_on.before now
     … subscribedAt null

     */


    public String localizedEndDateString(Context context) {

        Resources resources = context.getResources();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

        String retString = "";

        // Completion wording takes priority. Without a completion date, the text comes from
        // localizedEndedOrDaysLeftString. Utils.getDaysBetween receives the completion date first
        // and the current time second.
        if (getCompletedAt() != null) {

            int diffInDays = Utils.getDaysBetween(getCompletedAt(), new Date());

            // The day count chooses the text. 0 gives the today text. 1 to 6 uses the plural
            // resource: for example 3 picks the quantity form for 3 and shows the number formatted
            // by Utils.getFormattedThousandStringNumber. Any other value, including 7 or more and
            // negatives, shows the completion date in short format.
            if (diffInDays == 0) {
                retString = resources.getString(R.string.challengeenddatecompletedtodaystring);
            } else if (diffInDays > 0 && diffInDays < 7) {
                retString = resources.getQuantityString(R.plurals.challenges_end_date_completed_plural, diffInDays, Utils.getFormattedThousandStringNumber(diffInDays));
            } else {
                retString = resources.getString(R.string.challengeenddatecompletedonstring, dateFormat.format(getCompletedAt()));
            }
        } else {
            retString = localizedEndedOrDaysLeftString(context);
        }

        return retString;
    }

    /**
     * Only STATUS_NOT_MINE gets the join label, and the four subscribed or completed statuses get
     * the already-joined label. STATUS_EXPIRED matches no case, so it returns an empty string.
     */
    public String localizedJoinButtonString(Context context) {
        Resources resources = context.getResources();
        String retString = "";
        switch (getStatus()) {
            case STATUS_NOT_MINE:
                retString = resources.getString(R.string.challenge_item_button_join);
                break;
            case STATUS_MINE_CURRENT:
            case STATUS_MINE_NOT_COMPLETED:
            case STATUS_COMPLETED_CURRENT:
            case STATUS_COMPLETE_EXPIRED:
                retString = resources.getString(R.string.challenge_item_button_already_joined);
                break;
        }
        return retString;
    }

    /**
     * When the challenge is not current, days are counted from the end date to now and described
     * as ended. While it is running, they are counted from now to the end date and described as
     * days left. With no end date, the method returns an empty string.
     */
    public String localizedEndedOrDaysLeftString(Context context) {

        Resources resources = context.getResources();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

        String retString = "";

        if (!isCurrent()) {
            if (getEndsAt() != null) {
                int diffInDays = Utils.getDaysBetween(getEndsAt(), new Date());

                // Ended cases: 0 days gives the ended-today text, 1 to 6 the plural count, and
                // anything else the end date in short format.
                if (diffInDays == 0) {
                    retString = resources.getString(R.string.challengeenddateendedtodaystring);
                } else if (diffInDays > 0 && diffInDays < 7) {
                    retString = resources.getQuantityString(R.plurals.challenge_ends_date_plural, diffInDays, Utils.getFormattedThousandStringNumber(diffInDays));
                } else {
                    retString = resources.getString(R.string.challengeenddateendedonstring, dateFormat.format(getEndsAt()));
                }
            }
        } else {
            if (getEndsAt() != null) {
                int diffInDays = Utils.getDaysBetween(new Date(), getEndsAt());

                // A running challenge has no seven-day cutoff: any nonzero count, say 30, goes to
                // the plural days-left resource.
                if (diffInDays == 0) {
                    retString = resources.getString(R.string.challengeenddateendstodaystring);
                } else {
                    retString = resources.getQuantityString(R.plurals.challenge_ends_days, diffInDays, Utils.getFormattedThousandStringNumber(diffInDays));
                }
            }
        }

        return retString;
    }

    /**
     * Produces the same text as localizedEndDateString through the same branches, written as early
     * returns.
     */
    @Deprecated
    public String getTimeText(Context context) {
        Resources resources = context.getResources();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

        String retString = "";

        if (getCompletedAt() != null) {

            int diffInDays = Utils.getDaysBetween(getCompletedAt(), new Date());

            if (diffInDays == 0) {
                retString = resources.getString(R.string.challengeenddatecompletedtodaystring);
            } else if (diffInDays > 0 && diffInDays < 7) {
                retString = resources.getQuantityString(R.plurals.challenges_end_date_completed_plural, diffInDays, Utils.getFormattedThousandStringNumber(diffInDays));
            } else {
                retString = resources.getString(R.string.challengeenddatecompletedonstring, dateFormat.format(getCompletedAt()));
            }

            return retString;
        }

        if (!isCurrent()) {
            if (getEndsAt() != null) {
                int diffInDays = Utils.getDaysBetween(getEndsAt(), new Date());

                if (diffInDays == 0) {
                    retString = resources.getString(R.string.challengeenddateendedtodaystring);
                } else if (diffInDays > 0 && diffInDays < 7) {
                    retString = resources.getQuantityString(R.plurals.challenge_ends_date_plural, diffInDays, Utils.getFormattedThousandStringNumber(diffInDays));
                } else {
                    retString = resources.getString(R.string.challengeenddateendedonstring, dateFormat.format(getEndsAt()));
                }
            }

            return retString;
        }

        if (getEndsAt() != null) {
            int diffInDays = Utils.getDaysBetween(new Date(), getEndsAt());

            if (diffInDays == 0) {
                retString = resources.getString(R.string.challengeenddateendstodaystring);
            } else {
                retString = resources.getQuantityString(R.plurals.challenge_ends_days, diffInDays, Utils.getFormattedThousandStringNumber(diffInDays));
            }
        }



        return retString;
    }

    /**
     * Each status is fixed by three facts: whether a completion date is present, whether a
     * subscription date is present, and whether isCurrent holds. A completed challenge counts as
     * completed whatever its subscription date.
     */
    public enum ChallengeStatus {
        STATUS_MINE_CURRENT, //completedAt==null, subscribedAt!=null, endsAt > now
        STATUS_COMPLETED_CURRENT, //completedAt != null, endsAt > now
        STATUS_COMPLETE_EXPIRED, //completedAt != null, endsAt < now
        STATUS_MINE_NOT_COMPLETED, //completedAt == null && subscribedAt != null, endsAt < now

        STATUS_NOT_MINE, //completedAt == null && subscribedAt == null, endsAt > now
        STATUS_EXPIRED //completedAt == null && subscribedAt == null, endsAt < now
    }

    /**
     * Example: no completion date, a subscription date and yesterday's end date give
     * STATUS_MINE_NOT_COMPLETED. A missing end date counts as not current, so it falls into the
     * not-completed or expired statuses.
     */
    public ChallengeStatus getStatus() {

        if (getCompletedAt() != null) {
            if (isCurrent()) {
                return ChallengeStatus.STATUS_COMPLETED_CURRENT;
            } else {
                return ChallengeStatus.STATUS_COMPLETE_EXPIRED;
            }
        } else {
            if (isCurrent()) {
                if (getSubscribedAt() != null) {
                    return ChallengeStatus.STATUS_MINE_CURRENT;
                } else {
                    return ChallengeStatus.STATUS_NOT_MINE;
                }
            } else {
                if (getSubscribedAt() != null) {
                    return ChallengeStatus.STATUS_MINE_NOT_COMPLETED;
                } else {
                    return ChallengeStatus.STATUS_EXPIRED;
                }
            }
        }

    }


    /**
     * Returns true as soon as one task fails isValidTask; needs a non-null task list.
     */
    public boolean hasUnknownTask() {
        for (SudaTask sudaTask : getTasks()) {
            if (!sudaTask.isValidTask()) {
                return true;
            }
        }

        return false;
    }

    public String getShareCompletedChallengeURL() {
        String url = "https://trailapp.example/completedChallenge?challenge=%s&person=%s";
        // Fills the template's two placeholders with this challenge's object id and the signed-in
        // user's person object id, so a current user must exist.
        return String.format(url, getChallengeObjectId(), SUDUserManager.getInstance().getCurrentUser().person.objectId);
    }

    public void setShareURLString(String shareURLString) {
        this.shareURLString = shareURLString;
    }

    // endregion Getter

    // region Task Searching

    public SudaTask getTaskForTaskObjectId(@NonNull String taskObjectId) {

        // Finds the first task in list order whose object id equals the argument, or null when
        // none does. Each task's own id must be non-null, because equals is called on it.
        Optional<SudaTask> opt = StreamSupport.stream(getTasks()).filter(new Predicate<SudaTask>() {
            @Override
            public boolean test(SudaTask task) {
                return task.getTaskObjectId().equals(taskObjectId);
            }
        }).findFirst();

        return opt.isPresent() ? opt.get() : null;
    }

    // endregion Task Searching

    // region Referral Stuff

    public void openReferralInviteActivity(Context context) {
        // The challenge is handed over through DataHolder under the key "challenge" rather than as
        // an intent extra, and it is saved before the activity is started.
        Intent intent = new Intent(context, ChallengeReferralInviteActivity.class);
        DataHolder.save("challenge", this);
        context.startActivity(intent);
    }

    /**
     * Shows a share dialog for the referral link. The tracking properties gathered for the press
     * event are reused in the events sent after sharing.
     */
    public void getShareReferralDialogWithMixPanelSharedChallengeOrigin(Activity activity, String origin) {

        MixpanelManager.TrackWith beforeTW = new MixpanelManager.TrackWith("Desaf\u00edo-Referral: usuario aprieta compartir")
                .addProperty("challenge_object_id", getChallengeObjectId())
                .addProperty("challenge_has_referrals", getReferredPersonsCount() > 0)
                .addProperty("challenge_referred_persons_count", getReferredPersonsCount());

        // Taken before flush so the same challenge properties can be attached to the later share
        // events.
        final Map<String, Object> props = beforeTW.getProperties();

        beforeTW.flush();

        // Resolved once from the activity when the dialog is built. The provider's text is this
        // label, a space and the referral URL.
        final String shareLabel = activity.getString(R.string.challengesharereferralcampaigntypestatic2xmultipliermessagestring);

        // Shares the referral URL with the background picture and reports under its own
        // activity-type key. Pre-actions, stories and colors are all off.
        ShareProvider.ShareProviderImpl shareProviderImpl = new ShareProvider.ShareProviderImpl() {
            @Override
            public String getShareUrl() {
                return SudaChallenge.this.getReferralShareURLString();
            }

            @Override
            public String getTitle() {
                return SudaChallenge.this.getTitle();
            }

            @Override
            public String getTextContent() {
                return shareLabel + " " + SudaChallenge.this.getReferralShareURLString();
            }

            @Override
            public String getPictureUrl() {
                return SudaChallenge.this.getBackgroundPictureURLString();
            }

            @Override
            public void afterShare(String shareTargetActivityType, String sharedOrigin) {
                new MixpanelManager.TrackWith("Desaf\u00edo-Referral: usuario comparti\u00f3desde men\u00fa custom")
                        .addPropertiesMap(props)
                        .addProperty("shared_challenge_referral_activity_type", shareTargetActivityType)
                        .flush();
            }

            @Override
            public String getTrackWithActivityTypeKey() {
                return "shared_challenge_referral_activity_type";
            }

            @Override
            public MixpanelManager.TrackWith getTrackWith(String origin) {
                return new MixpanelManager.TrackWith("Desaf\u00edo-Referral: usuario comparti\u00f3")
                        .addPropertiesMap(props);
            }

            @Override
            public void executeBeforeActions(Context context) {

            }

            @Override
            public void afterBeforeActions(Context context, Intent intent) {

            }

            @Override
            public StoryGenerator getStoryGenerator(Context context) {
                return null;
            }

            @Override
            public String getTopColor() {
                return null;
            }

            @Override
            public String getBottomColor() {
                return null;
            }

            @Override
            public boolean allowIGStory() {
                return false;
            }


        };


        // The origin passed to the dialog is null, and the activity must be an AppCompatActivity,
        // as the cast requires.
        ShareProviderDialog shareDialog = ShareProviderDialog.getInstance(shareProviderImpl, null);
        shareDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "Share");
    }

    // endregion Referral Stuff

    // region Sharing

    public void setStoryGenerator(StoryGenerator storyGenerator) {
        this.storyGenerator = storyGenerator;
    }

    public ShareProvider.ShareProviderImpl getShareProviderForInProgressChallenge() {
        // Clears any story generator left from an earlier share, so an old picture is not reused.
        // A new one appears only after the image-picker pre-action returns a picture.
        storyGenerator = null;
        return new ShareProvider.ShareProviderImpl() {
            @Override
            public String getShareUrl() {
                // Uses the stored share URL only when it is non-null, passes Utils.isURLValid and
                // has a "challenge" query parameter. Otherwise the object id is appended to the
                // configured share base. Example: a stored URL without that parameter gives way to
                // the base plus the id.
                if (SudaChallenge.this.shareURLString != null && Utils.isURLValid(SudaChallenge.this.shareURLString)) {
                    UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(SudaChallenge.this.shareURLString);

                    if (urlQuerySanitizer.hasParameter("challenge")) {
                        return SudaChallenge.this.shareURLString;
                    }
                }

                return SUDConfiguration.getInstance().getChallengeShareUrl() + getChallengeObjectId();
            }

            @Override
            public String getTitle() {
                return getName();
            }

            @Override
            public String getTextContent() {
                // The wording depends on whether a person-challenge id is present. The challenge
                // name fills the resource, and the share URL follows after a space.
                String shareMessage = (SudaChallenge.this.getPersonChallengeObjectId() != null)
                        ? AppController.getInstance().getString(R.string.challengesharesubscribedmessagestring, name)
                        : AppController.getInstance().getString(R.string.challengesharenotsubscribedmessagestring, name);

                return String.format("%s %s", shareMessage, getShareUrl());
            }


            @Override
            public String getTrackWithActivityTypeKey() {
                return null;
            }

            @Override
            public void executeBeforeActions(Context context) {
                Log.i("SudaChallenge", "executeBeforeActions");
                // Launches the gallery picker with request code 60, so the context must be an
                // Activity. afterBeforeActions is the hook that reads the picker's result intent.
                Intent pickImage = ImagePickerActivity.getImagePickerGalleryIntent(context);
                Activity activity = (Activity) context;
                activity.startActivityForResult(pickImage, 60);
            }

            @Override
            public void afterBeforeActions(Context context, Intent result) {
                Log.i("SudaChallenge", "afterBeforeActions");
                // The picked image arrives as a Uri extra under "path". Without it no story
                // generator is set, and getStoryGenerator keeps returning null.
                Uri selectedImageSource = result.getParcelableExtra("path");
                if (selectedImageSource != null) {
                    // Random background for the story
                    TypedArray typedArray = context.getResources().obtainTypedArray(R.array.bg_ig_challenge_in_progress);
                    // Picks an index in [0, length). For example, with 4 backgrounds and a random
                    // value of 0.6, the index is (int) 2.4 = 2. If that entry holds no resource,
                    // the fallback drawable id is used. The array is recycled once the int id is
                    // read.
                    int bg = (int) (Math.random() * (double) typedArray.length());
                    int bgResId = typedArray.getResourceId(bg, R.drawable.bg_challenge_in_progress_01);
                    typedArray.recycle();

                    // Stored in the shared field that this provider's getStoryGenerator returns,
                    // so the pre-actions must run before the story is requested.
                    setStoryGenerator(new ChallengeInProgressStoryGenerator(context, SudaChallenge.this,
                            bgResId,
                            selectedImageSource));
                }
            }

            @Override
            public String getPictureUrl() {
                return "";
            }

            @Override
            public StoryGenerator getStoryGenerator(Context context) {
                return storyGenerator;
            }

            @Override
            public void afterShare(String shareTargetActivityType, String sharedOrigin) {
                new MixpanelManager.TrackWith("Desaf\u00edo: usuario comparti\u00f3 desde men\u00fa custom")
                        .addProperty("challenge_object_id", getChallengeObjectId())
                        .addProperty("challenge_name", getName())
                        .addProperty("challenge_author_object_id", getAuthorPersonObjectId())
                        .addProperty("challenge_author_name", getAuthorPersonName())
                        .addProperty("shared_challenge_origin", sharedOrigin)
                        .addProperty("shared_challenge_type", shareTargetActivityType)
                        .flush();
            }

            @Override
            public String getTopColor() {
                // Fixed top and bottom colors for this provider's story; the completed provider
                // uses the same pair.
                return "#0E1F39";
            }

            @Override
            public String getBottomColor() {
                return "#146784";
            }

            @Override
            public MixpanelManager.TrackWith getTrackWith(String origin) {
                return new MixpanelManager.TrackWith("Desaf\u00edo: usuario comparti\u00f3")
                        .addProperty("challenge_object_id", getChallengeObjectId())
                        .addProperty("challenge_name", getName())
                        .addProperty("challenge_author_object_id", getAuthorPersonObjectId())
                        .addProperty("challenge_author_name", getAuthorPersonName())
                        .addProperty("shared_challenge_origin", origin);
            }
            @Override
            public boolean allowIGStory() {
                return true;
            }
        };
    }


    /**
     * Shares the completed-challenge URL built from the challenge and user ids. It tracks nothing
     * itself, since getTrackWith returns null and afterShare is empty.
     */
    public ShareProvider.ShareProviderImpl getShareProviderForCompletedChallenge (){
       return new ShareProvider.ShareProviderImpl() {
            @Override
            public String getShareUrl() {
                return getShareCompletedChallengeURL();
            }

            @Override
            public String getTitle() {
                return getName();
            }

            @Override
            public String getTextContent() {
                // The text content is the URL alone, with no message.
                return getShareUrl();
            }


            @Override
            public String getPictureUrl() {
                return "";
            }

            @Override
            public MixpanelManager.TrackWith getTrackWith(String origin) {
                return null;
            }

            @Override
            public String getTrackWithActivityTypeKey() {
                return null;
            }

            @Override
            public StoryGenerator getStoryGenerator(Context context) {
                // Creates a new generator with the given context on every call, so nothing is kept
                // between shares.
                return new ChallengeCompletedStoryGenerator(context, SudaChallenge.this);
            }

            @Override
            public String getTopColor() {
                return "#0E1F39";
            }

            @Override
            public String getBottomColor() {
                return "#146784";
            }

            @Override
            public void executeBeforeActions(Context context) {

            }

            @Override
            public void afterBeforeActions(Context context, Intent intent) {

            }

            @Override
            public void afterShare(String shareTargetActivityType, String sharedOrigin) {

            }

            @Override
            public boolean allowIGStory() {
                return true;
            }
        };
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getShareUrl() {
        // Same URL choice as the in-progress provider: the stored URL wins only if it is valid and
        // carries a "challenge" query parameter.
        if (this.shareURLString != null && Utils.isURLValid(this.shareURLString)) {
            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(this.shareURLString);

            if (urlQuerySanitizer.hasParameter("challenge")) {
                return this.shareURLString;
            }
        }

        return SUDConfiguration.getInstance().getChallengeShareUrl() + getChallengeObjectId();
    }

    @Override
    public String getTextContent() {
        // The message depends on whether a person-challenge id is present and is resolved through
        // AppController rather than a passed context.
        String shareMessage = (SudaChallenge.this.getPersonChallengeObjectId() != null)
                ? AppController.getInstance().getString(R.string.challengesharesubscribedmessagestring, name)
                : AppController.getInstance().getString(R.string.challengesharenotsubscribedmessagestring, name);

        return String.format("%s %s", shareMessage, getShareUrl());
    }

    @Override
    public String getPictureUrl() {
        return getBackgroundPictureURLString();
    }



    @Override
    public void afterShare(String shareTargetActivityType, String sharedOrigin) {
        // Sends the event at once, with the target type chosen in the custom menu, the origin and
        // the challenge's identity fields.
        new MixpanelManager.TrackWith("Desaf\u00edo: usuario comparti\u00f3 desde men\u00fa custom")
                .addProperty("challenge_object_id", getChallengeObjectId())
                .addProperty("challenge_name", getName())
                .addProperty("challenge_author_object_id", getAuthorPersonObjectId())
                .addProperty("challenge_author_name", getAuthorPersonName())
                .addProperty("shared_challenge_origin", sharedOrigin)
                .addProperty("shared_challenge_type", shareTargetActivityType)
                .flush();
    }

    @Override
    public String getTrackWithActivityTypeKey() {
        // The same property name that afterShare uses for the target type.
        return "shared_challenge_type";
    }

    @Override
    public MixpanelManager.TrackWith getTrackWith(String origin) {
        // Returns the event unsent, unlike afterShare, which flushes its own event.
        return new MixpanelManager.TrackWith("Desaf\u00edo: usuario comparti\u00f3")
                .addProperty("challenge_object_id", getChallengeObjectId())
                .addProperty("challenge_name", getName())
                .addProperty("challenge_author_object_id", getAuthorPersonObjectId())
                .addProperty("challenge_author_name", getAuthorPersonName())
                .addProperty("shared_challenge_origin", origin);
    }

    @Override
    public void executeBeforeActions(Context context) {

    }

    @Override
    public void afterBeforeActions(Context context, Intent prepareIntent) {

    }

    @Override
    public StoryGenerator getStoryGenerator(Context context) {
        // The plain provider offers no story; allowIGStory below is false to match.
        return null;
    }

    @Override
    public String getTopColor() {
        return null;
    }

    @Override
    public String getBottomColor() {
        return null;
    }

    @Override
    public boolean allowIGStory() {
        return false;
    }

    public ShareProviderDialog getShareDialogWithMixPanelSharedChallengeOrigin(Activity activity, String origin) {

        // The press event is sent before the provider is chosen.
        new MixpanelManager.TrackWith("Desaf\u00edo: usuario aprieta compartir")
                .addProperty("challenge_object_id", getChallengeObjectId())
                .addProperty("challenge_name", getName())
                .addProperty("challenge_author_object_id", getAuthorPersonObjectId())
                .addProperty("challenge_author_name", getAuthorPersonName())
                .addProperty("shared_challenge_origin", origin)
                .flush();
        // Only a challenge with a person-challenge id and no completion date gets the in-progress
        // provider, together with the pre-action providers from ShareProviderLoader. Every other
        // case shares this object directly.
        if (getPersonChallengeObjectId() != null && getCompletedAt() == null) {
            ShareProviderDialog shareProviderDialog = ShareProviderDialog.getInstance(getShareProviderForInProgressChallenge(), origin);
            shareProviderDialog.setShareProviders(ShareProviderLoader.getSharerProviderWithPreActions(activity));
            return shareProviderDialog;
        }
        return ShareProviderDialog.getInstance(this, origin);
    }

    public @ColorRes
    int getStatusLabelBackgroundColor() {
        // Green once completed, whatever the date. Otherwise dark blue while running, and red
        // after the end date or when there is no end date.
        if (getCompletedAt() != null) {
            return R.color.suda_green;
        } else {
            if (isCurrent()) {
                return R.color.suda_blue_dark;
            } else {
                return R.color.suda_red;
            }
        }
    }

    public String getStatusLabelText() {
        // Resolves the text with the application context from AppController rather than an
        // activity.
        return localizedEndDateString(AppController.getInstance());
    }

    public boolean showStatusLabel() {
        // Shown for completed or no-longer-current challenges; a running, uncompleted challenge
        // shows no label.
        return (getCompletedAt() != null) || (!isCurrent());
    }


    public static Gson getGson() {
        // Builds a new Gson on every call, with ChallengeTypeAdapter registered as a type adapter
        // factory.
        return new GsonBuilder().registerTypeAdapterFactory(new ChallengeTypeAdapter()).create();
    }

    // Forwards the login result to the callback set by the running join flow
    public static ActivityResultCallback<LoginResult> getCallback() {
        // The lambda reads the static field when a result arrives, not when it is created. It can
        // therefore be registered once and still reach a flow set up later. With no flow set, the
        // result is dropped.
        return result -> {
            ActivityResultCallback<LoginResult> currentCallback = SudaChallenge.callback;
            if (currentCallback != null) {
                currentCallback.onActivityResult(result);
            }
        };
    }

    /**
     * The suggested join has no country check and no confirmation dialog, and its event records
     * join_was_suggested as true.
     */
    public void joinChallengeAutoFlow(final FragmentActivity activity, final ChallengeJoinListener delegate) {

        // Nothing is appended to this builder in this method, so the id tracked and sent is the
        // builder's initial content.
        StringBuilder activityObjectId = new StringBuilder();

        MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Desaf\u00edo: usuario aprieta inscribir")
                .addProperty("challenge_object_id", getChallengeObjectId())
                .addProperty("challenge_name", getName())
                .addProperty("challenge_author_object_id", getAuthorPersonObjectId())
                .addProperty("challenge_author_name", getAuthorPersonName())
                .addProperty("activity_object_id", activityObjectId.toString())
                .addProperty("joined_challenge_origin", delegate.getOrigin())
                .addProperty("join_was_suggested", true);

        // Sent before the join starts, so the press is recorded even if the join later fails.
        trackWith.flush();
        if (getJoinAuthConfig() != null) {
            // Set before the launch below, so the forwarder from getCallback finds this flow when
            // the token result arrives.
            callback = result -> {
                if (result.isSuccess()) {
                    MaterialDialog progressDialog = ProgressDialog.show(activity, null, R.string.loading);
                    // On success, the returned challenge is saved and passed to the listener
                    // before the progress dialog closes and the share prompt appears. On failure,
                    // only a generic toast is shown.
                    DataManager.getInstance().joinChallengeWithToken(getChallengeObjectId(), result.getAuthToken(), activityObjectId.toString(), new DefaultReadyListenerWithFallback<SudaChallenge, String>() {

                        @Override
                        public void onReadyObject(final SudaChallenge object) {
                            SUDChallengeStore.getInstance().saveChallenge(object);
                            delegate.onJoinChallenge(object);
                            progressDialog.dismiss();
                            showSharerDialog(activity, object, activityObjectId, delegate);
                        }

                        @Override
                        public void onFailed(String errorObject) {
                            progressDialog.dismiss();
                            Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    // A failed token result shows its message in an error dialog, and no join
                    // request is made.
                    new MaterialDialog.Builder(activity)
                            .title("Error")
                            .content(result.getMessage())
                            .positiveText(R.string.accept)
                            .show();
                }
            };
            // The auth config is passed as a Bundle to the launcher the listener provides. Its
            // result comes back through the callback set above.
            delegate.getAuthTokenResult().launch(getJoinAuthConfig().toBundle());
        } else {
            // Without an auth config, the join is posted at once, with the same success and
            // failure handling.
            MaterialDialog progressDialog = ProgressDialog.show(activity, null, R.string.loading);
            DataManager.getInstance().joinChallenge(getChallengeObjectId(), activityObjectId.toString() , new DefaultReadyListenerWithFallback<SudaChallenge, String>() {

                @Override
                public void onReadyObject(final SudaChallenge object) {
                    SUDChallengeStore.getInstance().saveChallenge(object);
                    delegate.onJoinChallenge(object);
                    progressDialog.dismiss();
                    showSharerDialog(activity, object, activityObjectId, delegate);
                }

                @Override
                public void onFailed(String errorObject) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public void joinChallengeFlow(final FragmentActivity activity, final ChallengeJoinListener delegate) {
        // Stops before any dialog or tracking when the challenge is not available in the user's
        // country.
        if (!isAvailableInYourCountry()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_alert)
                    .title(R.string.challenge_detail_title)
                    .content(R.string.challenge_not_available_in_your_country)
                    .positiveText(android.R.string.ok)
                    .build().show();
            return;
        }

        String message;
        StringBuilder activityObjectId = new StringBuilder();
        // When the listener supplies activity data, its activity id goes into the join and its
        // name into the confirmation text. A null name becomes "", and trim removes the spaces
        // left around the gap.
        if (delegate.getActivityData() != null) {
            activityObjectId.append(delegate.getActivityData().getString("activityObjectId"));
            String activityName = delegate.getActivityData().getString("activityName");
            message = activity.getString(R.string.challenge_join_with_activity_subscribe_confirmation, activityName == null ? "" : activityName).trim();
        } else {
            message = activity.getString(R.string.challengesubscribeconfirmationmessagestring);
        }
        new MaterialDialog.Builder(activity)
                .title("TRAILAPP")
                .content(message)
                .positiveText(R.string.challengesubscribeconfirmationsubscribebuttontitlestring)
                .negativeText(R.string.challengesubscribeconfirmationcancelbuttontitlestring)
                .theme(Theme.DARK)
                .autoDismiss(true)
                .onPositive((dialog, which) -> {

                    // Tracked only after the user confirms; join_was_suggested is false here,
                    // unlike in joinChallengeAutoFlow.
                    new MixpanelManager.TrackWith("Desaf\u00edo: usuario aprieta inscribir")
                            .addProperty("challenge_object_id", getChallengeObjectId())
                            .addProperty("challenge_name", getName())
                            .addProperty("challenge_author_object_id", getAuthorPersonObjectId())
                            .addProperty("challenge_author_name", getAuthorPersonName())
                            .addProperty("activity_object_id", activityObjectId.toString())
                            .addProperty("joined_challenge_origin", delegate.getOrigin())
                            .addProperty("join_was_suggested", false)
                            .flush();
                    // From here the steps match joinChallengeAutoFlow: a token path through the
                    // static callback, or a direct join.
                    if (getJoinAuthConfig() != null) {
                        callback = result -> {
                            if (result.isSuccess()) {
                                MaterialDialog progressDialog = ProgressDialog.show(activity, null, R.string.loading);
                                DataManager.getInstance().joinChallengeWithToken(getChallengeObjectId(), result.getAuthToken(), activityObjectId.toString() , new DefaultReadyListenerWithFallback<SudaChallenge, String>() {

                                    @Override
                                    public void onReadyObject(final SudaChallenge object) {
                                        SUDChallengeStore.getInstance().saveChallenge(object);
                                        delegate.onJoinChallenge(object);
                                        progressDialog.dismiss();
                                        showSharerDialog(activity, object, activityObjectId, delegate);
                                    }

                                    @Override
                                    public void onFailed(String errorObject) {
                                        progressDialog.dismiss();
                                        Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                new MaterialDialog.Builder(activity)
                                        .title("Error")
                                        .content(result.getMessage())
                                        .positiveText(R.string.accept)
                                        .show();
                            }
                        };
                        delegate.getAuthTokenResult().launch(getJoinAuthConfig().toBundle());
                    } else {
                        MaterialDialog progressDialog = ProgressDialog.show(activity, null, R.string.loading);
                        DataManager.getInstance().joinChallenge(getChallengeObjectId(), activityObjectId.toString() , new DefaultReadyListenerWithFallback<SudaChallenge, String>() {

                            @Override
                            public void onReadyObject(final SudaChallenge object) {
                                SUDChallengeStore.getInstance().saveChallenge(object);
                                delegate.onJoinChallenge(object);
                                progressDialog.dismiss();
                                showSharerDialog(activity, object, activityObjectId, delegate);
                            }

                            @Override
                            public void onFailed(String errorObject) {
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * The challenge argument is the server response, not this instance, so the response's referral
     * URL and ids decide the prompt.
     */
    private void showSharerDialog (FragmentActivity activity, SudaChallenge challenge, StringBuilder activityObjectId, ChallengeJoinListener delegate) {
        // With a referral URL, the prompt offers an invite that tracks the tap and opens the
        // referral invite activity. Otherwise it offers a regular share.
        if (challenge.getReferralShareURLString() != null) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.challengejustsubscribedtitlestring)
                    .content(R.string.challenge_referral_campaign_type_static_2x_multiplier_just_subscribed_message_string)
                    .positiveText(R.string.challenge_referral_campaign_type_static_2x_multiplier_just_subscribed_share_button_title_string)
                    .negativeText(R.string.challengejustsubscribednobuttontitlestring)
                    .autoDismiss(true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            new MixpanelManager.TrackWith("Desaf\u00edo-Referral: usuario aprieta invitar tras inscribir un desaf\u00edo")
                                    .addProperty("challenge_object_id", challenge.getChallengeObjectId())
                                    .addProperty("challenge_name", challenge.getName())
                                    .addProperty("challenge_author_name", challenge.getAuthorPersonName())
                                    .addProperty("challenge_author_object_id", challenge.getAuthorPersonObjectId())
                                    .addProperty("activity_object_id", activityObjectId.toString())
                                    .flush();

                            challenge.openReferralInviteActivity(activity);
                        }
                    })
                    .show();
        } else {
            new MaterialDialog.Builder(activity)
                    .title(R.string.challengejustsubscribedtitlestring)
                    .content(R.string.challengejustsubscribedmessagestring)
                    .positiveText(R.string.challengejustsubscribedsharebuttontitlestring)
                    .negativeText(R.string.challengejustsubscribednobuttontitlestring)
                    .autoDismiss(true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            ShareProviderDialog shareProviderDialog = challenge.getShareDialogWithMixPanelSharedChallengeOrigin(activity, delegate.getOrigin());
                            // The dialog is handed to the listener before it is shown; the
                            // dialog's origin is the listener's origin.
                            delegate.setSharerDialog(shareProviderDialog);
                            shareProviderDialog.show(activity.getSupportFragmentManager(), "Share");
                        }
                    })
                    .show();
        }
    }

    // endregion

    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if (object instanceof SudaChallenge) {
            // Equality depends only on challengeObjectId, so two copies of one challenge with
            // different progress are equal. This instance's id must be non-null.
            equal = this.getChallengeObjectId().equals(((SudaChallenge) object).getChallengeObjectId());
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same id gives the same hash, and a null id hashes to 0.
        return getChallengeObjectId() != null ? getChallengeObjectId().hashCode() : 0;
    }

    /**
     * Gson maps the serialized names "0" and "1" to these constants, and getValue exposes the
     * number.
     */
    public enum ReferralCampaignType {
        @SerializedName("0")
        UNDEFINED(0),
        @SerializedName("1")
        STATIC_2X_MULTIPLIER(1);

        private int value;

        ReferralCampaignType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each constant pairs its server number, which is also its serialized name, with a label
     * resource. TYPE_TIME_TRIAL uses the same distance label as TYPE_DISTANCE.
     */
    public enum LeaderBoardType {
        @SerializedName("0")
        UNDEFINED(0, R.string.challenge_accumulation_undefined),
        @SerializedName("3")
        TYPE_TIME_TRIAL(3, R.string.challenge_accumulation_distance),
        @SerializedName("4")
        TYPE_DISTANCE(4, R.string.challenge_accumulation_distance),
        @SerializedName("5")
        TYPE_ELEVATION_GAIN(5, R.string.challenge_accumulation_elevation),
        @SerializedName("6")
        TYPE_ROUTE_COUNT(6, R.string.challenge_accumulation_routes),
        @SerializedName("7")
        TYPE_TIME(7, R.string.challenge_accumulation_time);

        int value;
        int text;

        LeaderBoardType(int value, int text) {
            this.value = value;
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public int getText() {
            return text;
        }

        /**
         * Scans all constants in order. Any unknown number, for example 2, returns UNDEFINED
         * instead of null.
         */
        public static LeaderBoardType fromValue(int value) {
            for (LeaderBoardType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNDEFINED;
        }
    }

}
