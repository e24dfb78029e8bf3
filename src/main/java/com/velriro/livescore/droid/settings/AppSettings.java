/*
 * Global mutable values held in static fields. adsDisabled controls every ad request made by
 * AdManager.
 */
package com.velriro.livescore.droid.settings;

public class AppSettings {
	public static boolean adsDisabled = false;
	public static String league = "";
	public static String leagueTitle = "";
	public static int refreshCount = 0;
}
