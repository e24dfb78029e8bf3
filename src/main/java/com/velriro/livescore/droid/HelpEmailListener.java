/*
 * Routes clicks on the btnemail view to the help screen's sendEmail. Clicks on any other view are
 * ignored.
 */
package com.velriro.livescore.droid;

import android.view.View;

class HelpEmailListener implements View.OnClickListener {
    final HelpScreen helpScreen;

    HelpEmailListener(HelpScreen helpScreen) {
        this.helpScreen = helpScreen;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnemail:
                helpScreen.sendEmail();
                break;
        }
    }
}
