/*
 * Binds the shared detail screen to Gallery218757: its title, its photo file array, an asset
 * folder built from Gallery218757.GALLERY_FILE_PATH, and Gallery218757 as the Up target.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

/**
 * Gallery218757's detail screen.
 */
public class Gallery218757_Content extends PhotoDetailActivity {

  public Gallery218757_Content() {
    super(R.string.Gallery218757_activity_title, R.array.Gallery218757_photo_files,
        "Gallery218757/" + Gallery218757.GALLERY_FILE_PATH + "/", Gallery218757.class);
  }
}
