/*
 * Describes what a screen shows when it has no content: an icon, a title, a description and up to
 * two buttons. Each button has a label and an Action that runs with a Context. Builder fills one
 * instance step by step, and build returns it.
 */
package com.welnetra.sudaapp.models;

import android.content.Context;

public class EmptyPlaceHolder {

    /**
     * Starts at -1, so getIcon returns -1 when no icon was given.
     */
    private int icon = -1;
    private String title;
    private String description;
    private String primaryCallToAction;
    private String secondaryCallToAction;
    private Action primaryAction;
    private Action secondaryAction;

    public String getTitle() {
        return title;
    }

    public Action getPrimaryAction() {
        return primaryAction;
    }

    public void setPrimaryAction(Action primaryAction) {
        this.primaryAction = primaryAction;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrimaryCallToAction() {
        return primaryCallToAction;
    }

    public void setPrimaryCallToAction(String primaryCallToAction) {
        this.primaryCallToAction = primaryCallToAction;
    }

    public void setSecondaryAction(Action secondaryAction) {
        this.secondaryAction = secondaryAction;
    }

    public void setSecondaryCallToAction(String secondaryCallToAction) {
        this.secondaryCallToAction = secondaryCallToAction;
    }

    public Action getSecondaryAction() {
        return secondaryAction;
    }

    public String getSecondaryCallToAction() {
        return secondaryCallToAction;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Button handler that receives a Context when it runs.
     */
    public interface Action {
        void run(Context context);
    }

    public static class Builder {
        /**
         * One instance is shared across all calls, so build returns the same object each time, and
         * later with calls still change it.
         */
        private EmptyPlaceHolder emptyPlaceHolder;

        public Builder() {
            this.emptyPlaceHolder = new EmptyPlaceHolder();
        }

        public Builder withIcon(int icon) {
            this.emptyPlaceHolder.setIcon(icon);
            return this;
        }

        public Builder withTitle(String title) {
            this.emptyPlaceHolder.setTitle(title);
            return this;
        }

        public Builder withDescription(String description) {
            this.emptyPlaceHolder.setDescription(description);
            return this;
        }

        /**
         * Label and action are set together; calling this again replaces both, and a null action
         * is stored as given.
         */
        public Builder withPrimaryButtonCallToAction(String buttonText, Action action) {
            this.emptyPlaceHolder.setPrimaryCallToAction(buttonText);
            this.emptyPlaceHolder.setPrimaryAction(action);
            return this;
        }

        public Builder withSecondaryButtonCallToAction(String buttonText, Action action) {
            this.emptyPlaceHolder.setSecondaryCallToAction(buttonText);
            this.emptyPlaceHolder.setSecondaryAction(action);
            return this;
        }

        /**
         * Nothing checks that any field was set; text fields that were not set stay null.
         */
        public EmptyPlaceHolder build() {
            return this.emptyPlaceHolder;
        }
    }
}
