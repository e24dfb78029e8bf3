/*
 * Wraps the app's default SharedPreferences, looking it up from the stored context on every call.
 * Each put method removes an existing key and commits, then writes the new value and commits
 * again, so each write happens synchronously. Getters fall back when a key is absent: -1 for ints,
 * 0 for longs and null for strings.
 */
package com.velriro.livescore.droid.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PrefsHelper {
	Context context;

	public PrefsHelper(Context context) {
		this.context = context;
	}

	public void putInt(String prefName, int prefValue) {
		SharedPreferences prefs = getPrefs();
		Editor editor = prefs.edit();

		if (prefs.contains(prefName)) {
			editor.remove(prefName);
			editor.commit();
		}

		editor.putInt(prefName, prefValue);
		editor.commit();
	}

	public int getInt(String prefName) {
		SharedPreferences prefs = getPrefs();
		return prefs.getInt(prefName, -1);
	}

	public SharedPreferences getPrefs() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs;
	}

	public void putLong(String prefName, long prefValue) {
		SharedPreferences prefs = getPrefs();
		Editor editor = prefs.edit();

		if (prefs.contains(prefName)) {
			editor.remove(prefName);
			editor.commit();
		}

		editor.putLong(prefName, prefValue);
		editor.commit();
	}

	public long getLong(String prefName) {
		SharedPreferences prefs = getPrefs();
		// FixturesDatabase.scheduleAlarm reads this 0 as meaning no alarm has been stored.
		long tmpDate = prefs.getLong(prefName, 0);
		return tmpDate;
	}

	public void putString(String prefName, String prefValue) {
		SharedPreferences prefs = getPrefs();
		Editor editor = prefs.edit();

		if (prefs.contains(prefName)) {
			editor.remove(prefName);
			editor.commit();
		}

		editor.putString(prefName, prefValue);
		editor.commit();
	}

	public String getString(String prefName) {
		SharedPreferences prefs = getPrefs();
		String prefValue = prefs.getString(prefName, null);
		return prefValue;
	}

	public boolean contains(String string) {
		SharedPreferences prefs = getPrefs();
		boolean result = prefs.contains(string);
		return result;
	}

	/**
	 * Returns the same result as getString, because that method already returns null for a missing
	 * key. The contains check only adds one more lookup.
	 */
	public String getStringOrNull(String prefName) {
		if (contains(prefName)) {
			return getString(prefName);
		} else {
			return null;
		}
	}
}
