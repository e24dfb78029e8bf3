/*
 * Counts down for the given time and then moves the splash screen on to the main screen. Ticks are
 * ignored, so only the finish has an effect.
 */
package com.velriro.livescore.droid;

import android.os.CountDownTimer;

class SplashTimer extends CountDownTimer {
    final SplashScreen splashScreen;

    SplashTimer(SplashScreen splashScreen, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.splashScreen = splashScreen;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        splashScreen.goToMain();
    }

}
