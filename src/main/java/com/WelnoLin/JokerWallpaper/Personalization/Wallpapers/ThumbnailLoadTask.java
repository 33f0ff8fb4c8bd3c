/*
 * Started by ThumbnailCache.loadThumbnail on a miss. onPreExecute blanks the view on the main
 * thread, doInBackground opens, decodes and caches the asset, and onPostExecute hands the result
 * to the view only if the tag check passes.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo from the assets off the main thread and caches it. The view gets the photo only
 * while its tag still equals the photo's path: a view rebound to another photo keeps none of this
 * one.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

  private final ImageView imageView;
  private final String assetPath;
  private final Resources resources;

  public ThumbnailLoadTask(ImageView imageView, String assetPath) {
    this.imageView = imageView;
    this.assetPath = assetPath;
    this.resources = imageView.getResources();
  }

  @Override
  protected void onPreExecute() {
    // The view may still show the photo it was bound to before.
    imageView.setImageDrawable(null);
  }

  @Override
  protected BitmapDrawable doInBackground(Void... params) {
    try (InputStream in = resources.getAssets().open(assetPath)) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      // decodeStream gives null for data it cannot decode; nothing is cached then, so a later load
      // tries again.
      if (bitmap == null) {
        return null;
      }
      BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
      // Cached even if the view has since moved on, so the next binding of this path is a hit.
      ThumbnailCache.getInstance(imageView.getContext()).put(assetPath, drawable);
      return drawable;
    } catch (IOException e) {
      // A missing asset leaves the view blank with its tag still set.
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    // Example: a cell bound to photo 0 and then photo 1 has photo 1's path as its tag. If load 1
    // ends first, it shows its photo and clears the tag; load 0 then finds null and drops its
    // result.
    if (drawable != null && assetPath.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      imageView.setTag(null);
    }
  }
}
