package com.welnetra.sudaapp.models.events;

/**
 * EventBus event telling activity lists and profiles that an activity was deleted, so they reload.
 * It carries no data.
 */
public class DeletedActivityEvent {
}
