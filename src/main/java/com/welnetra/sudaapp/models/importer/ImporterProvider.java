/*
 * Describes each activity source the importer knows, pairing its lowercase provider key with two
 * method-name strings, a drawable for its connect button and a flag for an external link.
 * getImporterProviderByName turns a stored provider name back into a constant, and the display
 * helpers build user-facing names and link texts from the key. UNDEFINED and DRAFT_TEST carry
 * empty method strings, and DRAFT_TEST has no drawable (0).
 */
package com.welnetra.sudaapp.models.importer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welnetra.sudaapp.R;

public enum ImporterProvider {
    UNDEFINED("undefined", "", "", R.drawable.ic_alert, false),
    STRAVA("strava", "getStravaAuthConfig", "linkWithStrava", R.drawable.ic_strava_connect_with, true),
    POLAR("polar", "getPolarAuthConfig", "linkWithPolar", R.drawable.ic_polar_connect_with, false),
    GARMIN("garmin", "getGarminAuthConfig", "linkWithGarmin", R.drawable.ic_garmin_connect_with, false),
    SUUNTO("suunto", "getSuuntoAuthConfig", "linkWithSuunto", R.drawable.ic_suunto_connect_with, false),
    RUNTASTIC("runtastic", "getRuntasticAuthConfig", "linkWithRuntastic", R.drawable.ic_runtastic_connect_with, false),
    DRAFT_TEST("drafttest", "", "", 0, false);

    private String activityProvider;
    private String authConfigMethod;
    private String linkWithProviderMethod;
    private int imageForButton;
    private boolean externalLink;

    ImporterProvider(String activityProvider, String authConfigMethod, String linkWithProviderMethod, int imageForButton,
                     boolean externalLink) {
        this.activityProvider = activityProvider;
        this.authConfigMethod = authConfigMethod;
        this.linkWithProviderMethod = linkWithProviderMethod;
        this.imageForButton = imageForButton;
        this.externalLink = externalLink;
    }

    public String getActivityProvider() {
        return activityProvider;
    }

    public String getAuthConfigMethod() {
        return authConfigMethod;
    }

    public String getLinkWithProviderMethod() {
        return linkWithProviderMethod;
    }

    public int getImageForButton() {
        return imageForButton;
    }

    /**
     * Of all the constants, only STRAVA sets this flag.
     */
    public boolean hasExternalLink() {
        return externalLink;
    }

    public String getExternalLinkLabel() {
        return String.format("View on %s", getCapitalizedProviderName());
    }

    /**
     * Upper-cases the first character of the key and appends the rest, so "strava" becomes
     * "Strava"; runtastic is shown under its other brand name instead. Every key is non-empty, so
     * charAt(0) always has a character to read.
     */
    public String getCapitalizedProviderName() {
        if (getActivityProvider().equals("runtastic")) {
            return "Adidas Running";
        } else {
            return getActivityProvider().toUpperCase().charAt(0) + getActivityProvider().substring(1);
        }
    }

    /**
     * Suunto uses its own string resource. Runtastic fills both placeholders with the bare display
     * name, while every other provider puts "Connect with <name>" in the second one.
     */
    public String getLinkInstructions(@NonNull Context context) {
        if (getActivityProvider().equals("suunto")) {
            return context.getString(R.string.importer_link_suunto_instructions, getCapitalizedProviderName(), "Connect with " + getCapitalizedProviderName());
        } else if (getActivityProvider().equals("runtastic")) {
            return context.getString(R.string.importer_link_instructions, getCapitalizedProviderName(), getCapitalizedProviderName());
        } else {
            return context.getString(R.string.importer_link_instructions, getCapitalizedProviderName(), "Connect with " + getCapitalizedProviderName());
        }
    }

    /**
     * Lower-cases the argument before comparing, so "Garmin" and "GARMIN" both find GARMIN. A name
     * that matches no key falls back to UNDEFINED rather than null.
     */
    @NonNull
    public static ImporterProvider getImporterProviderByName(@NonNull String activityProviderName) {
        for (ImporterProvider probablyProvider : values()) {
            if (probablyProvider.getActivityProvider().equals(activityProviderName.toLowerCase())) {
                return probablyProvider;
            }
        }

        return UNDEFINED;
    }
}
