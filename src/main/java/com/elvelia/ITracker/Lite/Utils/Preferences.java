/*
 * Thin wrappers around the default SharedPreferences of the given context that store and read
 * boolean, string and int values by key. Each setter writes with commit, and each getter falls
 * back to a fixed default. All exceptions are swallowed, so a failed write is silent and a failed
 * read returns the default.
 */
package com.elvelia.ITracker.Lite.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

    public void setbool(Context context, boolean bool, String key) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, bool);
            // commit writes synchronously before returning; its success flag is ignored.
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void setstr(Context context, String Str, String key) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, Str);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void setint(Context context, int ints, String key) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, ints);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Returns null both when the key was never written and when the read throws, for example a
     * ClassCastException if the key holds a non-string value.
     */
    public String getstr(Context context, String key) {
        String get = null;
        try {
           get = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        } catch (Exception e) {

        }
        return get;
    }

    /**
     * A missing key or a failed read gives false, which looks the same as a stored false.
     */
    public boolean getbool(Context context, String key) {
        boolean get = false;
        try {
            get = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        } catch (Exception e) {

        }
        return get;
    }

    /**
     * A missing key or a failed read gives 0, which looks the same as a stored 0.
     */
    public int getint(Context context, String key) {
        int get = 0;
        try {
            get = PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
        } catch (Exception e) {

        }
        return get;
    }
}
