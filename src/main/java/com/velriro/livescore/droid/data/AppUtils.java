/*
 * Bundles helpers bound to one Context: resource lookup, date and time formatting and parsing, day
 * comparisons cut to local midnight, connectivity and permission checks, a progress dialog,
 * toasts, clipboard copy and a share dialog. Every format and parse reads its pattern through
 * getString, so the exact layouts live in string resources. Most methods catch exceptions and
 * return a default ("", null, 0, false or 1) instead of throwing. The progress dialog is kept in a
 * field so showProgress and hideProgress pair up across calls. The public handler lets other
 * threads send toast requests back to this object.
 */
package com.velriro.livescore.droid.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.velriro.livescore.droid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils { 
	//Notifier
	public Handler handler = new ToastHandler(this);

	//Helpers
	String placeholder = "";
	/**
	 * Used for resources, system services, dialogs and intents; nearly every method below goes
	 * through it.
	 */
	Context context;
	/**
	 * Kept between calls so hideProgress can dismiss the dialog that showProgress opened; null
	 * until the first showProgress.
	 */
	ProgressDialog progressDialog;

	// Constructor
	public AppUtils(Context context) { 
		this.context = context; 
	} 

	/**
	 * Parses with the dateformat resource and cuts the result to 00:00:00.000 in the default zone.
	 * If parsing fails, thedate stays null and setTime throws, so the caller's catch decides the
	 * result.
	 */
	private Calendar parseDay(String date)
	{
		Date thedate = null;
		try {
			thedate = new SimpleDateFormat(getString(R.string.dateformat), Locale.US).parse(date);
		} 
		catch (ParseException e) { } 
		catch (Exception e) {} 
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
		calendar.setTime(thedate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
	
	/**
	 * Compares today's midnight with the given day's midnight: -1 when the day is later than
	 * today, 0 for today, 1 when it is earlier. Any exception, including a failed parse, also
	 * gives 1.
	 */
	private int compareDay(String date)
	{
		int r = 1;
		try {
			r = getToday().compareTo(parseDay(date));
		} 
		catch (Exception e) { }
		return r;
	}
	
	/**
	 * Used when the share dialog cannot be built. It starts ACTION_SEND directly without a chooser
	 * and ignores any failure, such as no app accepting plain text.
	 */
	private void shareText(String subject, String body)
	{	
		try { 
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			context.startActivity(intent);
		} catch (Exception e) { }
	}
	
	/**
	 * Can return null when no network is active; isWifiOrMobile checks for that.
	 */
	private NetworkInfo getActiveNetwork()
	{
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();	
	}
	
	private Calendar getToday()
	{
		Date thedate = new Date();
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
		calendar.setTime(thedate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public String getString(int resource)
	{
		return context.getResources().getString(resource);
	}
 
	/**
	 * Formats in the dateformat resource pattern and the default zone. A null argument fails when
	 * it is unboxed, and the result is then an empty string.
	 */
	public String formatDate(Long datetimemillis)
	{
		String dateTime = "";
		try {
			Date thedate = new Date(datetimemillis);
			dateTime = new SimpleDateFormat(getString(R.string.dateformat), Locale.US).format(thedate);
		} 
		catch (Exception e) { }
		return dateTime;
	}

	public void showProgress() 
	{
		try {
			// Opens a new dialog only when none is showing, so repeated calls do not stack
			// dialogs; being cancelable lets the user dismiss it with back.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(getString(R.string.retrievingdata));
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
		}
		catch(Exception ex) { }
	}
	public void requestPermission(Activity activity, String permission, int requestCode)
	{
		try {
			ActivityCompat.requestPermissions(activity,new String[]{permission}, requestCode);
		} catch (Exception ex) { }

	}

	public void showToast(String message)
	{
		Toast.makeText(context,message,Toast.LENGTH_LONG).show();
	}

	public void showShareDialog(final String subject, final String text)
	{
		try {
			// ShareDialogListener matches the tapped item by its label, so these two strings must
			// stay distinct.
			final CharSequence[] items = {getString(R.string.sharingapps),getString(R.string.cancel)};
			AlertDialog.Builder builder = new AlertDialog.Builder(context);	
			builder.setTitle(getString(R.string.share) + getString(R.string.space) + subject);
			builder.setItems(items, new ShareDialogListener(this, items, text));
			builder.show();
		} 
		catch (Exception ex1) {
			// If the dialog cannot be built or shown, the text is shared directly instead.
			shareText(subject, text);
		}
	}

	public String formatTime(Long datetimemillis)
	{
		String dateTime = "";
		try {
			Date thedate = new Date(datetimemillis);
			dateTime = new SimpleDateFormat(getString(R.string.timeformat), Locale.US).format(thedate);
		} 
		catch (Exception e) { }
		return dateTime;
	}

	public void hideProgress() 
	{
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} 
		catch (Exception ex) { }
	}

	@SuppressLint("NewApi")
	public void copyToClipboard(String headerName, String text)
	{
		// The framework ClipboardManager with ClipData exists from Honeycomb on; older devices use
		// the text clipboard, which ignores headerName.
		if (isSdkAtLeast(android.os.Build.VERSION_CODES.HONEYCOMB)) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(headerName, text);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
	}

	@SuppressLint("NewApi")
	public boolean isSdkAtLeast(int sdk)
	{
		boolean result = false;
		try {
			if (android.os.Build.VERSION.SDK_INT >= sdk) {
				result = true;
			}
		} catch (Exception ex) {}
		return result;
	}

	public boolean hasPermission(String permission)
	{
		boolean result = false;
		try {
			// The support-library check runs first; the package manager is asked only if that call
			// throws, and false is returned when both fail.
			if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
				result = true;
			}
		} catch (Exception ex) { 
			// Fall back to the package manager check
			try {
				if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					result = true;
				}
			} catch (Exception ex1) { }
		}
		return result;
	}

	/**
	 * Reads datetime as wall-clock time in siteTZStr and writes it out in the device zone with the
	 * same datetimeformat pattern. For example, 12:00 read as UTC becomes 14:00 on a device in
	 * UTC+2. TimeZone treats an unknown zone id as GMT, and any failure returns null.
	 */
	public String convertTimeZone(String datetime, String siteTZStr)
	{
		String destDateTime = null;
		try {
			TimeZone siteTZ, appTZ;
			appTZ = TimeZone.getDefault();
			SimpleDateFormat format = new SimpleDateFormat(getString(R.string.datetimeformat), Locale.US);
			siteTZ = TimeZone.getTimeZone(siteTZStr);
			format.setTimeZone(siteTZ);
			Date date = format.parse(datetime);
			// A fresh formatter is needed because the first one still carries the site zone.
			format = new SimpleDateFormat(getString(R.string.datetimeformat), Locale.US);
			format.setTimeZone(appTZ);
			destDateTime = format.format(date);
		} 
		catch (ParseException e) {  }
		catch (Exception e) { }
		return destDateTime;
	}

	public boolean isWifiOrMobile()
	{
		boolean connected = false;
		NetworkInfo ni = getActiveNetwork();
		// True only for a connected WiFi or mobile network; other transports such as ethernet give
		// false.
		if (ni != null && ni.isConnected()) {
			boolean isWiFi = ni.getType() == ConnectivityManager.TYPE_WIFI;
			boolean isMobile = ni.getType() == ConnectivityManager.TYPE_MOBILE;
			if (isWiFi == true || isMobile == true) {
				connected = true;
			}
		}
		return connected;
	}

	/**
	 * True when the day is today or later. With today being the 10th, the 12th compares -1 and the
	 * 10th compares 0, both true; the 9th, or a string that does not parse, gives 1 and false.
	 */
	public boolean isNotAfterToday(String day)
	{
		return (compareDay(day) == -1 || compareDay(day) == 0);
	}
	
	/**
	 * Start of the current local day, 00:00:00.000, as epoch millis.
	 */
	public long getTodayMidnightMillis()
	{
		Date thedate = new Date();
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
		calendar.setTime(thedate);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Seconds and milliseconds are zeroed so results line up with getCurrentMinuteMillis. A null
	 * string, or one the format does not read, returns 0.
	 */
	public long parseToMillis(String date)
	{
		long millis = 0L;
		Date thedate = null;
		try {
			thedate = new SimpleDateFormat(getString(R.string.datetimeformat), Locale.US).parse(date);
		} 
		catch (ParseException e) { return millis; } 
		catch (Exception e) { return millis; } 
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
		calendar.setTime(thedate);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		millis = calendar.getTimeInMillis();
		return millis;
	}

	/**
	 * Last whole second of the current local day, 23:59:59.000; milliseconds are zeroed, not set
	 * to 999.
	 */
	public long getTodayEndMillis()
	{
		Date thedate = new Date();
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
		calendar.setTime(thedate);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		return calendar.getTimeInMillis();
	}

	/**
	 * Current time cut to the minute, the same precision parseToMillis gives, so the two can be
	 * compared directly.
	 */
	public long getCurrentMinuteMillis()
	{
		Date thedate = new Date();
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
		calendar.setTime(thedate);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

}
