package com.welnetra.sudaapp.models.events;

import com.welnetra.sudaapp.models.challenges.SudaChallenge;

/**
 * EventBus event posted after a challenge changed on one screen (for example after joining it),
 * so that other lists can replace their copy of it.
 */
public class ChallengeModifiedEvent {

    private final SudaChallenge challenge;

    public ChallengeModifiedEvent(SudaChallenge challenge) {
        this.challenge = challenge;
    }

    public SudaChallenge getChallenge() {
        return challenge;
    }
}
