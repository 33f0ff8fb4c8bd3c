/*
 * Runs once per row of galleries(). Each test launches that gallery by its launcher intent and
 * drives it through Robolectric shadows. It checks the grid, cell recycling, the long-press menu,
 * the detail screen, the wallpaper save with its permission and media store steps, the system
 * picker fallback and sharing. Helpers build asset paths and compare what a view shows with a
 * freshly decoded asset.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job of a gallery screen, run for both galleries as the manifest starts them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

  /**
   * Positions in the long-press dialog's item list, used both to click items and to read them.
   */
  private static final int WALLPAPER_ITEM = 0;
  private static final int SHARE_ITEM = 1;
  /**
   * Used both to grant the permission and to compare the gallery's request with it.
   */
  private static final String[] WRITE_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

  /**
   * Names each run after the gallery's simple class name.
   */
  @Parameters(name = "{0}")
  public static Collection<Object[]> galleries() {
    // Each row holds the simple class name, asset folder, photo file array and title, in the
    // constructor's order.
    return Arrays.asList(new Object[][] {
        { "Gallery218757", "Gallery218757/gallery_1/", R.array.Gallery218757_photo_files,
            R.string.Gallery218757_activity_title },
        { "Gallery218760", "Gallery218760/gallery_0/", R.array.Gallery218760_photo_files,
            R.string.Gallery218760_activity_title } });
  }

  private final String galleryName;
  private final String assetFolder;
  private final int photoFilesResId;
  private final int titleResId;
  /**
   * The application the built activities run in, so shadowOf(app) sees their broadcasts and
   * grants.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Set by startGallery, which every test calls first.
   */
  private AppCompatActivity gallery;

  public GalleryTest(String galleryName, String assetFolder, int photoFilesResId, int titleResId) {
    // Qualified with this test's package, so "Gallery218757" becomes the full class name the
    // manifest lists.
    this.galleryName = getClass().getPackage().getName() + "." + galleryName;
    this.assetFolder = assetFolder;
    this.photoFilesResId = photoFilesResId;
    this.titleResId = titleResId;
  }

  @Before
  public void decodeWhereTheTaskIsStarted() {
    // Runs each AsyncTask's background work inside execute, so thumbnails are decoded during
    // setup; single tests swap in their own executor.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  @Test
  public void opensFromItsLauncherEntryWithTitleAndPhotos() {
    startGallery();

    assertEquals(app.getString(titleResId),
        ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
    // The galleries are the app's start: no screen above them, so no Up.
    assertEquals(0, gallery.getSupportActionBar().getDisplayOptions()
        & ActionBar.DISPLAY_HOME_AS_UP);
    RecyclerView grid = gallery.findViewById(R.id.recycler);
    assertEquals(3, grid.getChildCount());
    for (int position = 0; position < 3; position++) {
      ImageView thumbnail = thumbnail(grid.findViewHolderForAdapterPosition(position));
      assertTrue(shows(thumbnail, position));
      // A null tag shows that each cell's load finished and none is pending.
      assertNull(thumbnail.getTag());
    }
  }

  @Test
  public void columnsRoundUpToFillTheDisplayWidth() {
    // min(1000, 1920) / 3 = 333 px; 1000 / 333 = 3.003 columns, rounded up to 4 of 250 px.
    RuntimeEnvironment.setQualifiers("w1000dp-h1920dp-mdpi");
    // Qualifiers are set before the gallery is built, so its layout reads the new width; mdpi
    // makes dp equal px.
    startGallery();

    RecyclerView grid = gallery.findViewById(R.id.recycler);
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    // 1000 px split over 4 columns gives 250 px cells.
    assertEquals(250, thumbnail(grid.findViewHolderForAdapterPosition(0)).getLayoutParams().width);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void recycledCellKeepsNoOtherPhoto() {
    startGallery();
    RecyclerView grid = gallery.findViewById(R.id.recycler);
    RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
    // Empties the shared cache so both binds below miss and start tasks.
    ThumbnailCache.getInstance(app).evictAll();
    List<Runnable> loads = new ArrayList<>();
    // Queues the tasks' background work instead of running it: loads[0] is photo 0 and loads[1] is
    // photo 1.
    ShadowPausedAsyncTask.overrideExecutor(loads::add);

    grid.getAdapter().onBindViewHolder(cell, 0);
    grid.getAdapter().onBindViewHolder(cell, 1);
    // The second task's onPreExecute cleared the view.
    assertNull(thumbnail(cell).getDrawable());
    // The load of the cell's new photo ends first, then the one it was bound to before.
    loads.get(1).run();
    // Delivers each onPostExecute before the next load runs.
    shadowOf(Looper.getMainLooper()).idle();
    loads.get(0).run();
    shadowOf(Looper.getMainLooper()).idle();

    // Photo 1 stays: the late photo 0 result met a tag that no longer matched and was dropped.
    assertTrue(shows(thumbnail(cell), 1));
  }

  @Test
  public void longPressOffersWallpaperAndShare() {
    startGallery();

    AlertDialog menu = longPress(1);

    assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
    MenuItem wallpaper = (MenuItem) shadowOf(menu).getAdapter().getItem(WALLPAPER_ITEM);
    MenuItem share = (MenuItem) shadowOf(menu).getAdapter().getItem(SHARE_ITEM);
    assertEquals(app.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
    // Pins the gallery's menu ids: wallpaper in group 1, share in group 3 with item id 1.
    assertEquals(1, wallpaper.getGroupId());
    assertEquals(app.getString(R.string.photo_context_menu_share), share.getTitle());
    assertEquals(3, share.getGroupId());
    assertEquals(1, share.getItemId());
  }

  @Test
  public void tapOpensTheDetailScreenOfThatPhoto() {
    startGallery();

    gallery.<RecyclerView>findViewById(R.id.recycler).findViewHolderForAdapterPosition(1)
        .itemView.performClick();

    // The tap starts the same gallery's detail screen at the tapped index.
    Intent detail = shadowOf(gallery).getNextStartedActivity();
    assertEquals(galleryName + "_Content", detail.getComponent().getClassName());
    assertEquals(1, detail.getIntExtra("index_position", -1));
    // Built with that intent, so its onCreate reads index 1; with the inline executor the photo is
    // decoded during setup.
    AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(
        activityClass(detail.getComponent().getClassName()), detail).setup().get();
    ImageView photo = screen.findViewById(R.id.photo);
    assertTrue(shows(photo, 1));
    // Also rules out photo 0, which is what a missing extra would show.
    assertFalse(shows(photo, 0));
    assertEquals(app.getString(titleResId),
        ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());

    // Up is shown and leads back to the gallery.
    assertTrue((screen.getSupportActionBar().getDisplayOptions()
        & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    // The parent the platform reports for the detail screen is this gallery.
    assertEquals(galleryName,
        screen.getSupportParentActivityIntent().getComponent().getClassName());
  }

  @Test
  public void setAsWallpaperSavesANewCopyEachTimeAndOffersIt() throws IOException {
    // Granted up front so the save runs without a dialog.
    shadowOf(app).grantPermissions(WRITE_STORAGE);
    startGallery();

    // Each save takes the next free name in the pictures folder, so earlier copies are kept.
    for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg" }) {
      choose(1, WALLPAPER_ITEM);

      File copy = new File(picturesFolder(), name);
      // The copy matches the asset byte for byte.
      assertArrayEquals(assetBytes(1), Files.readAllBytes(copy.toPath()));
      // The last broadcast asks the media scanner to index the new file.
      Intent scan = shadowOf(app).getBroadcastIntents().get(
          shadowOf(app).getBroadcastIntents().size() - 1);
      assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
      assertEquals(copy.getPath(), scan.getData().getPath());
      Intent chooser = shadowOf(gallery).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      assertEquals(app.getString(R.string.set_as_chooser_title),
          chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
      Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
      assertEquals("image/*", setAs.getType());
      // The set-as intent points at a media store row, not at the file.
      assertTrue(setAs.getData().toString().startsWith(
          android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }
  }

  @Test
  public void setAsWallpaperAddsOrReusesTheMediaRowAndClosesTheLookup() {
    shadowOf(app).grantPermissions(WRITE_STORAGE);
    startGallery();

    // With no row the lookup's moveToFirst fails, so the gallery must add a row; a chooser still
    // starts.
    MediaLookup noRow = new MediaLookup(null);
    shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noRow);
    choose(1, WALLPAPER_ITEM);
    assertNotNull(shadowOf(gallery).getNextStartedActivity());
    // The lookup cursor must be closed on both paths.
    assertTrue(noRow.closed);

    MediaLookup row = new MediaLookup(7);
    shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    choose(1, WALLPAPER_ITEM);
    Intent setAs = shadowOf(gallery).getNextStartedActivity()
        .getParcelableExtra(Intent.EXTRA_INTENT);
    // An existing row's id, 7, is reused in the URI.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", setAs.getData().toString());
    assertTrue(row.closed);
  }

  @Test
  public void withoutPermissionOnlyAGrantSetsThePhoto() throws IOException {
    startGallery();

    // Without the grant, choosing wallpaper only requests the permission, with request code 2.
    choose(2, WALLPAPER_ITEM);
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    assertArrayEquals(WRITE_STORAGE, request.requestedPermissions);
    File copy = new File(picturesFolder(), "wallpaper.jpg");
    // Drops anything started so far, so the checks below see only later starts.
    shadowOf(gallery).clearNextStartedActivities();

    // Neither a denial nor an empty result array may save or start anything.
    gallery.onRequestPermissionsResult(2, WRITE_STORAGE,
        new int[] { PackageManager.PERMISSION_DENIED });
    gallery.onRequestPermissionsResult(2, WRITE_STORAGE, new int[0]);
    assertFalse(copy.exists());
    assertNull(shadowOf(gallery).getNextStartedActivity());

    // The shadow's grant matches the callback below, which must then save the photo and offer it.
    shadowOf(app).grantPermissions(WRITE_STORAGE);
    gallery.onRequestPermissionsResult(2, WRITE_STORAGE,
        new int[] { PackageManager.PERMISSION_GRANTED });
    assertArrayEquals(assetBytes(2), Files.readAllBytes(copy.toPath()));
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
  }

  @Test
  public void rationaleDialogOkRequestsPermissionAndCancelDoesNothing() {
    startGallery();
    // Makes the gallery explain the request in a dialog first.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_STORAGE[0], true);

    choose(1, WALLPAPER_ITEM);
    android.support.v7.app.AlertDialog rationale =
        (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    // Runs the work the click posts to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
    // Cancel leaves no request.
    assertNull(shadowOf(gallery).getLastRequestedPermission());

    choose(1, WALLPAPER_ITEM);
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // OK requests with the same code 2.
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
  }

  @Test
  public void whenNoActivityTakesTheChooserThePickerOrSetStreamSetsTheWallpaper() {
    shadowOf(app).grantPermissions(WRITE_STORAGE);
    // Makes startActivity throw for intents nothing resolves, so the set-as chooser finds no taker
    // and the gallery falls back.
    shadowOf(app).checkActivities(true);
    ComponentName picker = new ComponentName("system", "system.WallpaperPicker");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
    IntentFilter pickerFilter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
    // The default category is what lets an implicit start resolve to the picker.
    pickerFilter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, pickerFilter);
    startGallery();

    choose(1, WALLPAPER_ITEM);
    // With a picker present on the current level, the fallback starts it.
    assertEquals(Intent.ACTION_SET_WALLPAPER,
        shadowOf(gallery).getNextStartedActivity().getAction());

    // Before KitKat the platform has no picker that takes any app's request.
    int sdk = Build.VERSION.SDK_INT;
    // SDK 18 makes hasWallpaperPicker false; the finally block restores the level so later code
    // sees the real one.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
    try {
      choose(1, WALLPAPER_ITEM);
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
    // With no picker route nothing starts, and the gallery sets the stream itself.
    assertNull(shadowOf(gallery).getNextStartedActivity());
    // The system's answer to setStream, then a later change made elsewhere.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    // Only the first change is answered with a toast.
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(app.getString(R.string.wallpaper_set_successfully),
        ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shareHandsOutTheAssetThroughTheAppsProvider() throws IOException {
    startGallery();

    choose(1, SHARE_ITEM);

    // Share goes through a chooser titled share_using.
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(app.getString(R.string.share_using),
        chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The authority is the provider's full class name and the path is the asset's, so
    // FileAssetProvider can map it back.
    assertEquals("content://com.WelnoLin.JokerWallpaper.Personalization.Wallpapers"
        + ".provider.FileAssetProvider/" + assetPath(1), stream.toString());
    // Reading through the content resolver reaches FileAssetProvider.openAssetFile.
    try (InputStream in = app.getContentResolver().openInputStream(stream)) {
      assertArrayEquals(assetBytes(1), in.readAllBytes());
    }
  }

  /** The media store's answer to a lookup of the _ID column: one row with the given id, or none. */
  private static final class MediaLookup extends BaseCursor {
    /**
     * Null means the lookup finds no row.
     */
    private final Integer id;
    /**
     * Set by close so the tests can check that the gallery closed the cursor.
     */
    boolean closed;

    MediaLookup(Integer id) {
      this.id = id;
    }

    @Override
    public boolean moveToFirst() {
      // Gives an empty result when no id was given.
      return id != null;
    }

    @Override
    public int getColumnIndex(String column) {
      // Only the _ID column exists, at index 0.
      return MediaStore.Images.Media._ID.equals(column) ? 0 : -1;
    }

    @Override
    public int getInt(int column) {
      return id;
    }

    @Override
    public void close() {
      closed = true;
    }
  }

  /**
   * Looks for the gallery among the package's launcher entries and fails if it is not one, then
   * builds it with that launcher intent through setup.
   */
  private void startGallery() {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    Intent entry = null;
    for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
      if (info.activityInfo.name.equals(galleryName)) {
        entry = new Intent(launcher).setClassName(app, galleryName);
      }
    }
    assertNotNull(galleryName + " is no launcher entry", entry);
    gallery = (AppCompatActivity) Robolectric.buildActivity(activityClass(galleryName), entry)
        .setup().get();
  }

  private AlertDialog longPress(int position) {
    // Long-presses the cell's whole item view; the gallery answers with an AlertDialog, which is
    // returned as the latest one shown.
    gallery.<RecyclerView>findViewById(R.id.recycler).findViewHolderForAdapterPosition(position)
        .itemView.performLongClick();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private void choose(int position, int menuItem) {
    // Clicks the item, then idles so work the click posts to the main looper runs before any
    // check.
    shadowOf(longPress(position)).clickOnItem(menuItem);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static ImageView thumbnail(RecyclerView.ViewHolder cell) {
    return cell.itemView.findViewById(R.id.thumbnail);
  }

  /**
   * Unchecked cast; a class that cannot be found fails the test with its name instead of an
   * exception.
   */
  @SuppressWarnings("unchecked")
  private static Class<? extends android.app.Activity> activityClass(String name) {
    try {
      return (Class<? extends android.app.Activity>) Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new AssertionError(name + " is missing", e);
    }
  }

  private File picturesFolder() {
    // The "Joker Wallpaper" folder under public Pictures, where the saved copies are expected.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Joker Wallpaper");
  }

  private String assetPath(int index) {
    // Joined the same way as in PhotoDetailActivity: folder plus the array's file name.
    return assetFolder + app.getResources().getStringArray(photoFilesResId)[index];
  }

  private byte[] assetBytes(int index) throws IOException {
    try (InputStream in = app.getAssets().open(assetPath(index))) {
      return in.readAllBytes();
    }
  }

  /**
   * True only when the view has a drawable whose bitmap matches a fresh decode of that asset in
   * size and pixels.
   */
  private boolean shows(ImageView view, int index) {
    try {
      byte[] photo = assetBytes(index);
      return view.getDrawable() != null && ((BitmapDrawable) view.getDrawable()).getBitmap()
          .sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length));
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }
}
