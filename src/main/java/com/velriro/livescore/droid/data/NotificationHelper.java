package com.velriro.livescore.droid.data;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.cf;
import android.support.v4.app.cv;

import com.velriro.livescore.droid.R;

/**
 * Shows a single notification built from the given title and text. Any failure is swallowed.
 */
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

			cv s = new cv().a(true);

			cf mBuilder = new cf(
					context).a(R.drawable.ic_launcher).a(title)
					.b(text);

			mBuilder.a(s);

			mBuilder.a(true);
			mBuilder.b(0);
			NotificationManager mNotifyMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1374 makes each show replace the previous notification instead of
			// adding another.
			mNotifyMgr.notify(1374, mBuilder.b());
		} catch (Exception e) {
		}
	}
}
