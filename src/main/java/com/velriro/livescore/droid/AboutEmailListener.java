/*
 * Routes clicks on the view whose id is btnemail to the about screen's sendEmail. Clicks on any
 * other view do nothing.
 */
package com.velriro.livescore.droid;

import android.view.View;

class AboutEmailListener implements View.OnClickListener {
    final AboutScreen aboutScreen;

    AboutEmailListener(AboutScreen aboutScreen) {
        this.aboutScreen = aboutScreen;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnemail:
                aboutScreen.sendEmail();
                break;
        }
    }
}
