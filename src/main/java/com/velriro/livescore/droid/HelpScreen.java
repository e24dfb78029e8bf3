/*
 * Shows the help layout and gives its email button a listener built with this activity. sendEmail
 * opens a mailto intent to the title_email address, with the app name as subject, only when some
 * activity can handle it.
 */
package com.velriro.livescore.droid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class HelpScreen extends Activity{
	
	private final View.OnClickListener emailListener = new HelpEmailListener(this);
	
	public String loadString(int stringid) {
		return getResources().getString(stringid);
	}
	
	public void sendEmail() {
		try
		{
			String[] recipients = { loadString(R.string.title_email) };
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			final Uri emailuri = Uri.parse("mailto:" + loadString(R.string.title_email));
			intent.setData(emailuri);
			intent.putExtra(Intent.EXTRA_EMAIL, recipients);
			intent.putExtra(Intent.EXTRA_SUBJECT, loadString(R.string.app_name));
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
		}
		catch (Exception ee) {}
	}
	
	/**
	 * Declared final, so a subclass cannot replace this layout and button setup.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		Button emailbtn = (Button) findViewById(R.id.btnemail);
		emailbtn.setOnClickListener(emailListener);
	}

}
