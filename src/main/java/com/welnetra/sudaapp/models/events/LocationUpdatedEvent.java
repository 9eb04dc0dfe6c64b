package com.welnetra.sudaapp.models.events;

/**
 * EventBus event for a new location fix. It carries no data.
 */
public class LocationUpdatedEvent {
}
