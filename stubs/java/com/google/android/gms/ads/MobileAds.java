// Stand-in for the Google Mobile Ads SDK entry point (no ad network on this machine): initialize only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context) {
		Log.i("MobileAds", "initialize: " + context.getPackageName());
	}
}
