package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted when the backend reports that the session token is no longer valid. It
 * carries no data.
 */
public class InvalidSessionEvent {
}
