/*
 * Relays the standings WebView's loading progress to the hosting Main_Activity through the task's
 * fragment.
 */
package com.velriro.livescore.droid.fragments;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velriro.livescore.droid.Main_Activity;

class StandingsWebChromeClient extends WebChromeClient {
    final StandingsLoadTask task;

    StandingsWebChromeClient(StandingsLoadTask task) {
        this.task=task;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Progress is multiplied by 100, so 45 becomes 4500; a failed cast or a missing activity
        // throws and is ignored.
        try {
            ((Main_Activity) this.task.fragment.getActivity()).setProgress(progress * 100);
        } catch(Exception e) {

        }
    }
}
