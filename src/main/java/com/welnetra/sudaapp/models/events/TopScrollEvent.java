package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted when the already selected home tab is tapped again. It holds the tab tag
 * (for example "tab-home"); lists of that tab scroll back to the top.
 */
public class TopScrollEvent {

    private final String tabSelected;

    public TopScrollEvent(String tabSelected) {
        this.tabSelected = tabSelected;
    }

    public String getTabSelected() {
        return tabSelected;
    }
}
