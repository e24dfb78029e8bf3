package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the support library's notification builder, over android.app.Notification.Builder.
 */
public class cf {
	private final Notification.Builder builder;

	public cf(Context context) {
		builder = new Notification.Builder(context);
	}

	public cf a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	public cf a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public cf b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public cf a(cv extender) {
		builder.extend(extender.extender);
		return this;
	}

	public cf a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	public cf b(int defaults) {
		builder.setDefaults(defaults);
		return this;
	}

	public cf a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	public Notification b() {
		return builder.build();
	}
}
