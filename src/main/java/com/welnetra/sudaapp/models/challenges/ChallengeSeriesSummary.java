/*
 * Describes one challenge within a series and derives how its card looks from its SeriesStatus.
 * Each presentation method switches on the status to pick a colour resource, a localized label, or
 * a visibility or navigation flag, reading resources through the AppController instance, so the
 * status must be set before any of them is called. The two expired states share colours and label
 * but differ in the lock and open rules.
 */
package com.welnetra.sudaapp.models.challenges;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;

import java.io.Serializable;

public class ChallengeSeriesSummary implements Serializable {
    private String challengeObjectId;
    private String name;
    private String backgroundPictureURLString;

    /**
     * Drives every presentation method below; a null status makes their switch statements throw a
     * NullPointerException.
     */
    private SeriesStatus status;

    public String getChallengeObjectId() {
        return challengeObjectId;
    }

    public void setChallengeObjectId(String challengeObjectId) {
        this.challengeObjectId = challengeObjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackgroundPictureURLString() {
        return backgroundPictureURLString;
    }

    public void setBackgroundPictureURLString(String backgroundPictureURLString) {
        this.backgroundPictureURLString = backgroundPictureURLString;
    }

    public SeriesStatus getStatus() {
        return status;
    }

    public void setStatus(SeriesStatus status) {
        this.status = status;
    }

    /// Status label view controllers part
    public int getStatusLabelBackgroundColor() {
        // Maps the status to a colour resource and resolves it against the app's resources with no
        // theme: joinable and joined cards are white, completed is green, both expired states red.
        int colorId;
        switch (getStatus()) {
            case JOINABLE:
                colorId = R.color.white;
                break;
            case JOINED:
                colorId = R.color.white;
                break;
            case JOINED_COMPLETED:
                colorId = R.color.suda_green;
                break;
            case NOT_JOINED_EXPIRED:
            case JOINED_EXPIRED:
                colorId = R.color.suda_red;
                break;
            case NOT_JOINABLE:
                colorId = R.color.suda_blue_light;
                break;
            default:
                colorId = -1;
                break;
        }
        return ResourcesCompat.getColor(AppController.getInstance().getResources(), colorId, null);
    }

    public int getStatusLabelTextColor() {
        // Text colour pairs with the background above: dark blue on the white joinable and joined
        // labels, white on every coloured one.
        int colorId;
        switch (getStatus()) {
            case JOINABLE:
                colorId = R.color.suda_blue_dark;
                break;
            case JOINED:
                colorId = R.color.suda_blue_dark;
                break;
            case JOINED_COMPLETED:
                colorId = R.color.white;
                break;
            case NOT_JOINED_EXPIRED:
            case JOINED_EXPIRED:
                colorId = R.color.white;
                break;
            case NOT_JOINABLE:
                colorId = R.color.white;
                break;
            default:
                colorId = -1;
                break;
        }
        return ResourcesCompat.getColor(AppController.getInstance().getResources(), colorId, null);
    }

    public String getStatusLabelText() {
        // Labels are fetched from the application context on each call, so they follow its current
        // resources; both expired states share one text.
        Context appContext = AppController.getInstance();
        String cellStatusLabelText;

        switch (getStatus()) {
            case JOINABLE:
                cellStatusLabelText = appContext.getString(R.string.challenge_series_status_available);
                break;
            case JOINED:
                cellStatusLabelText = appContext.getString(R.string.challenge_series_status_joined);
                break;
            case JOINED_COMPLETED:
                cellStatusLabelText = appContext.getString(R.string.challenge_series_status_completed);
                break;
            case NOT_JOINABLE:
                cellStatusLabelText = appContext.getString(R.string.challenge_series_status_coming_soon);
                break;
            case NOT_JOINED_EXPIRED:
            case JOINED_EXPIRED:
                cellStatusLabelText = appContext.getString(R.string.challenge_series_status_expired);
                break;
            default:
                cellStatusLabelText =  "";
                break;
        }

        return cellStatusLabelText;
    }

    public boolean showImageFrame() {
        // The image frame shows only for joinable and joined; every other state, including any
        // constant added later, falls to false.
        boolean showImageFrame;
        switch (getStatus()) {
            case JOINABLE:
            case JOINED:
                showImageFrame = true;
                break;
            case JOINED_COMPLETED:
            case NOT_JOINED_EXPIRED:
            case JOINED_EXPIRED:
            case NOT_JOINABLE:
            default:
                showImageFrame = false;
                break;
        }
        return showImageFrame;
    }

    public boolean showBlueMask() {
        // The blue mask marks the completed state and both expired states; a card that is not yet
        // joinable gets no mask.
        boolean showBlueMask;
        switch (getStatus()) {
            case JOINED_COMPLETED:
            case NOT_JOINED_EXPIRED:
            case JOINED_EXPIRED:
                showBlueMask = true;
                break;
            case JOINABLE:
            case JOINED:
            case NOT_JOINABLE:
            default:
                showBlueMask = false;
                break;
        }
        return showBlueMask;
    }

    public boolean showLock() {
        // The lock shows in exactly the two states where canOpenChallenge returns false: not
        // joinable yet, or expired without having been joined.
        boolean showLock;
        switch (getStatus()) {
            case NOT_JOINABLE:
            case NOT_JOINED_EXPIRED:
                showLock = true;
                break;
            case JOINABLE:
            case JOINED:
            case JOINED_COMPLETED:
            case JOINED_EXPIRED:
            default:
                showLock = false;
                break;
        }
        return showLock;
    }

    public boolean canOpenChallenge() {
        // A joined challenge can still be opened after it completes or expires, while one never
        // joined opens only while it is joinable.
        boolean canOpenChallenge;
        switch (getStatus()) {
            case JOINABLE:
            case JOINED:
            case JOINED_COMPLETED:
            case JOINED_EXPIRED:
                canOpenChallenge = true;
                break;
            case NOT_JOINED_EXPIRED:
            case NOT_JOINABLE:
            default:
                canOpenChallenge = false;
                break;
        }
        return canOpenChallenge;
    }

}
