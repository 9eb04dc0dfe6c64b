/*
 * Gson model of a rating: its type, the current user's score and a map of feedback URL strings.
 */
package com.welnetra.sudaapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Rating {

    private RatingType ratingType;
    /**
     * Boxed Integer so an absent score stays null instead of becoming 0.
     */
    private Integer currentUserScore;
    /**
     * Maps the JSON key feedbackUrlStrings onto this differently cased field name.
     */
    @SerializedName("feedbackUrlStrings")
    private Map<String, String> feedbackURLStrings;

    public RatingType getRatingType() {
        return ratingType;
    }
    public void setRatingType(RatingType ratingType) {
        this.ratingType = ratingType;
    }

    public Integer getCurrentUserScore() {
        return currentUserScore;
    }
    public void setCurrentUserScore(Integer currentUserScore) {
        this.currentUserScore = currentUserScore;
    }

    public Map<String, String> getFeedbackURLStrings() {
        return feedbackURLStrings;
    }

    public void setFeedbackURLStrings(Map<String, String> feedbackURLStrings) {
        this.feedbackURLStrings = feedbackURLStrings;
    }

    public enum RatingType {
        /**
         * Gson reads the JSON value "1" as this constant; the int 1 passed to the constructor is
         * what getValue returns.
         */
        @SerializedName("1")
        FIVE_STAR_GENERAL(1);

        private int value;

        RatingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
