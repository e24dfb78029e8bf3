/*
 * Shows the about screen. onCreate fills the version text from the package's version name, its
 * version code and the default locale, and gives the email button a listener built with this
 * activity. sendEmail builds a mailto intent addressed to the title_email string, with the app
 * name as subject, and starts it only when some activity can handle it.
 */
package com.velriro.livescore.droid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

  public class AboutScreen extends Activity {
	
	private final View.OnClickListener emailListener = new AboutEmailListener(this);
	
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
			// resolveActivity returns null when no app handles mailto, so nothing happens then;
			// any exception is also swallowed, so a failed send gives the user no feedback.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
		}
		catch (Exception ee) {}
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// If the package lookup fails, these defaults (empty name, code -1) end up in the
		// displayed text.
		String versionname="";
		int versioncode=-1;
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);		
		 	versionname = pInfo.versionName;
		 	versioncode = pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {}
		String versionstring = Locale.getDefault().toString();
		
		// format_version takes the name, the code and the locale text (for example en_US), and
		// title_version then wraps the result.
		versionstring = getString(R.string.format_version, versionname, versioncode, versionstring);
		versionstring = getString(R.string.title_version, versionstring);
		
		TextView appversion = (TextView) findViewById(R.id.Version);
		appversion.setText(versionstring);
		
		Button emailbtn = (Button) findViewById(R.id.btnemail);
		emailbtn.setOnClickListener(emailListener);
    }
	
}
