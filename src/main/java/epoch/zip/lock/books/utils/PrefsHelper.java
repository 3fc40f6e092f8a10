package epoch.zip.lock.books.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Every helper here uses the default shared preferences file, so all keys below share one
 * namespace.
 */
public class PrefsHelper {
    public static final String ON_VALUE = "on";
    public static final String OFF_VALUE = "off";
    public static final String MY_PHOTO_URI = "prf_my_photo_uri";
    public static final String LOCK_STATUS = "lock_status";
    public static final String SET_PHOTOS = "set_photos";
    public static final String ZIPPER_POS = "zipperPOS";
    public static final String PENDENT_POS = "pendentPOS";
    public static final String SET_COLOR = "set_color";
    public static final String SET_NAME_COLOR = "set_name_color";
    public static final String SET_BG_COLOR = "set_BG_color";
    public static final String NAME = "Name";
    public static final String DISPLAY_NAME = "display_name";
    public static final String IS_SET_PREFIX = "prf_is_set_";

    public static final String DATE_FONT_NAME = "datefontName";
    public static final String NAME_FONT_NAME = "namefontName";

    public static final String ZIPPER_IMG = "prf_zipper_img";
    public static final String PENDANT_IMG = "prf_pendant_img";
    public static final String BG_IMG = "prf_bg_img";
    public static final String DATE_TIME_STATUS = "prf_date_time_status";
    public static final String SET_BG_IMG = "prf_set_bg_img";
    public static final String GALLERY_IMG = "prf_gallery_img";
    public static final String BG_COLOR = "prf_bg_color";

    public static final String SELECTED_URI_FIRST = "prf_selected_uri_first";
    public static final String IS_SET_URI_FIRST = "prf_is_set_uri_first";

    public static final String SELECTED_URI_SECOND = "prf_selected_uri_second";
    public static final String IS_SET_URI_SECOND = "prf_is_set_uri_second";

    public static final String SELECTED_FRAME_POSITION = "prf_selected_frame_position";
    public static final String IS_ENABLED_PHOTO = "prf_isenabled_photo";


    /**
     * Save a string into shared preferences
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously and returns at once. Reads made afterwards still see
        // the new value from memory.
        editor.apply();
    }

    /**
     * Get a string from shared preferences
     */
    public static String getString(Context context, String key, String defaultValue) {
        // The default is returned if the key is missing. Reading a key that was stored as another
        // type throws ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key,defaultValue);
    }


    /**
     * Save a boolean into shared preferences
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Get a boolean from shared preferences
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key,defaultValue);
    }


    /**
     * Save an integer into shared preferences
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Get an integer from shared preferences
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key,defaultValue);
    }


    /**
     * Helper method to store int data in the preferences.
     */
    public static void storeInt(Context context, String key, int value) {
        // This writes the same file as putInt, so values stored here are readable through getInt
        // and the reverse.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Helper method to load int data from preferences.
     */
    public static int loadInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
    /**
     * Helper method to store boolean data in the preferences.
     */
    public static void storeBoolean(Context context, String key, boolean value) {
        // This writes the same file as putBoolean, so loadBoolean and getBoolean both read it.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Helper method to load boolean data from preferences.
     */
    public static boolean loadBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
