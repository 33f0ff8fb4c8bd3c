/*
 * Subclasses supply only the constructor values. onCreate turns the intent's index into an asset
 * path, then shows that photo at once from ThumbnailCache or leaves it to a ThumbnailLoadTask.
 * getParentClassNamesArray names the gallery class, so AndromoActivity turns on Up.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: shows the photo at the intent's "index_position" under the gallery's
 * title. Up returns to the gallery.
 */
public abstract class PhotoDetailActivity extends AndromoActivity {

  private final int titleResId;
  private final int photoFilesResId;
  private final String assetFolder;
  private final Class<?> galleryClass;

  /**
   * @param assetFolder the folder the photo files are in, e.g. "Gallery218757/gallery_1/".
   */
  protected PhotoDetailActivity(int titleResId, int photoFilesResId, String assetFolder,
      Class<?> galleryClass) {
    this.titleResId = titleResId;
    this.photoFilesResId = photoFilesResId;
    this.assetFolder = assetFolder;
    this.galleryClass = galleryClass;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, so the toolbar is already the action bar that shows this title.
    setToolbarTitle(titleResId);

    // With no extra the first photo is shown; an index past the array's end throws
    // ArrayIndexOutOfBoundsException.
    int photoIndex = getIntent().getIntExtra("index_position", 0);
    // Folder and file name are joined as they stand, so assetFolder must end in a slash.
    String assetPath = assetFolder + getResources().getStringArray(photoFilesResId)[photoIndex];
    ImageView photo = findViewById(R.id.photo);
    // The tag must be set before loading, because ThumbnailLoadTask only fills a view whose tag
    // equals its path. On a cache hit no task runs, so the tag is cleared here instead.
    photo.setTag(assetPath);
    BitmapDrawable drawable = ThumbnailCache.getInstance(this)
        .loadThumbnail(assetPath, new ThumbnailLoadTask(photo, assetPath));
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      photo.setTag(null);
    }
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_detail_main);
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(titleResId);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Detail";
  }

  @Override
  protected boolean isParentReachable() {
    return NavigationHelper.isParentReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray() {
    // The single name is a class that exists and is not this screen, so NavigationHelper reports a
    // reachable parent.
    return new String[] { galleryClass.getName() };
  }
}
