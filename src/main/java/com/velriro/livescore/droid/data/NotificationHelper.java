/*
 * Posts one auto-cancelling notification with the given title and text and the launcher icon.
 * setDefaults(0) turns off the default sound, vibration and lights, and the wearable extender
 * hides the icon on watch cards. The notification id is fixed at 1374, so each show replaces the
 * notification this class posted before instead of adding another.
 */
package com.velriro.livescore.droid.data;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.velriro.livescore.droid.R;

public class NotificationHelper {
	Context context;
	PrefsHelper prefs;
	String text = null;
	String title = null;

	public NotificationHelper(Context context, String title, String text) {
		this.context = context;
		this.prefs = new PrefsHelper(context);
		this.text = text;
		this.title = title;
	}

	public void show() {
		try {

			NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender().setHintHideIcon(true);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
					.setContentText(text);

			mBuilder.extend(extender);

			mBuilder.setAutoCancel(true);
			mBuilder.setDefaults(0);
			NotificationManager mNotifyMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyMgr.notify(1374, mBuilder.build());
		} catch (Exception e) {
		}
	}
}
