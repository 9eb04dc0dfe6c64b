/*
 * Holds the login settings a magic button needs: the URL to open and two regex strings. These are
 * handed to the login activity as a Bundle.
 */
package com.welnetra.sudaapp.models.magicbutton;

import android.os.Bundle;

public class MagicButtonAuthConfig {
    private String authURLString;

    private String successRegexString;

    private String failureRegexString;

    public String getAuthURLString() {
        return authURLString;
    }

    public void setAuthURLString(String authURLString) {
        this.authURLString = authURLString;
    }

    public String getSuccessRegexString() {
        return successRegexString;
    }

    public void setSuccessRegexString(String successRegexString) {
        this.successRegexString = successRegexString;
    }

    public String getFailureRegexString() {
        return failureRegexString;
    }

    public void setFailureRegexString(String failureRegexString) {
        this.failureRegexString = failureRegexString;
    }

    /**
     * Uses the keys "auth-url", "success-regex" and "failure-regex"; MagicButtonLoginContract
     * copies this bundle into its intent extras. Null fields are stored as null values.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("auth-url", this.getAuthURLString());
        bundle.putString("success-regex", this.getSuccessRegexString());
        bundle.putString("failure-regex", this.getFailureRegexString());

        return bundle;
    }
}
