/*
 * Keeps the device's latest usable location fix by requesting fused location updates through a
 * Google Play services connection. Each accepted fix is shown in optional status views by tinting
 * an icon and filling in a reverse-geocoded address. The constructor builds the client and starts
 * connecting; setStatusView then supplies the views and colors, and setLocationServiceEnabled
 * starts or stops updates. The client may not be connected yet when updates are switched on, so
 * the locationRunning flag carries the request over to onConnected, which retries the start. Each
 * fix passes from the location callback through setLocation's filter into lastLocation, and
 * getLocation reads it while it is under five minutes old.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * 現在位置情報をベースとした各種機能を考える
 * ・位置情報を定期的に取得し、保持する。
 * ・位置情報成功時、位置情報取得ON/OFFボタンに変化を見せる。
 * ・住所に変化を見せる。
 */
public class LocationService implements
		ResultCallback<LocationSettingsResult> {
	/** Google Play クライアント. */
	private GoogleApiClient apiClient;
	/** 位置情報取得リクエストオブジェクト. */
	private LocationRequest locationRequest;

	/**
	 * Holds the best fix that setLocation has accepted so far, and stays null until the first fix
	 * arrives.
	 */
	private Location lastLocation;

	private Activity activity;

	private FusedLocationProviderClient fusedClient;
	private LocationCallback locationCallback;

	private ImageView statusIcon = null;
	private int statusIconResource = 0;
	private int activeColor = 0;

	/** GPS状態（住所も表示） */
	private LinearLayout statusLayout = null;

	private ImageView gpsStatusIcon = null;
	private TextView addressText = null;
	private int inactiveColor = 0;

	private void startLocationService() {
		Logger2.logDebugWithTag("GPS_S", "startLocationService()");
		if (hasPermission()) {
			Logger2.logDebugWithTag("GPS_S", "Permission:OK");
			// This flag is set before connecting so that onConnected, which checks it, starts the
			// updates once the connection completes.
			locationRunning = true;
			// Google Play クライアントに接続されているかどうかの条件分岐
			if (!apiClient.isConnected()) {
				// Google Play クライアントに接続されてない場合(初回起動時)
				// 非同期でGoogle Play クライアントにジャンプさせる
				Logger2.logDebugWithTag("GPS_S", "mGoogleApiClient 接続し直し");
				apiClient.connect();
			} else {
				// Google Play クライアントに接続されている場合(初回起動時falseパスに入った場合)
				// FusedLocationProviderで位置情報取得リクエストを開始する
				fusedClient = LocationServices.getFusedLocationProviderClient(activity);
				// Results are delivered on the looper of the calling thread, which is also the
				// thread where setGpsStatusView later creates its Handler.
				fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
			}
		}
	}
	private void stopLocationService() {
		Logger2.logDebugWithTag("GPS_S", "stopLocationService()");
		// The flag is cleared first so that a later onConnected does not restart updates; removal
		// is skipped when no fused client was ever created.
		locationRunning = false;
		if (fusedClient != null) {
			if (locationCallback != null) {
				fusedClient.removeLocationUpdates(locationCallback);
			}
		}
	}
	public LocationService(Activity arg_activity) {
		// The callback is created before initialize so that it already exists when a connection
		// triggers a start.
		setupLocationCallback();//setup
		initialize(arg_activity);
	}
	private void initialize(Activity arg_activity) {
		// The availability result is ignored: if Play services is missing, the library dialog is
		// shown with request code 0 and setup still continues.
		AppUtils.checkPlayServices(arg_activity, 0);
		// The activity must be stored before buildGoogleApiClient runs, because that method passes
		// it to the client builder.
		activity = arg_activity;
		// Google Play クライアントのインスタンスを生成
		buildGoogleApiClient();

		// Google Play クライアントに接続されているかどうかの条件分岐
		if (!apiClient.isConnected()) {
			// Google Play クライアントに接続されてない場合(初回起動時)
			// 非同期でGoogle Play クライアントにジャンプさせる
			apiClient.connect();
		}
	}

	private void setLastKnownLocation(Location location) {
		Logger2.logDebugWithTag("GPS_S", "setLastKnownLocation()");
		if (location == null) {
		} else {
			Logger2.logDebugWithTag("GPS_S", "新たに取得した位置情報を設定します。");
			// 現在位置の情報取得成功時に保持しておく。

			// mGpsStatusIconが非表示の場合は、色代入しない。
			if (setLocation(location)){
				// The colors change only when setLocation accepts the fix; a rejected fix leaves
				// the views and lastLocation untouched.
				Logger2.logDebug("GPS ステータスアイコンの色を変更する");
				setIconColor(statusIcon, activeColor);
				setGpsStatusView(inactiveColor);
			}
		}

	}

	private void setupLocationCallback() {
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult result) {
				super.onLocationResult(result);
				// Only the newest location in each delivered batch is used.
				android.location.Location location = result.getLastLocation();
				setLastKnownLocation(location);
			}
		};
	}

	/**
	 * 未使用
	 */
	private void setupLocationListener() {
		new LocationListener() {
			@Override public void onLocationChanged( Location location ) {
				Logger2.logDebugWithTag("GPS_S","onLocationChanged:" );
				setLastKnownLocation(location);
			}
		};
	}
	/**
	 * 「現在の位置」ぴったりの位置情報がほしいときに取得する。
	 */
	public double[] getLocation() {
		Logger2.logDebugWithTag("GPS_S", "getLocation()");
		if(lastLocation ==null){
			Logger2.logDebugWithTag("GPS_S", " location == null");
			return null;
		}
		// A fix counts as fresh for 300000 ms, which is five minutes. A fix taken 4 minutes ago
		// (240000 ms) is returned, while one taken 6 minutes ago gives null, the same as when no
		// fix exists.
		Date date = new Date();

		// 現在日時を保存
		long nowTime = date.getTime();

		// 今の時間と最終更新時間との差が、5minを超えてる場合は、最新のデータではないので過去のデータを使わない。
		if(nowTime-lastLocation.getTime()<= 300000){
			Logger2.logDebugWithTag("GPS_S", " location != null");
			return locationToDouble(lastLocation);
		}
		return null;
	}

	private boolean locationRunning = false;

	public boolean isLocationRunning() {
		return locationRunning;
	}
	public void setStatusView(LinearLayout arg_ll_status, ImageView arg_gps_status_icon,TextView arg_address_text,int arg_resource,int arg_activeColor,int arg_inactiveColor) {
		Logger2.logDebugWithTag("GPS_S", "setStatusView()3");
		statusLayout = arg_ll_status;
		gpsStatusIcon = arg_gps_status_icon;
		addressText = arg_address_text;
		// The color resource IDs are resolved to ARGB values using the activity stored by the
		// constructor, so this must be called after construction.
		activeColor = ContextCompat.getColor(activity, arg_activeColor);
		inactiveColor = ContextCompat.getColor(activity, arg_inactiveColor);
	}

	private boolean setLocation(Location location) {
		Logger2.logDebugWithTag("GPS_S", "setLocation()");
		if(location ==null) {
			Logger2.logDebugWithTag("GPS_S", "location==null");
			return false;
		}

		// 現在位置の情報取得成功時に保持しておく。
		if(lastLocation ==null){
			Logger2.logDebugWithTag("GPS_S", " location_data==null");
			// The first fix is always accepted, whatever its accuracy.
			lastLocation = location;
			Logger2.logDebugWithTag("GPS_S", " set location_data");
			return true;
		}

		// 以前のデータよりも新しい場合
		if(location.getTime() > lastLocation.getTime() ){
			// 新しい方の精度が、前のより高い場合(数値の場合は小さい)は、入れ替えるよ。
			if(location.getAccuracy()<= lastLocation.getAccuracy()){
				// Accuracy is a radius in meters, so smaller is better. If the held fix is 20 m, a
				// newer 15 m fix replaces it, but a newer 35 m fix is rejected unless the held fix
				// is at least five minutes old.
				Logger2.logDebugWithTag("GPS_S", "setLocation:set new location" );
				lastLocation = location;
				return true;
			} else {
				Logger2.logDebugWithTag("GPS_S", "setLocation:Accuracy Large" );
				// 保持している位置情報が5分以上古い場合は、新しい位置情報を使う。
				if(new Date().getTime()-lastLocation.getTime()>=300000){
					Logger2.logDebugWithTag("GPS_S", "setLocation:set new location" );
					lastLocation = location;
					return true;
				} else {
					return false;
				}
			}
		} else {
			// A fix with the same or an earlier timestamp never replaces the held one.
			Logger2.logDebugWithTag("GPS_S", "  time Older" );
		}
		return false;
	}

	/** 位置情報取得リクエストオブジェクトのパラメータを設定する. */
	protected void createLocationRequest() {
		// インスタンス生成
		locationRequest = new LocationRequest();

		// Updates are requested about every 10 seconds, but they may arrive as often as every 5
		// seconds.
		locationRequest.setInterval(10*1000);		//通常の位置情報取得間隔(ミリ秒)
		locationRequest.setFastestInterval(5*1000);	//最短間隔(ミリ秒)

		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);//高精度
	}

	public void setLocationServiceEnabled(boolean isChecked) {
		Logger2.logDebugWithTag("GPS_S","LocationService()" );
		if(isChecked){
			// 位置情報取得を開始する
			startLocationService();
			// ステータスアイコンのイメージを切り替える
			if (statusIcon != null) {
				statusIcon.setImageResource(statusIconResource);
				statusIcon.setVisibility(View.VISIBLE);
			}
		} else {
			// 位置情報取得を停止する
			stopLocationService();
			// ステータスアイコンのイメージを切り替える
			if(statusIcon!= null){
				statusIcon.setVisibility(View.GONE);
			}
		}


	}
	private double[] locationToDouble(Location location) {
		Logger2.logDebugWithTag("GPS_S", "Location2Double3()");

		if(location ==null){
			Logger2.logDebugWithTag("LOG_TAG","  location==null");
			return null;
		}
		double[] latLng = new double[3];
		latLng[0] = lastLocation.getLatitude();
		latLng[1] = lastLocation.getLongitude();

		Logger2.logDebugWithTag("LOG_TAG",String.valueOf(latLng[0])+"/"+String.valueOf(latLng[1]));

		return latLng;
	}

	public boolean hasPermission() {
		return checkPermission(activity);
	}

	private void setIconColor(ImageView image, int arg_color) {
		// Tinting is skipped when the icon is null or not visible, so a hidden icon keeps its
		// previous color.
		if (image !=null && image.getVisibility() == View.VISIBLE) {
				image.setColorFilter(arg_color);
		}
	}



	private void setGpsStatusView(final int color) {

		Logger2.logDebugWithTag("GPS_S", "setGpsStatusView()");

		// Without a visible status layout or a held fix there is nothing to show, so neither the
		// tint nor the geocoding thread runs.
		if (statusLayout ==null || statusLayout.getVisibility() != View.VISIBLE) {
			Logger2.logDebugWithTag("GPS_S", "何もしません！");
			if(statusLayout == null){
				Logger2.logDebug("mGPSStatusView : NULL!!"  );
			}
			return;//なにもしない。
		}

		if(lastLocation ==null){

			Logger2.logDebugWithTag("GPS_S", "location_data == null");

			return;
		}

		Logger2.logDebugWithTag("GPS_S", "mGpsStatus2" + gpsStatusIcon);
		
		if (gpsStatusIcon !=null && gpsStatusIcon.getVisibility() == View.VISIBLE) {

		// The Handler is created on the calling thread so that the posted update runs on that
		// thread's looper rather than on the worker thread below, because view changes must happen
		// on the UI thread.
		final Handler handler = new Handler();

		Logger2.logDebugWithTag("GPS_S", "ここここ1");

		// Threadによる非同期処理開始
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger2.logDebugWithTag("GPS_S","GPSステータス更新開始" );
				// Handlerを生成
				// onCreate()か、Looperがあるスレッド内に記述する必要あり。

					//Imageの色を変える処理を追加
				Logger2.logDebugWithTag("GPS_S", "GPSステータス住所取得「開始」");
				// Reverse geocoding may block on the network, so it runs on the worker thread. The
				// regex then removes everything from the first 日本 through the postal mark, its
				// digits and hyphens and the spaces after them, so 日本、〒123-4567 A市B町1 becomes
				// A市B町1.
				final String localString = LocationService.getAddressFromLocation(activity, lastLocation)
						.replaceFirst("日本.*〒[0123456789-]+ *","");//住所のみ

					Logger2.logDebugWithTag("GPS_S", "GPSステータス住所取得「完了」" + lastLocation);

				Logger2.logDebugWithTag("GPS_S", "住所:"+ localString);

				/**
				 * 表示変更をUIスレッドに反映する
				 */
				handler.post(new Runnable() {
					@Override
					public void run() {

							// This runs on the handler's thread after geocoding finishes, so the
							// tint and the address appear together.
							gpsStatusIcon.setColorFilter(color);
						if(addressText !=null) {

							Logger2.logDebugWithTag("GPS_S","localString:" + localString );
							if (localString != null) {
								addressText.setText(localString);
							}
						}
					}
				});

				Logger2.logDebugWithTag("GPS_S", "GPSステータス更新終了");
			}
		}).start();
		}

	}

	/**
	 * GPSから取得した情報を住所に変換する
	 */
	public static String getAddressFromLocation(Activity activity, Location location){

		// A missing fix gives an empty string, and neither geocoding nor the coordinate text is
		// attempted.
		if (location == null) {
			Logger2.logDebugWithTag("GPS_S", "位置情報が無ければ、\"\"を返す。");
			return "";
		}

		return getAddressFromCoords(activity, location.getLatitude(), location.getLongitude());
	}

	public static String getAddressFromCoords(Activity activity, double lat, double lon){

		Logger2.logDebugWithTag("GPS_S", "getAddress()");

		String address = "";
		// The fallback text is built first from the resource labels and the coordinates rounded to
		// four decimals, so 35.681236 becomes 35.6812. It is returned unchanged when there is no
		// network, when geocoding throws, or when it finds nothing.
		address += activity.getString(R.string.Latitude) + String.format("%.4f", lat) +
				"," + activity.getString(R.string.Longitude) + String.format("%.4f", lon);

		if(!NetworkUtil.isNetworkConnected(activity)){
			Logger2.logErrorWithTag("GPS_S","Geocoder：ネットワークが使えない！！");
			return address;
		}

		Logger2.logDebugWithTag("GPS_S","Geocoder：住所取得「開始」");
		Geocoder geocoder = new Geocoder(activity);
		try {
			// Up to two results are requested, but only the first one is read.
			List<Address> list_address = geocoder.getFromLocation(lat,
					lon, 2);

			if (!list_address.isEmpty()) {
				Logger2.logDebugWithTag("GPS_S","Geocoder：list_address:" + list_address);
				address = list_address.get(0).getAddressLine(1);


				Logger2.logDebugWithTag("GPS_S","Geocoder：list_address.size():" + list_address.size() );
				Logger2.logDebugWithTag("GPS_S","Geocoder：getMaxAddressLineIndex:" + list_address.get(0).getMaxAddressLineIndex() );
				Logger2.logDebugWithTag("GPS_S","Geocoder：getAddressLine(0):" + list_address.get(0).getAddressLine(0));
				Logger2.logDebugWithTag("GPS_S","Geocoder：getAddressLine(1):" + list_address.get(0).getAddressLine(1));


				//↓選択された座標から住所を取り出し、Stringに代入する。
				address = list_address.get(0).getAddressLine(0);

				if(address ==null){
					address = list_address.get(0).getAddressLine(1);
					Logger2.logDebugWithTag("GPS_S","getAddressLine(0)がnullなので、getAddressLine(1)を使用します。");
				}

				Logger2.logDebugWithTag("GPS_S","Geocoder：住所取得「完了」" + address);
			} else {
				Logger2.logErrorWithTag("GPS_S", "Geocoder：住所が特定できませんでした");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger2.logDebugWithTag("GPS_S","Geocoder：Err");
		}
		return address;
	}

	public static boolean checkPermission(Activity activity) {
		// The permissions are always requested when they are missing.
		return checkAndRequestPermission(activity, true);
	}

	public static boolean checkAndRequestPermission(Activity activity, boolean doRequest) {
		// Runtime permissions exist only from Android 6 (API 23); on earlier versions they are
		// granted at install, so true is returned without checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// LOCATION 判断
			boolean NG_coarse_Flag = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION )
					!= PackageManager.PERMISSION_GRANTED;
			// Both coarse and fine location must be granted; if either is missing, access counts
			// as not permitted.
			boolean NG_fine_Flag = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION )
					!= PackageManager.PERMISSION_GRANTED;

			// LOCATION どちらもOKの判定
			if (!NG_coarse_Flag && !NG_fine_Flag) {
				Logger2.logDebugWithTag("GPS_S", "パーミッション OK");
				return true;//許可されている。
			} else {

				Logger2.logDebugWithTag("GPS_S", "パーミッション NG");//許可されていない
				if (doRequest) {
					// The request is asynchronous: the user's answer reaches the activity's
					// permission-result callback under MY_PERMISSION_LOCATON, and this call still
					// returns false.
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
							LocationService.MY_PERMISSION_LOCATON);
				}
				return false;
			}
		} else {
			Logger2.logDebugWithTag("GPS_S", "Android 6 未満");
			return true;
		}
	}
	/** パーミッションチェックで渡すリクエストID. */
	public static final int MY_PERMISSION_LOCATON = 24173;
	/**
	 * Google Play クライアントのインスタンス.
	 */
	protected synchronized void buildGoogleApiClient() {
		Log.i(TAG, "Building GoogleApiClient");
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);

		builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				// Updates start here only if they were switched on while the client was still
				// disconnected.
				Logger2.logDebugWithTag("GPS_S", "onConnected:" );
				//Google Play クライアントに接続された
				if(locationRunning){
					// 位置情報取得を開始する
					startLocationService();
				}
			}

			@Override
			public void onConnectionSuspended(int cause) {
				Logger2.logDebugWithTag("GPS_S", "onConnectionSuspended:" );
				// The client reconnects straight away, and onConnected then restarts updates if
				// they are still switched on.
				apiClient.connect();//もう一度話しかけよう。

			}
		});
		builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				Logger2.logInfo("GPS_S", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
			}
		});
		builder.addApi(LocationServices.API);
		// createLocationRequest runs next, and the request it builds must exist before
		// startLocationService passes it to requestLocationUpdates.
		apiClient = builder.build();

		// 位置情報取得リクエストオブジェクトを初期化
		createLocationRequest();
		setupLocationListener();
	}
	/**
	 * 位置情報取得
	 * @param result ロケーションセッティングレスポンス
	 */
	@Override
	public void onResult( LocationSettingsResult result ) {
		final Status status = result.getStatus();

		// Only SUCCESS starts updates; the other codes only log or ask the user to change
		// settings.
		switch( status.getStatusCode()) {
			case LocationSettingsStatusCodes.SUCCESS:
				Log.i(TAG, "All location settings are satisfied.");
				startLocationService();  //位置情報取得処理を実行
				break;

			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				Log.i(TAG, "Location settings are not satisfied. Show the user a dialog toupgrade location settings ");

				// The outcome of the settings dialog reaches the activity under
				// REQUEST_ACTION_LOCATION_SETTINGS, and no start happens in this branch.
				try {
					// システムの設定画面をポップアップするために、コンテキストを渡す
					status.startResolutionForResult( activity, REQUEST_ACTION_LOCATION_SETTINGS );
				} catch (IntentSender.SendIntentException e) {
					Log.i(TAG, "PendingIntent unable to execute request.");
				}
				break;

			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
				break;

			default:
				break;
		}
	}
	private final static String TAG = "ContentValues";
	public final static int REQUEST_ACTION_LOCATION_SETTINGS = 2101;

}
