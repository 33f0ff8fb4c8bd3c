/*
 * Stateless checks of Build.VERSION.SDK_INT that pick a wallpaper route, plus a call that starts
 * the system picker.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers for setting a wallpaper, read from its API level.
 */
public final class WallpaperCompat {

  private WallpaperCompat() {
  }

  /**
   * The "set as" chooser (ACTION_ATTACH_DATA) is preferred wherever the platform has
   * WallpaperManager, from Eclair on.
   */
  public static boolean prefersSetAsIntent() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
  }

  /**
   * From KitKat on the system ships a wallpaper picker that crops and sets for any app.
   */
  public static boolean hasWallpaperPicker() {
    // Example: SDK 18 gives false, 19 gives true.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  /**
   * Opens the system wallpaper picker.
   */
  public static void openWallpaperPicker(Context context) {
    Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
    // Lets the call work from a non-Activity context, where starting an activity without a new
    // task throws.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Throws ActivityNotFoundException when nothing handles ACTION_SET_WALLPAPER.
    context.startActivity(intent);
  }
}
