/*
 * Compile-time switches; isWallpaperDisabled always returns false because its constant is false.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

/**
 * Features switched off in this build of the app.
 */
public final class FeatureFlags {

  private static final boolean WALLPAPER_DISABLED = false;

  private FeatureFlags() {
  }

  public static boolean isWallpaperDisabled() {
    return WALLPAPER_DISABLED;
  }
}
