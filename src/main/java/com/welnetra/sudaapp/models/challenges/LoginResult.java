package com.welnetra.sudaapp.models.challenges;

/**
 * Outcome of an external log-in screen (challenge or magic-button log-in): whether it succeeded,
 * the auth token it returned, or the message explaining why it did not.
 */
public class LoginResult {

    private boolean success;
    private String authToken;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
