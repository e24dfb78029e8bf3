package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's listener (no ad network here): every callback does nothing
 * unless overridden.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
