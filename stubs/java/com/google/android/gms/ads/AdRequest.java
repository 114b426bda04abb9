// Stand-in for the Google Mobile Ads SDK ad request (carries nothing: there is no ad network).
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
