/*
 * Stores the watch face's settings in a private SharedPreferences file, with one static getter and
 * one setter per setting. Each getter returns the stored value, or the matching default constant
 * when the key is absent, and each setter queues its write with apply. The string keys match those
 * sent by the companion config activity, and one boolean records whether the face is square.
 */
package com.garlato.watchface.steampunk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every member is static and takes a Context, so no instance is needed and each call re-reads the
 * same named preferences file.
 */
public class PrefHelper {

    /**
     * Identical to the key strings in AnalogWatchFaceCompanionConfigActivity.
     */
    private static final String KEY_THEME = "THEME";
    private static final String KEY_ACCENT = "ACCENT";
    private static final String KEY_SWEEP = "SWEEP";
    private static final String KEY_LOGO = "LOGO";
    private static final String KEY_DATE_WIDGET = "WIDGET_DATE";
    private static final String KEY_DATE_LOC = "WIDGET_DATE_LOC";
    private static final String KEY_BATT_WIDGET = "WIDGET_BATT";
    private static final String KEY_BATT_TYPE_WIDGET = "WIDGET_BATT_TYPE";
    private static final String KEY_BATT_LOC = "WIDGET_BATT_LOC";
    private static final String KEY_SQUARE = "SQUARE";

    /**
     * Returned by the getters only while nothing is stored for the key; once a value is written,
     * it replaces the default on later reads.
     */
    public static final String DEFAULT_VALUE_SWEEP_ENABLED = "Tick";
    public static final String DEFAULT_VALUE_THEME_ENABLED = "Dark";
    public static final String DEFAULT_VALUE_ACCENT_ENABLED = "Blue";
    public static final String DEFAULT_VALUE_LOGO_ENABLED= "Show";
    public static final String DEFAULT_VALUE_DATE_WIDGET_ENABLED = "Show";
    public static final String DEFAULT_VALUE_DATE_WIDGET_LOC_ENABLED = "Left";
    public static final String DEFAULT_VALUE_BATT_WIDGET_ENABLED = "Show";
    public static final String DEFAULT_VALUE_BATT_WIDGET_TYPE_ENABLED = "Text";
    public static final String DEFAULT_VALUE_BATT_WIDGET_LOC_ENABLED = "Right";
    /**
     * Boxed Boolean; it is unboxed for getBoolean on each read.
     */
    public static final Boolean DEFAULT_VALUE_SQUARE = false;


    /**
     * Names the file holding all settings; renaming it leaves earlier values in the old file, and
     * every getter falls back to its default.
     */
    private static String PREFERENCE_NAME = "my_prefs";

    /**
     * MODE_PRIVATE limits the file to this app; the framework caches one instance per name within
     * a process, so repeated lookups are cheap.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
    }


    /**
     * getBoolean returns a primitive that is boxed on return, so the result is never null.
     */
    public static Boolean getConfigSquare(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getBoolean(KEY_SQUARE, DEFAULT_VALUE_SQUARE);
    }

    /**
     * value is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void setConfigSquare(Context context, Boolean value) {
        SharedPreferences pref = getPreferences(context);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        pref.edit().putBoolean(KEY_SQUARE, value).apply();
    }

    public static String getConfigTheme(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(KEY_THEME, DEFAULT_VALUE_THEME_ENABLED);
    }

    /**
     * Passing null makes putString act as a remove, after which getConfigTheme returns the default
     * again; the other string setters behave the same way.
     */
    public static void setConfigTheme(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString(KEY_THEME, value).apply();
    }

    public static String getConfigAccent(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(KEY_ACCENT, DEFAULT_VALUE_ACCENT_ENABLED);
    }

    public static void setConfigAccent(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString(KEY_ACCENT, value).apply();
    }

    public static String getConfigSweep(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(KEY_SWEEP, DEFAULT_VALUE_SWEEP_ENABLED);
    }

    public static void setConfigSweep(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString(KEY_SWEEP, value).apply();
    }

    public static String getConfigLogo(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(KEY_LOGO, DEFAULT_VALUE_LOGO_ENABLED);
    }

    public static void setConfigLogo(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString(KEY_LOGO, value).apply();
    }

    public static String getConfigDateWidget(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(KEY_DATE_WIDGET, DEFAULT_VALUE_DATE_WIDGET_ENABLED);
    }

    public static void setConfigDateWidget(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString(KEY_DATE_WIDGET, value).apply();
    }

    public static String getConfigDateWidgetLoc(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(KEY_DATE_LOC, DEFAULT_VALUE_DATE_WIDGET_LOC_ENABLED);
    }

    public static void setConfigDateWidgetLoc(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString(KEY_DATE_LOC, value).apply();
    }

    public static String getConfigBattWidget(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(KEY_BATT_WIDGET, DEFAULT_VALUE_BATT_WIDGET_ENABLED);
    }

    public static void setConfigBattWidget(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString(KEY_BATT_WIDGET, value).apply();
    }

    public static String getConfigBattWidgetType(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(KEY_BATT_TYPE_WIDGET, DEFAULT_VALUE_BATT_WIDGET_TYPE_ENABLED);
    }

    public static void setConfigBattWidgetType(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString(KEY_BATT_TYPE_WIDGET, value).apply();
    }

    public static String getConfigBattWidgetLoc(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getString(KEY_BATT_LOC, DEFAULT_VALUE_BATT_WIDGET_LOC_ENABLED);
    }

    public static void setConfigBattWidgetLoc(Context context, String value) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putString(KEY_BATT_LOC, value).apply();
    }

}
