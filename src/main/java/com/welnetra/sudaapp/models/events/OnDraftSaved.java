package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted after an activity was saved as a draft. It holds the draft name shown in
 * the confirmation tooltip.
 */
public class OnDraftSaved {

    private final String name;

    public OnDraftSaved(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
