package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted after an activity has been saved for offline use. It carries no data;
 * subscribers refresh their offline counts when it arrives.
 */
public class ActivityDownloaded {
}
