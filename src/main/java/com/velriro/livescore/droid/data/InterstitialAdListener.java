/*
 * Shows the AdManager's interstitial as soon as it reports loaded. On close it clears the
 * manager's reference only while isLoading returns true, and it ignores exceptions in both
 * callbacks.
 */
package com.velriro.livescore.droid.data;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
	final AdManager adManager;

	InterstitialAdListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onAdLoaded() {
		try {
			if (adManager.interstitial.isLoaded()) {
				adManager.interstitial.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAdClosed() {
		try {
			if (adManager.interstitial.isLoading()) {
				adManager.interstitial = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	}
}
