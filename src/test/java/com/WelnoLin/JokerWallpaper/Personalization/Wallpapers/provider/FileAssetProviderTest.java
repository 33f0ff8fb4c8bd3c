/*
 * Checks, under Robolectric, that opening a content URI with the FileAssetProvider authority whose
 * path names no asset ends in FileNotFoundException rather than returning a stream.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers.provider;

import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

  /**
   * Any other exception, or a stream returned normally, makes this test fail.
   */
  @Test(expected = FileNotFoundException.class)
  public void aPathThatNamesNoAssetIsNotFound() throws Exception {
    RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
        "content://com.WelnoLin.JokerWallpaper.Personalization.Wallpapers.provider"
        + ".FileAssetProvider/Gallery218757/gallery_1/missing.jpg"));
  }
}
