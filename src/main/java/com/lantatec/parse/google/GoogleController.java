/*
 * Wraps a Google sign-in account and turns its id and ID token into a two-entry auth-data map,
 * delivered through a bolts Task that is already complete when returned.
 */
package com.lantatec.parse.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class GoogleController {
    private GoogleSignInAccount googleSignInAccount;

    /**
     * Package-private, so only code in this package can create a controller around an account.
     */
    GoogleController(GoogleSignInAccount googleSignInAccount){
        this.googleSignInAccount = googleSignInAccount;
    }
    public GoogleSignInAccount getGoogleSignInAccount(){
        return googleSignInAccount;
    }

    public Task<Map<String, String>> authenticateAsync() {
        final TaskCompletionSource<Map<String, String>> tcs = new TaskCompletionSource<>();
        // trySetResult completes the task at once, so callers continuing from it run without
        // waiting on any network call.
        tcs.trySetResult(getAuthData(getGoogleSignInAccount().getId(),getGoogleSignInAccount().getIdToken()));
        return tcs.getTask();
    }

    /**
     * Keys are "id" and "id_token"; values go in exactly as passed, null included.
     */
    public Map<String, String> getAuthData(String id, String idToken) {
        final Map<String, String> authData = new HashMap<>();
        authData.put("id", id);
        authData.put("id_token", idToken);
        return authData;
    }
}
