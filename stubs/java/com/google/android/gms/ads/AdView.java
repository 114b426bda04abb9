// Stand-in for the Google Mobile Ads SDK banner view: a plain text banner, no ad network behind it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * loadAd shows the banner and calls onAdLoaded on the main thread. A tap on a loaded banner calls
 * onAdClicked and onAdOpened, then onAdClosed, as nothing opens.
 */
public class AdView extends TextView {

	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (adListener != null && getText().length() > 0) {
					adListener.onAdClicked();
					adListener.onAdOpened();
					adListener.onAdClosed();
				}
			}
		});
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd: unit " + adUnitId + ", size " + adSize);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adSize != null) {
					setMinHeight(adSize.getHeightInPixels(getContext()));
				}
				setBackgroundColor(Color.LTGRAY);
				setTextColor(Color.DKGRAY);
				setText("Ad");
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}
}
