package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted after the recent search terms were cleared. It carries no data.
 */
public class DeleteRecentTermsEvent {
}
