/*
 * Static string and boolean store backed by a private preferences file named LOCKSCREEN. init must
 * run before any other call, and LockScreenManager.startLockService does this. The setters do
 * nothing while it is unset. The getters store a default for a missing key before reading it, so a
 * first read also creates the entry. Writes use commit, which saves synchronously.
 */
package epoch.zip.lock.books.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StatusPrefs {

	public enum StatusKey {

		/**
		 * Its default is the four-letter text "null", not a null reference.
		 */
		INIT("null");

		private String defaultValue;

		private StatusKey(String val) {
			this.defaultValue = val;

		}

		public String getValue() {
			return this.defaultValue;
		}

	}

	private static final String PREF_NAME = "LOCKSCREEN";

	private static SharedPreferences prefs = null;

	/**
	 * initially call init method to initialize preference class instance
	 */
	public static void init(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored status, storing the key's default first if missing.
	 */
	public static String getStatus(StatusKey key) {

		// The value is stored under the constant's name, so the first read of INIT saves and
		// returns the text "null".
		if (prefs == null || !prefs.contains(key.name())) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(key.toString(), key.getValue());
			edit.commit();
		}
		return prefs.getString(key.toString(), "null");
	}

	public static void setStatus(StatusKey key, String val) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key.toString(), val);
			editor.commit();
		}
	}

	public static void setBooleanPref(String key, boolean val) {

		if (key != null && prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, val);
			editor.commit();
		}
	}

	/**
	 * Returns the stored flag, storing false first if missing.
	 */
	public static boolean getBooleanPref(String key) {

		// A missing flag is saved as false, so reads return false until setBooleanPref changes it.
		if (prefs == null || !prefs.contains(key)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}
		return prefs.getBoolean(key, false);
	}

}
