/*
 * Keeps the ConnectivityManager once and answers whether the active network is connected; init
 * must run before isAvailable, as the field stays null until then.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Whether the device has a connected network
final class NetworkUtils {

    private static ConnectivityManager connectivityManager;

    private NetworkUtils() {
    }

    /**
     * Called once when the app starts, by AudioApplication.
     */
    static void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static boolean isAvailable() {
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, counted as unavailable.
        return (info != null) && info.isConnected();
    }
}
