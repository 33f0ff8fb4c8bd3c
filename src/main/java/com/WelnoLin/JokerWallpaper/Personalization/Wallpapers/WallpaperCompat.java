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
   * The "set as" chooser (ACTION_ATTACH_DATA) is preferred from Eclair, where WallpaperManager
   * and the platform's crop-and-set handling came in.
   */
  public static boolean prefersSetAsIntent() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
  }

  /**
   * The system wallpaper picker takes any app's request from KitKat on.
   */
  public static boolean hasWallpaperPicker() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  /**
   * Opens the system wallpaper picker.
   */
  public static void openWallpaperPicker(Context context) {
    Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
