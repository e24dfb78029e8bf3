/*
 * Waits the given time, then starts a new ScoresLoadTask if Wi-Fi or mobile data is available, or
 * shows a no-internet toast; onTick does nothing.
 */
package com.velriro.livescore.droid.fragments;

import android.os.CountDownTimer;

import com.velriro.livescore.droid.R;

class ScoresCountDownTimer extends CountDownTimer {
    final Scores_Fragment fragment;

    ScoresCountDownTimer(Scores_Fragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment=fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.fragment.networkAvailable = this.fragment.networkUtils.isWifiOrMobile();
        if (this.fragment.networkAvailable) {
            // A new task is built each time because an AsyncTask can run only once.
            new ScoresLoadTask(this.fragment).execute();
        } else {
            this.fragment.networkUtils.showToast(this.fragment.getResourceString(R.string.nointernetaccess));
        }
    }
}
