/*
 * Read-only provider. openAssetFile maps a URI's path straight onto an asset and returns its
 * descriptor, getType always claims JPEG, and the table methods report no rows and no changes, so
 * a receiver can only open the stream.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to other apps: content://&lt;authority&gt;/&lt;asset path&gt;.
 */
public class FileAssetProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    try {
      return getContext().getAssets().openFd(uri.getPath().substring(1));
    } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {
      // openAssetFile may only throw FileNotFoundException, so other I/O failures are rewrapped,
      // keeping their message.
      throw new FileNotFoundException(e.getMessage());
    }
  }

  /**
   * The type the app's share intent states for its photos.
   */
  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }
}
