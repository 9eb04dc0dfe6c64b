/* Stand-in for the Facebook SDK's ShareMessengerActionButton (cannot run here: no Messenger app
 * or Facebook servers). */
package com.facebook.share.model;

/**
 * A button of a Messenger template, with its title.
 */
public abstract class ShareMessengerActionButton {

    private final String title;

    ShareMessengerActionButton(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + "}";
    }
}
