// Stand-in for the Google Mobile Ads SDK banner size (only the smart banner the app asks for).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * AUTO_HEIGHT follows the smart banner rule: 32dp up to 400dp of screen height, 50dp up to
	 * 720dp, 90dp above.
	 */
	public int getHeightInPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dp = height;
		if (height == AUTO_HEIGHT) {
			float screenDp = dm.heightPixels / dm.density;
			dp = screenDp <= 400 ? 32 : (screenDp <= 720 ? 50 : 90);
		}
		return (int) (dp * dm.density + 0.5f);
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
