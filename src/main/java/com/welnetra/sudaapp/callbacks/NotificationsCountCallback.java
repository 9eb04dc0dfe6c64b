/*
 * Delivers loaded Notification objects; it has the same method shape as NotificationCallback but
 * is a separate type.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.Notification;

import java.util.List;

public interface NotificationsCountCallback {
    void onNotificationsLoaded(List<Notification> notifications);
}
