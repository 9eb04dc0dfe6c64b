/*
 * Turns a Google sign-in account into an auth-data map with the keys id and id_token, and returns
 * it through a Bolts task. authenticateAsync completes that task before returning it, so callers
 * always get a finished task. If the stored account is null, the getId call throws before any task
 * is returned.
 */
package com.parse.google;

import bolts.Task;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

/**
 * Handle the Google authentication for Parse
 */
public class GoogleController {

    private GoogleSignInAccount googleSignInAccount;

    GoogleController(GoogleSignInAccount googleSignInAccount) {
        this.googleSignInAccount = googleSignInAccount;
    }

    public GoogleSignInAccount getGoogleSignInAccount() {
        return googleSignInAccount;
    }

    public Task<Map<String, String>> authenticateAsync() {
        Task<Map<String, String>>.TaskCompletionSource task = Task.create();
        task.trySetResult(getAuthData(getGoogleSignInAccount().getId(),
                getGoogleSignInAccount().getIdToken()));
        return task.getTask();
    }

    /**
     * Both values are stored as given, and HashMap accepts null for either of them.
     */
    public Map<String, String> getAuthData(String id, String idToken) {
        Map<String, String> authData = new HashMap<>();
        authData.put("id", id);
        authData.put("id_token",  idToken);
        return authData;
    }
}
