/*
 * Reads the stored theme id from the default shared preferences, giving 0 if it was never written.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Display settings kept in the app's default shared preferences.
 */
public final class DisplayPrefs {

  private static final String KEY_THEME_ID = "theme_id";

  private DisplayPrefs() {
  }

  public static int getThemeId(Context context) {
    // The value must have been stored as an int; getInt throws ClassCastException otherwise.
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_THEME_ID, 0);
  }
}
