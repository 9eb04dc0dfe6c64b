/*
 * Reports an outcome: a User on success, or a String message on failure.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.User;

public interface SUDUserCallback {
    void success(User user);
    void failure(String message);
}
