package com.welnetra.sudaapp.utils;

import com.welnetra.sudaapp.models.User;

public interface SaveUserCallback {

    /**
     * Salvation of user performed without any failure.
     * User is given as parameter.
     */
    void onSaveUser(User user);

    /**
     * Called when saving fails; t carries the cause.
     */
    void onFailSaveUser(Throwable t);
}
