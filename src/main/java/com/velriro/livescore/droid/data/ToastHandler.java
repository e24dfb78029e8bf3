/*
 * Turns messages posted to AppUtils.handler into toasts: code 11 shows the bundle's "message"
 * string, and any other code is ignored.
 */
package com.velriro.livescore.droid.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ToastHandler extends Handler {
	final AppUtils helper;

	ToastHandler(AppUtils helper) {
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String messageString = bundle.getString("message");
		switch (msg.what)
		{
		case 11:
			helper.showToast(messageString);
			break;
		default:
			break;
		}
	}
}
