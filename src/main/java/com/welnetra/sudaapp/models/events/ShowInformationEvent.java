package com.welnetra.sudaapp.models.events;

/**
 * EventBus event that asks the screen in front to show an information sheet. It holds the title
 * and the message of the sheet, as given by the deep link that posts it.
 */
public class ShowInformationEvent {

    private final String title;
    private final String message;

    public ShowInformationEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
