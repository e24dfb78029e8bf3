package android.support.v4.app;

import android.app.Notification;

/**
 * Stand-in for the option object the notification builder stand-in (cf) takes, over
 * android.app.Notification.WearableExtender.
 */
public class cv {
	final Notification.WearableExtender extender = new Notification.WearableExtender();

	public cv a(boolean hideIcon) {
		extender.setHintHideIcon(hideIcon);
		return this;
	}
}
