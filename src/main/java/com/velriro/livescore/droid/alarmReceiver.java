/*
 * Turns an alarm broadcast into a notification for a saved match. It reads the stored alarm text,
 * league and match number from preferences, and shows the text under a title taken from resources.
 * The notification opens the main activity with those three values as extras. Any failure while
 * building or posting it is swallowed.
 */
package com.velriro.livescore.droid;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.velriro.livescore.droid.data.PrefsHelper;

public class alarmReceiver extends BroadcastReceiver {
    Context context;
    PrefsHelper database;

    public String getString(int res) {
        return context.getResources().getString(res);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because getString() reads resources through it, so this must run before
        // any getString() call.
        this.context = context;
        database = new PrefsHelper(context);
        try {
            // The wearable extension hides the app icon when the notification is shown on a
            // wearable.
            NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender().setHintHideIcon(true);
            String dataTime = database.getStringOrNull(getString(R.string.alarmmatches));
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.now))
                    .setContentText(dataTime);
            mBuilder.extend(extender);
            // Auto-cancel removes the notification once the user taps it.
            mBuilder.setAutoCancel(true);
            Intent resultIntent = new Intent(context, Main_Activity.class);
            String league = database.getStringOrNull(getString(R.string.alarmleague));
            String matchNo = database.getStringOrNull(getString(R.string.alarmmatchno));
            resultIntent.putExtra(getString(R.string.alarmleague), league);
            resultIntent.putExtra(getString(R.string.alarmmatchno), matchNo);
            resultIntent.putExtra(getString(R.string.alarmmatches), dataTime);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later alarm updates the extras of a
            // still-pending intent instead of creating a second one.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id makes each new alarm notification replace the previous one rather than
            // stack beside it.
            mNotificationManager.notify(1729, mBuilder.build());
        } catch (Exception e) {
        }
    }
}
