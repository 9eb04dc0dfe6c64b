/*
 * Delivers the notification configuration to the listener as a list of Integer values.
 */
package com.welnetra.sudaapp.callbacks;

import java.util.List;

public interface NotificationConfigCallback {
    void onConfigReceived(List<Integer> config);
}
