/*
 * Bit flags for challenge features the client accepts, each a distinct power of two so they can be
 * OR-ed into one mask.
 */
package com.welnetra.sudaapp.models.challenges;

public enum ChallengeOptions {
    OPTION_NONE(          0b00000000000000000000000000000000),
    OPTION_CLIENT_ACCEPTS_ENABLED_BY_COMPLETED_TASKS                                          (0b00000000000000000000000000000001),
    OPTION_CLIENT_ACCEPTS_JOIN_WITH_AUTH                                                      (0b00000000000000000000000000000010),
    OPTION_CLIENT_ACCEPTS_CUSTOM_MIN_TIME_BETWEEN_UPDATES_FILTER_TIME_TRIAL_TASKS      (0b00000000000000000000000000000100);

    private int option;

    ChallengeOptions(int option) {
        this.option = option;
    }

    public int getOption() {
        return option;
    }

    public static int getAllOptions() {
        // Starts from the zero mask and ORs in each constant; with the current values 0|1|2|4
        // gives 7, and a new constant is included without changing this method.
        int allOptions = ChallengeOptions.OPTION_NONE.getOption();
        for(ChallengeOptions option : ChallengeOptions.values()) {
            allOptions = allOptions | option.getOption();
        }
        return allOptions;
    }
}
