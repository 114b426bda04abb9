/*
 * Reports whether the device has an active network that is connected; a missing connectivity
 * service or no active network gives false.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        if(cm != null) {
            // ネットワークの疎通を確認
            networkInfo = cm.getActiveNetworkInfo();
        }

        return (networkInfo != null && networkInfo.isConnected());
    }
}
