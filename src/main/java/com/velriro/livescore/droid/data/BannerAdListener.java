/*
 * Handles banner ad events for an AdManager. A successful load makes the banner visible, and each
 * of the four listed failure codes hides it through hideBanner. Any other code, and every other
 * callback, leaves visibility as it is.
 */
package com.velriro.livescore.droid.data;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class BannerAdListener extends AdListener {
	final AdManager adManager;

	BannerAdListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onAdClosed() {

	}

	@Override
	public void onAdFailedToLoad(int errorCode) {

		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			adManager.hideBanner();

			break;

		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			adManager.hideBanner();

			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			adManager.hideBanner();

			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			adManager.hideBanner();

			break;
		}

	}

	@Override
	public void onAdLeftApplication() {

	}

	@Override
	public void onAdLoaded() {
		try {
			adManager.banner.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	@Override
	public void onAdOpened() {

	}
}
