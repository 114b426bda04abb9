/*
 * Static helpers for the UI layer: converting dp to pixels, building toasts with a fixed gravity,
 * checking that Google Play services is available and showing the library's error dialog if not,
 * and turning a list into an array. The methods share no state and can be called in any order.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

public class AppUtils {

	/**
	 * dpをpixcelに変換します。
	 * @param dp dimension independent pixels of the device
	 * @return The equivalent integer pixels
	 */
	public static int dpToPx(Context context, int dp){
		// The dp value is multiplied by the display density, and 0.5 is added before the cast so
		// positive results round to nearest: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
		// which becomes 26.
		return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}




	/**
	 * Toast の表示位置を固定した場合
	 */
	@SuppressLint("ShowToast")
	public static Toast makeTopToast(Context context, int message, int arg_toast_time) {


		// The toast is only built, not shown, which is why the ShowToast lint warning is
		// suppressed; callers must call show() themselves.
		Toast toast = Toast.makeText(context, message, arg_toast_time);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);

		return toast;
	}


	/**
	 * Toast の表示位置を中央
	 */
	@SuppressLint("ShowToast")
	public static Toast makeCenterToast(Context context, String message, int arg_toast_time) {


		Toast toast = Toast.makeText(context, message, arg_toast_time);
		toast.setGravity(Gravity.CENTER, 0, 0);

		return toast;
	}

	@SuppressLint("ShowToast")
	public static Toast makeCenterToastRes(Context context, int message, int arg_toast_time) {


		Toast toast = Toast.makeText(context, message, arg_toast_time);
		toast.setGravity(Gravity.CENTER, 0, 0);

		return toast;
	}

	/**
	 * Google Play Service(位置情報)設定OK or NG チェック
	 * @param activity アクティビディ
	 * @param PLAY_SERVICES_RESOLUTION_REQUEST int
	 */
	public static boolean checkPlayServices(Activity activity, int PLAY_SERVICES_RESOLUTION_REQUEST) {
		// Google Play Service が使用出来るかチェック
		int playService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

		// チェック結果判定
		if ( playService != ConnectionResult.SUCCESS) {
			//未アップデート時に表示するアラートダイアログを作成
			GoogleApiAvailability.getInstance().getErrorDialog(activity, playService, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			// The dialog's outcome reaches the activity under the given request code, and this
			// method returns false at once without waiting for it.
			return false;
		}
		return true;
	}

	/**
	 * ListをStringArrayに変換します。
	 */
	public static String[] toStringArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

}
