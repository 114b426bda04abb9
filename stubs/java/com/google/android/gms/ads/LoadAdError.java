// Stand-in for the Google Mobile Ads SDK load error; the stand-in AdView never fails, so only a test builds one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

	private final String responseInfo;

	public LoadAdError(int code, String message, String domain, AdError cause, String responseInfo) {
		super(code, message, domain, cause);
		this.responseInfo = responseInfo;
	}

	/** The ad network's answer to the request; null when there was none. */
	public String getResponseInfo() {
		return responseInfo;
	}
}
