/*
 * Handles taps in the dialog from AppUtils.showShareDialog by comparing the tapped label with
 * resource strings: the sharing entry passes the text to ShareHelper, and the cancel entry closes
 * the dialog.
 */
package com.velriro.livescore.droid.data;

import android.content.DialogInterface;

import com.velriro.livescore.droid.R;

class ShareDialogListener implements DialogInterface.OnClickListener {
	final AppUtils helper;
	final CharSequence[] options;
	final String text;

	ShareDialogListener(AppUtils helper, CharSequence[] options, String text) {
		this.helper = helper;
		this.options = options;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int option) 
	{
		if (options[option].equals(helper.getString(R.string.sharingapps))) {
			new ShareHelper(helper.context).shareText(text);
		} else if (options[option].equals(helper.getString(R.string.cancel))) {
			dialog.dismiss();
		}
	}
}
