/*
 * Fetches the standings page for AppSettings.league as raw HTML and shows it in the fragment's
 * WebView. onPreExecute cancels when there is no network and otherwise shows progress;
 * doInBackground only fetches, and onPostExecute configures the WebView, loads the page and sets
 * fragment.loaded. A failed fetch leaves html null, so the WebView keeps its old content and no
 * message is shown.
 */
package com.velriro.livescore.droid.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Base64;

import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.data.HttpFetcher;
import com.velriro.livescore.droid.settings.AppSettings;

@SuppressLint("NewApi") 
class StandingsLoadTask extends AsyncTask<Void, Void, Void> {

    String html = null;     
    final Standings_Fragment fragment;

    StandingsLoadTask(Standings_Fragment fragment) {
        super();
        this.fragment=fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (!isCancelled()) {
                // The URL is the dds_standings_url resource followed by the league code.
                this.html = new HttpFetcher().fetch(this.fragment.getResourceString(R.string.dds_standings_url)+AppSettings.league);
            } else {
                this.fragment.networkUtils.hideProgress();
            }
        } catch (Exception e) {
            cancel(true);
            this.fragment.networkUtils.hideProgress();
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled") 
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.fragment.networkUtils.hideProgress();
        if (this.html != null) {
            // JavaScript and DOM storage stay off, so the page shows as static markup, while zoom
            // controls are turned on.
            this.fragment.webView.getSettings().setJavaScriptEnabled(false);
            this.fragment.webView.getSettings().setBuiltInZoomControls(true);
            this.fragment.enableZoomControls();
            this.fragment.webView.getSettings().setDomStorageEnabled(false);
            this.fragment.webView.setWebChromeClient(new StandingsWebChromeClient(this));
            this.fragment.setTextSizeSmall();
            // Base64 keeps a "#" or "%" in the page from being read as URL syntax.
            this.fragment.webView.loadData(Base64.encodeToString(this.html.getBytes(), Base64.NO_PADDING), "text/html", "base64");
            // loaded is set only when a page was handed to the WebView.
            this.fragment.loaded = true;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When cancelled here, doInBackground still runs but sees isCancelled and skips the fetch.
        if (!this.fragment.networkAvailable) {
            cancel(true);
        } else {
            if (!isCancelled()) {
                this.fragment.networkUtils.showProgress();
            }
        }
    }
}
