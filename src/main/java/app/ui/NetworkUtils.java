/*
 * Reports whether the device has an active, connected network, asked through ConnectivityManager.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 *
 * ネットワーク関係ユーティリティメソッド
 *
 *
 */

public class NetworkUtils {
    private static NetworkInfo getNetworkInfo(Context context, String connectivityService) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(connectivityService);
        // A missing ConnectivityManager gives null, which isNetworkConnected treats as offline.
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkConnected(Context context) {

        NetworkInfo networkInfo = getNetworkInfo(context, Context.CONNECTIVITY_SERVICE);

        // No active network and one not yet connected both count as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

}
