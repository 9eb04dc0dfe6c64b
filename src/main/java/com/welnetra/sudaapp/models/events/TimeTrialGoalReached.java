package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted by the recording service when a time-trial finish line was crossed. It
 * holds the id of the notification shown for it, so the screen can cancel that notification.
 */
public class TimeTrialGoalReached {

    private final int notificationId;

    public TimeTrialGoalReached(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
