/*
 * Shows the photos bundled as app assets in a thumbnail grid and lets the user open, share or set
 * one as wallpaper. onCreate sizes square thumbnails to the screen and hands them to PhotoAdapter,
 * whose view holders send taps to onPhotoSelected and build a long-press menu that
 * onContextItemSelected acts on. Setting a wallpaper first needs write-storage permission; the
 * chosen position is kept in selectedPosition so onRequestPermissionsResult can resume. Depending
 * on the API level, the photo is then copied to public Pictures and offered through a "Set as"
 * chooser, or streamed straight to WallpaperManager. The settingWallpaper flag links those direct
 * calls to the broadcast receiver that shows the success toast.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery218757 extends AndromoActivity implements PhotoClickListener {
  /**
   * Thumbnail file names, read by PhotoAdapter; the positions here are taken to match those in the
   * full-size array below, since a grid position is passed straight to getPhotoAssetPath.
   */
  static final int GALLERY_PHOTO_INDEX_ARRAY_RESID =
      R.array.Gallery218757_photo_index_files;
  /**
   * Full-size photo file names, indexed by the same position as the thumbnail array.
   */
  private static final int GALLERY_PHOTO_FILES_ARRAY_RESID =
      R.array.Gallery218757_photo_files;
  /**
   * Subfolder inside the "Gallery218757" asset directory; thumbnail keys and full-size paths are
   * both built as Gallery218757/gallery_1/<name>.
   */
  protected static final String GALLERY_FILE_PATH = "gallery_1";

  private static AndromoActivity.NavigationHelper navHelper =
      new AndromoActivity.NavigationHelper();

  /**
   * Used both to request the permission and to match the answer in onRequestPermissionsResult.
   */
  private static final int  WRITE_EXTERNAL_STORAGE_REQ_CODE        = 2;

  private int columnCount;
  /**
   * 1 selects a GridLayoutManager with spacing; 0 or any other value selects a plain vertical
   * list.
   */
  private int layoutMode = 1;
  private int thumbnailSize;

  PhotoAdapter photoAdapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  public static final String EXTRA_PHOTO_INDEX = "index_position";
  private static final String DETAIL_ACTIVITY_CLASSNAME =
      "com.WelnoLin.JokerWallpaper.Personalization.Wallpapers.Gallery218757_Content";

  /**
   * Read once when the class loads, so a flag change takes effect only in a new process.
   */
  private static final boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
  private static final boolean canShare = true;

  int themeId = -1;
  private int savedIndex = -1;
  /**
   * Set true just before a direct WallpaperManager.setStream and cleared by the receiver or on
   * IOException, so the toast appears only for changes this activity made directly, not for those
   * made through the chooser.
   */
  private boolean settingWallpaper = false;
  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
  int permissionRequestCode;
  private int selectedPosition;

  /**
   * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; as an inner
   * class it reads and clears the activity's flag.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (settingWallpaper) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
            .show();
        settingWallpaper = false;
      }
    }
  }

  private Uri exportPhotoToPictures(int photoIndex, boolean isWallpaper) {
    Uri mediaUri = null;
    String assetPath = getPhotoAssetPath(photoIndex);
    String fileName;
    String fileExtension;
    if (assetPath != "") {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null) {
        fileName = assetUri.getLastPathSegment();
        // The extension keeps its dot: "beach.png" gives ".png", and a name without a dot gives
        // "".
        fileExtension = (fileName != null && fileName.lastIndexOf(".") >= 0)
            ? fileName.substring(fileName.lastIndexOf(".")) : "";

        // Wallpaper copies drop the original base name but keep the extension, so "beach.png"
        // becomes "wallpaper.png" (numbered if it already exists).
        if (isWallpaper) {
          if (fileName == null || "".equals(fileName)) {
            fileName = "wallpaper";
            fileExtension = ".jpg";
          } else {
            fileExtension = fileName.lastIndexOf(".") >= 0
                ? fileName.substring(fileName.lastIndexOf(".")) : "";
            fileName = "wallpaper";
          }
        } else {
          if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExtension = ".jpg";
          }
        }

        File mediaFile = null;
        String outputFileUrl = null;
        File imagesDir;
        // getExternalStoragePublicDirectory exists only from API level 8, so older devices build
        // the Pictures path by hand.
        if (Build.VERSION.SDK_INT >= 8) {
          imagesDir = new File(
              Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), File.separator + "Joker Wallpaper");
        } else {
          imagesDir = new File(Environment.getExternalStorageDirectory()
              + File.separator + "Pictures" + File.separator + "Joker Wallpaper");
        }

        // The result of mkdirs is not checked; if the folder is missing, opening the output stream
        // throws and the catch below removes the file.
        if (!imagesDir.exists()) {
          imagesDir.mkdirs();
        }
        String filePath = imagesDir.getAbsolutePath();

        if (filePath != null) {
          outputFileUrl = buildUniqueFileUrl(filePath, fileName, fileExtension);
        }
        if (outputFileUrl != null) {
          mediaUri = Uri.parse(outputFileUrl);
          if (mediaUri != null) {
            mediaFile = new File(mediaUri.getPath());
          }
        }
        if (mediaFile != null) {
          try {
            // openFd works only for assets stored uncompressed in the package. Otherwise it
            // throws, the exception is logged here and a partial copy is removed, so no media row
            // is made for it.
            copyAssetToFile(this.getResources().getAssets().openFd(assetPath), mediaFile);
            // Asks the media scanner to index the new file so gallery apps and MediaStore can see
            // it.
            sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
          } catch (IOException e) {
            e.printStackTrace();
            mediaFile.delete();
          }
        }
      }
    }
    return mediaUri;
  }

  private static Uri findOrInsertMediaUri(Context context, File file) {

    String filePath = file.getAbsolutePath();
    ContentResolver contentResolver = context.getContentResolver();
    String[] projection = { MediaStore.Images.ImageColumns._ID };
    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
      } else if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
        return null;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  private static String buildUniqueFileUrl(
      final String directory, final String fileName, final String extension) {
    String finalFileName = fileName + extension;
    File file = new File(directory, finalFileName);

    int counter = 0;
    while (file.exists()) {
      counter++;
      finalFileName = fileName + counter + extension;
      file = new File(directory, finalFileName);
    }
    return "file://" + directory + File.separator + finalFileName;
  }

  /**
   * Streams the asset in 8 KB chunks and logs, then rethrows, any IOException so the caller can
   * delete the target. Closing the buffered output in finally also flushes its last partial
   * buffer, so without that close the file could end short.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFDesc, File targetFile)
      throws IOException {

    InputStream fileInputStream = null;
    OutputStream fileOutputStream = null;

    try {
      byte[] buffer = new byte[8192];

      fileInputStream =
          new BufferedInputStream(assetFDesc.createInputStream());
      fileOutputStream =
          new BufferedOutputStream(new FileOutputStream(targetFile));

      int bytesRead;
      while ((bytesRead = fileInputStream.read(buffer)) != -1) {
        fileOutputStream.write(buffer, 0, bytesRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (fileInputStream != null) {
          fileInputStream.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a grid position to "Gallery218757/gallery_1/<name>", or to "" when the array entry is
   * empty; a position outside the array throws ArrayIndexOutOfBoundsException.
   */
  private String getPhotoAssetPath(int photoIndex) {
    String[] photoFileNames =
        getResources().getStringArray(GALLERY_PHOTO_FILES_ARRAY_RESID);
    String assetPath = "";
    if (!"".equals(photoFileNames[photoIndex])) {
      assetPath = "Gallery218757/" + GALLERY_FILE_PATH + "/" + photoFileNames[photoIndex];
    }
    return assetPath;
  }

  /**
   * From API 9, or whenever WallpaperCompat prefers it, the photo goes through the "Set as"
   * chooser; otherwise the asset is streamed directly into WallpaperManager. The flag is raised
   * before setStream so the change broadcast turns into a success toast, and lowered on
   * IOException, where a failure toast is shown instead.
   */
  private void applyWallpaper(int photoIndex) {
    if (canSetWallpaper) {
      if ((Build.VERSION.SDK_INT >= 9) || WallpaperCompat.prefersSetAsIntent()) {
        launchSetAsIntent(photoIndex);
      } else {
        String assetPath = getPhotoAssetPath(photoIndex);
        if (assetPath != "") {
          try {
            // AssetManager.open also reads compressed assets, unlike the openFd used when
            // exporting.
            InputStream assetStream = this.getResources().getAssets().open(assetPath);
            settingWallpaper = true;
            try {
              WallpaperManager.getInstance(this).setStream(assetStream);
            } finally {
              // Closed in finally so the asset stream is released even if setStream throws.
              assetStream.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            settingWallpaper = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Exports the photo (named wallpaper<ext>, since canSetWallpaper is true inside this guard),
   * resolves a MediaStore Uri for the copy and offers it with ACTION_ATTACH_DATA, the system's
   * "Set as" action. If no app can handle the chooser, it falls back to the system wallpaper
   * picker, then to a direct setStream as in applyWallpaper.
   */
  private void launchSetAsIntent(int photoIndex) {
    if (canSetWallpaper) {
      String assetPath = getPhotoAssetPath(photoIndex);
      if (assetPath != "") {
        Uri exportedUri = exportPhotoToPictures(photoIndex, canSetWallpaper);
        Uri mediaUri = findOrInsertMediaUri(this, new File(exportedUri.getPath()));
        if (mediaUri != null) {
          Intent launchIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          launchIntent.setDataAndType(mediaUri, "image/*");
          launchIntent.putExtra("mimeType", "image/*");
          // Receivers get read and write access to the MediaStore row through these grants.
          launchIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
              Intent.FLAG_GRANT_READ_URI_PERMISSION);
          Intent chooser = Intent.createChooser(launchIntent,
              getString(R.string.set_as_chooser_title));
          // The chooser needs NEW_TASK to be started in its own task.
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chooser);
          } catch (ActivityNotFoundException e) {
            if (WallpaperCompat.hasWallpaperPicker()) {
              WallpaperCompat.openWallpaperPicker(this);
            } else {
              try {
                if (assetPath != "") {
                  try {
                    settingWallpaper = true;
                    InputStream assetStream = this.getResources().getAssets().open(assetPath);
                    try {
                      WallpaperManager.getInstance(this).setStream(assetStream);
                    } finally {
                      assetStream.close();
                    }
                    getActivityTitleForAnalytics();
                  } catch (IOException e2) {
                    settingWallpaper = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException e3) {
                // Not much we can do here.
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adapter over the thumbnail name array, read once in its constructor; the item count is that
   * array's length, and every item is a square view thumbnailWidth pixels wide. Drawables come
   * from the shared ThumbnailCache.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    String[] photoFiles;
    int photoIndexResId = GALLERY_PHOTO_INDEX_ARRAY_RESID;
    private final LayoutInflater inflater;
    private ThumbnailCache thumbnailCache = null;
    private int thumbnailWidth;
    private PhotoClickListener clickListener;
    Resources resources;

    public PhotoAdapter(Context context, int width, PhotoClickListener listener) {
      inflater = LayoutInflater.from(context);
      this.thumbnailCache = ThumbnailCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoIndexResId);
      thumbnailWidth = width;
      this.clickListener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(itemView, thumbnailWidth, clickListener);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
      if (holder != null && holder.thumbnail != null) {
        // The full asset path doubles as the cache key and as the view tag.
        String url = GALLERY_FILE_PATH + "/" + photoFiles[position];
        url = "Gallery218757/" + url;

        ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, url);
        // The tag holds the url while the image may still be pending and is cleared at once when
        // the cache already has the drawable.
        holder.thumbnail.setTag(url);

        // Returns the cached drawable, or null; the task is passed along for the case where
        // nothing is cached.
        BitmapDrawable cachedDrawable = thumbnailCache.loadThumbnail(url, task);

        if (cachedDrawable != null) {
          holder.thumbnail.setImageDrawable(cachedDrawable);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public int getItemCount() {
      return photoFiles.length;
    }

    /**
     * Forwards taps to the listener with the adapter position. The long-press menu is attached
     * only if wallpaper or sharing is enabled.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private PhotoClickListener itemClickListener;

      public PhotoViewHolder(View itemView, int thumbnailWidth, PhotoClickListener clickListener) {
        super(itemView);
        itemClickListener = clickListener;
        itemView.setOnClickListener(this);

        if (canSetWallpaper || canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(
              new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth));
        }
      }

      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending; it
          // is passed on unchanged.
          int position = getAdapterPosition();
          itemClickListener.onPhotoSelected(position);
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v,
          ContextMenu.ContextMenuInfo menuInfo) {
        // The position is stored as each menu item's id and the action as its group id (1 =
        // wallpaper, 3 = share); onContextItemSelected reads both back.
        int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
          menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
          menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * Resolves the detail activity by class name and passes the tapped index as EXTRA_PHOTO_INDEX.
   * CLEAR_TOP brings an existing instance to the top of the stack instead of stacking a new one,
   * and a missing class means nothing opens.
   */
  @Override
  public final void onPhotoSelected(int photoIndex) {
    Intent intent = null;
    Class activityClass = null;
    try {
      activityClass = Class.forName(DETAIL_ACTIVITY_CLASSNAME);
      intent = new Intent(this, activityClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra(EXTRA_PHOTO_INDEX, photoIndex);
      ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException e) {
      // Ignored: the detail activity class is not available.
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered before any wallpaper can be set from this screen, so every change broadcast
    // reaches the flag check.
    registerReceiver(wallpaperChangeReceiver, intentFilter);

    // -1 means the theme id has not been read from the display prefs yet.
    if (themeId == -1) {
      themeId = DisplayPrefs.getThemeId(this);
    }
    setToolbarTitle(R.string.Gallery218757_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Picks about a third of the shorter side, then rounds the column count up and divides the
      // width evenly. At 1080x1920: min(360, 640) = 360, 1080/360 = 3 columns, size 360. At
      // 1920x1080: 360, 1920/360 = 5 < 5.33 so 6 columns, size 1920/6 = 320.
      thumbnailSize = Math.min(display.getWidth() / 3,
          display.getHeight() / 3);
      columnCount =  display.getWidth() / thumbnailSize;
      if (columnCount < (double) display.getWidth() / thumbnailSize) {
        ++columnCount;
      }
      thumbnailSize = display.getWidth() / columnCount;
      recyclerView.setHasFixedSize(true);
      switch (layoutMode) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }

      recyclerView.setLayoutManager(layoutManager);

      photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
      if (layoutMode == 1) {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(photoAdapter);
    }
    AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
  }

  /**
   * Only the write-storage request is handled here: on a grant it resumes the wallpaper action for
   * the position saved in onContextItemSelected; a denial does nothing.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      String permissions[],
      int[] grantResults) {
    switch (requestCode) {
      case WRITE_EXTERNAL_STORAGE_REQ_CODE: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          applyWallpaper(selectedPosition);
        }
        return;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * The item id carries the grid position and the group id the action. Group 1 sets a wallpaper
   * once write-storage permission is held, asking first (with a rationale dialog when Android
   * advises one). Group 3 shares the asset through a content provider Uri. Handled groups return
   * true; an unknown group or a -1 id goes to the superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    final int position = item.getItemId();
    if (position != -1) {
      Intent shareIntent = null;
      switch (item.getGroupId()) {
        case 1:
          if (canSetWallpaper) {
            permissionRequestCode = WRITE_EXTERNAL_STORAGE_REQ_CODE;
            // Saved before any permission request, because onRequestPermissionsResult runs later
            // and reads only this field.
            selectedPosition = position;
            if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String requestText = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener =
                    new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                    // Only OK starts the system request; Cancel dismisses the dialog without
                    // asking.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                      ActivityCompat.requestPermissions(Gallery218757.this,
                          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                          permissionRequestCode);
                    }
                  }
                };
                new AlertDialog.Builder(this)
                    .setMessage(requestText)
                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                    .create()
                    .show();
              } else {
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQ_CODE);
              }
            } else {
              // Permission already granted, so the wallpaper is applied at once.
              applyWallpaper(selectedPosition);
            }
          }
          break;
        case 2:
          //  Do nothing
          break;
        case 3:
          if (canShare) {
            if (canShare) {
              shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");
              String assetPath = getPhotoAssetPath(position);
              if (assetPath != "") {
                // The Uri names the asset path under the provider authority, so nothing is copied
                // to storage for sharing; the provider serves the bytes.
                Uri photoUri = Uri.parse(
                    "content://"
                    + "com.WelnoLin.JokerWallpaper.Personalization.Wallpapers.provider.FileAssetProvider"
                    + "/" + assetPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                // Wrapped in a chooser so the user picks the target app each time.
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
              } else {
                shareIntent = null;
              }
            } else {
              shareIntent = null;
            }
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
        default:
          return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // Loads the banner again once the base class reports the delayed ad load.
    AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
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
    return false;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery218757_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean isParentReachable() {
    return navHelper.isParentReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver in onCreate; without it the receiver would stay registered
    // after the activity is destroyed.
    unregisterReceiver(wallpaperChangeReceiver);
  }
}
