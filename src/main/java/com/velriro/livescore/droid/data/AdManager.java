/*
 * Shows a banner and an interstitial ad, and does nothing with either while
 * AppSettings.adsDisabled is true. Load results flow back through BannerAdListener and
 * InterstitialAdListener, which read this manager's package-visible fields. Exceptions from every
 * view and SDK call here are caught and ignored.
 */
package com.velriro.livescore.droid.data;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velriro.livescore.droid.settings.AppSettings;

public class AdManager {
	AdView banner = null;
	/**
	 * Replaced on each loadInterstitial call. InterstitialAdListener shows it once it loads.
	 */
	InterstitialAd interstitial;
	AdListener interstitialListener = new InterstitialAdListener(this);
	private final AdListener bannerListener = new BannerAdListener(this);

	public AdManager(AdView banner) {
		this.banner = banner;
	}

	public void showBanner() {
		if (AppSettings.adsDisabled) {
			hideBanner();
		} else {
			try {
				banner.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
			try {
				banner.setAdListener(bannerListener);
				// A fresh request on every call. The shared listener hides the banner if loading
				// fails with a handled error code.
				AdRequest adRequest = new AdRequest.Builder().build();
				banner.loadAd(adRequest);
			} catch (Exception e) {
			}
		}
	}

	public void loadInterstitial(Context cnxt) {
		if (!AppSettings.adsDisabled) {
			try {
				interstitial = new InterstitialAd(cnxt);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.setAdListener(interstitialListener);
				interstitial.loadAd(adRequest);
			} catch (Exception e) {

			}
		}
	}

	public void hideBanner() {
		try {
			banner.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
}
