/*
 * Hands a User to the implementer so it can carry out the login.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.User;

public interface LoginCallback {
    void doLogin(User user);
}
