/*
 * Holds an authentication URL, two regular-expression strings and a browser flag, all set together
 * in the constructor; every value but the flag can be replaced later through setters.
 */
package com.welnetra.sudaapp.models;

public class AuthConfig {

    private String authUrl;
    private String failureRegex;
    private String successRegex;
    private boolean externalBrowser;

    /**
     * Arguments take the success pattern before the failure pattern, the reverse of the field
     * order, so callers must pass them in this order.
     */
    public AuthConfig(String authUrl, String successRegex, String failureRegex, boolean externalBrowser) {
        this.authUrl = authUrl;
        this.failureRegex = failureRegex;
        this.successRegex = successRegex;
        this.externalBrowser = externalBrowser;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getFailureRegex() {
        return failureRegex;
    }

    public void setFailureRegex(String failureRegex) {
        this.failureRegex = failureRegex;
    }

    public String getSuccessRegex() {
        return successRegex;
    }

    public void setSuccessRegex(String successRegex) {
        this.successRegex = successRegex;
    }

    public boolean isExternalBrowser() {
        return externalBrowser;
    }
}
