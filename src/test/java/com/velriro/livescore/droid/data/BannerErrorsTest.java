/*
 * Checks how BannerAdListener drives the banner's visibility through AdManager: load error codes 0
 * to 3 each hide it, an unlisted code such as 99 leaves it as it is, hidden or shown, and
 * onAdLoaded shows it again after an error.
 */
package com.velriro.livescore.droid.data;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerErrorsTest {

	@Test
	public void listedLoadErrorsHideTheBannerAndALaterLoadShowsIt() {
		AdManager ads = new AdManager(new AdView(RuntimeEnvironment.getApplication(), null));
		BannerAdListener listener = new BannerAdListener(ads);
		for (int listed = 0; listed < 4; listed++) {
			ads.banner.setVisibility(View.VISIBLE);
			listener.onAdFailedToLoad(listed);
			assertEquals(View.GONE, ads.banner.getVisibility());
		}
		listener.onAdFailedToLoad(99);
		assertEquals(View.GONE, ads.banner.getVisibility());
		ads.banner.setVisibility(View.VISIBLE);
		listener.onAdFailedToLoad(99);
		assertEquals(View.VISIBLE, ads.banner.getVisibility());
		listener.onAdFailedToLoad(3);
		listener.onAdLoaded();
		assertEquals(View.VISIBLE, ads.banner.getVisibility());
	}
}
