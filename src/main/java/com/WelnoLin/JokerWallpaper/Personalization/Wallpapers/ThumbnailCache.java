/*
 * Single shared LruCache, filled by ThumbnailLoadTask and read through loadThumbnail. sizeOf
 * counts bitmap bytes, so the budget from getInstance is in bytes and the least recently used
 * photos are evicted first.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's memory cache of decoded photos, keyed by asset path and bounded by an eighth of the
 * heap.
 */
public class ThumbnailCache extends LruCache<String, BitmapDrawable> {

  private static ThumbnailCache instance;

  private ThumbnailCache(int maxBytes) {
    super(maxBytes);
  }

  public static synchronized ThumbnailCache getInstance(Context context) {
    if (instance == null) {
      // Example: a 512 MB heap gives a 64 MB budget. The min keeps the int cast from overflowing
      // on heaps beyond 16 GB.
      instance = new ThumbnailCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8,
          Integer.MAX_VALUE));
    }
    return instance;
  }

  @Override
  protected int sizeOf(String assetPath, BitmapDrawable drawable) {
    return drawable.getBitmap().getByteCount();
  }

  /**
   * Returns the cached drawable, or null after starting the task that decodes and caches it.
   */
  public BitmapDrawable loadThumbnail(String assetPath, ThumbnailLoadTask task) {
    BitmapDrawable drawable = get(assetPath);
    if (drawable == null) {
      // An AsyncTask can run only once, so each call needs a new task; on a hit the task is left
      // unstarted.
      task.execute();
    }
    return drawable;
  }
}
