// Stand-in for the ad service's AdListener (not served here): the callbacks AndroidLauncher overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
