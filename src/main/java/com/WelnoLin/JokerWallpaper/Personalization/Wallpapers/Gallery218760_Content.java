/*
 * Binds the shared detail screen to Gallery218760's title and photo array, the fixed folder
 * "Gallery218760/gallery_0/", and Gallery218760 as the Up target.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

/**
 * Gallery218760's detail screen.
 */
public class Gallery218760_Content extends PhotoDetailActivity {

  public Gallery218760_Content() {
    super(R.string.Gallery218760_activity_title, R.array.Gallery218760_photo_files,
        "Gallery218760/gallery_0/", Gallery218760.class);
  }
}
