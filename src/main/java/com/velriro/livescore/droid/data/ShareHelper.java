/*
 * Builds a custom share chooser for a text message. It finds every activity that handles
 * ACTION_SEND with text/plain, skips packages whose names contain "scanner" or "facebook", and
 * makes an explicit intent for each remaining activity with extras chosen by package name. The
 * first target becomes the chooser's base intent and the rest are added as EXTRA_INITIAL_INTENTS.
 * When no target is left, nothing is started.
 */
package com.velriro.livescore.droid.data;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;

import com.velriro.livescore.droid.R;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
	Context context;
	String subject = "";
	ShareHelper(Context ctx){
		this.context = ctx;
		// The app's name becomes the subject for the mail-type and generic targets.
		this.subject = getString(R.string.app_name);
	}
	private String getString(int id) {
   		return this.context.getResources().getString(id);
   	}
    @TargetApi(Build.VERSION_CODES.ECLAIR)
   public void shareText(String message) {
        PackageManager pm = this.context.getPackageManager();
        Intent start = new Intent(Intent.ACTION_SEND);
        start.setType("text/plain");
        List<ResolveInfo> matches = pm.queryIntentActivities(start, 0);

        List<Intent> targets = new ArrayList<Intent>();
        for (int i = 0; i < matches.size(); i++) {
            ResolveInfo match = matches.get(i);
            String packageName = match.activityInfo.packageName;
            Intent target = null;

            // The exclusions are checked first, so a package that matches both an exclusion and a
            // later case is still skipped.
            if (packageName.contains("scanner")) {
                continue;
            } else if (packageName.contains("facebook")) {
                continue;
            } else {
                target = new Intent();
                target.setComponent(new ComponentName(packageName, match.activityInfo.name));
                target.setAction(Intent.ACTION_SEND);
                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Packages named with "sms" get the text in the sms_body extra under the MMS/SMS
                // type. Packages containing "google.android.gm" get the rfc822 type with both
                // subject and text.
                if (packageName.contains("sms")) {
                    target.setType("vnd.android-dir/mms-sms");
                    target.putExtra("sms_body", message.trim());
                } else if (packageName.contains("google.android.gm")) {
                    target.putExtra(Intent.EXTRA_SUBJECT, subject);
                    target.putExtra(Intent.EXTRA_TEXT, message.trim());
                    target.setType("message/rfc822");
                } else {
                    target.setType("text/plain");
                    target.putExtra(Intent.EXTRA_SUBJECT, subject);
                    target.putExtra(Intent.EXTRA_TEXT, message.trim());
                }
                target.setPackage(packageName);
                targets.add(target);
            }
        }

        if (!targets.isEmpty()) {
            // remove(0) takes the base intent out of the list, so it does not appear a second time
            // among the initial intents.
            Intent chooser = Intent.createChooser(targets.remove(0), getString(R.string.share_using));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
            this.context.startActivity(chooser);
        }
    }
}
