/*
 * Gets ConnectivityManager from the application singleton, so callers need no Context, and reports
 * true only when an active network exists and is connected.
 */
package epoch.zip.lock.books.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import epoch.zip.lock.books.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Tells whether the device is online, through the application context.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
