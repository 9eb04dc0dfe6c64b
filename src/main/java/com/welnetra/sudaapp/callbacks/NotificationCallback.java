/*
 * Delivers the list of Notification objects once notifications have loaded.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.Notification;

import java.util.List;

public interface NotificationCallback {
    void onNotificationsLoaded(List<Notification> notifications);
}
