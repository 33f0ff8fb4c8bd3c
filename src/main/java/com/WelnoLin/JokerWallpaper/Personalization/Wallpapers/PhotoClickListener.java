/*
 * Single-method callback that reports which photo, by index, a gallery cell's tap picked.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

/**
 * Told by a gallery cell when the user taps its thumbnail.
 */
public interface PhotoClickListener {
  void onPhotoSelected(int photoIndex);
}
