/*
 * Tells whether the device has a network it can use right now. From Android 6.0 (M) it checks the
 * capabilities of the active network. Below that it falls back to the older NetworkInfo API. It
 * keeps no state, so every call asks the ConnectivityManager afresh.
 */
package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Helpers about the device's network connection.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * @return true when the device has an active network that can reach the internet
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service there is nothing to ask, so the answer is no network.
        if (connectivityManager == null) {
            return false;
        }

        // getActiveNetwork and getNetworkCapabilities exist only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            // A connected network that does not advertise the internet capability, such as a
            // local-only Wi-Fi, gives false.
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            // Older devices only report whether the active network is connected.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }
}
