/*
 * Shows the app's bundled photos as a thumbnail grid, opens a detail screen when one is tapped,
 * and offers wallpaper and share actions from a long-press context menu. The adapter builds
 * thumbnails from one string array, while the actions resolve full-size asset paths from a second
 * array by the same position, so the two arrays must stay aligned. Setting a wallpaper checks the
 * write-storage permission, copies the asset into the public pictures folder, registers it with
 * the media store and launches a "set as" chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast only while wallpaperPending is set.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

/**
 * Displays the grid of image thumbnails in a RecyclerView.
 */
public class Gallery218760
        extends AndromoActivity implements PhotoClickListener {

    /**
     * Both are computed in onCreate from the display size and stay 0 until then; thumbSize is also
     * handed to the adapter.
     */
    private int thumbSize = 0;
    private int columnCount = 0;

    /**
     * -1 means "not loaded yet"; onCreate replaces it with the theme from DisplayPrefs.
     */
    int themeId = -1;

    /**
     * Static, so the nested static IndexViewHolder can read these flags when it builds the context
     * menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is loaded, from FeatureFlags.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    private int selectedIndex = -1;
    /**
     * Set just before a wallpaper is streamed to WallpaperManager, and cleared by the receiver or
     * by an IOException, so the toast only follows changes started here.
     */
    private boolean wallpaperPending = false;
    /**
     * Static, so every instance of this screen shares one helper.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    /**
     * 1 selects a grid and adds spacing between cells; 0 or any other value selects a
     * single-column list.
     */
    private int layoutMode = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoIndexAdapter adapter;

    /**
     * Holds the request code for the storage permission, so the rationale dialog's OK button can
     * send the same code that onRequestPermissionsResult checks.
     */
    int permissionRequestCode;
    /**
     * Keeps the chosen photo's position while the permission request is pending, because the
     * result arrives later in onRequestPermissionsResult.
     */
    private int pendingItemPosition;

    /**
     * Shows a confirmation toast when a wallpaper set from this screen has been applied.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * ACTION_WALLPAPER_CHANGED fires for any wallpaper change on the device, so the flag check
         * limits the toast to changes this screen started.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // Clearing the flag makes a later change from another app show no toast.
                wallpaperPending = false;
            }
        }
    }

    private Uri saveWallpaperFile(final int position,boolean forWallpaper) {

        final String url = getPhotoPath(position);
        Uri inputUri = null;
        Uri outputUri = null;
        File outFile = null;

        if (url != "") {

            inputUri = Uri.parse(url);

            if ( inputUri != null) {

                // The asset path is parsed as a Uri only to get its last segment, e.g.
                // "Gallery218760/gallery_0/x.jpg" gives "x.jpg".
                String filename = inputUri.getLastPathSegment();
                // The extension is taken from the last dot and keeps it, e.g. "pic.png" gives
                // ".png". A name without a dot has none.
                String extension = (filename != null && filename.lastIndexOf(".") >= 0)
                        ? filename.substring(filename.lastIndexOf(".")) : "";

                if(forWallpaper){
                    if(filename != null && !"".equals(filename))
                    {
                        // Recomputes the same extension as above, so the saved copy keeps the
                        // asset's type under the fixed base name.
                        extension = filename.lastIndexOf(".") >= 0
                                ? filename.substring(filename.lastIndexOf(".")) : "";
                        filename = "wallpaper";

                    }else{
                        // An asset name that is missing or empty falls back to "wallpaper.jpg".
                        filename = "wallpaper";
                        extension = ".jpg";
                    }

                }else{

                    // When not saving for a wallpaper, the asset's own file name is kept, with
                    // "image.jpg" used only if there is no name.
                    if(filename == null || "".equals(filename)){
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File mediaDir;

                // getExternalStoragePublicDirectory exists only from API level 8, so older devices
                // build the same Pictures path by hand.
                if(Build.VERSION.SDK_INT >= 8 ) {
                    mediaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator +"Joker Wallpaper");
                }else{
                    mediaDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +"Joker Wallpaper");
                }

                if (!mediaDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    mediaDir.mkdirs();
                }

                String outputPath = mediaDir.getAbsolutePath();
                if(outputPath != null) {
                    outputPath = uniqueFileUrl(outputPath, filename , extension);
                }

                if (outputPath != null) {
                    outputUri = Uri.parse(outputPath);
                    if (outputUri != null) {
                        outFile = new File(outputUri.getPath());
                    }
                }

                if (outFile != null) {

                    AssetFileDescriptor fd;

                    try {
                        // openFd only works for assets that are stored uncompressed in the
                        // package; a compressed asset throws an IOException here, which the catch
                        // below handles.
                        fd = getResources().getAssets().openFd(url);

                        copyAssetToFile(fd, outFile);

                        // Ask the media scanner to index the saved file.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(intent);


                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so insertMediaUri makes no row for it.
                        outFile.delete();
                    }
                }

            }
        }

        // Null when the photo entry is empty.
        return outputUri;
    }


    private static Uri insertMediaUri(Context context, File outputFile) {
        Uri uri = null;
        String imagePath = outputFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The row id is appended to the images collection Uri, e.g. id 42 gives
            // ".../images/media/42".
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (outputFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on every path, whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    private static String uniqueFileUrl(String path,String filename, String extension) {

        String uniqueFilename = filename+extension;

        File file = new File(path, uniqueFilename);

        // i starts at 0 while the suffix uses i + 1, so the first numbered name ends in 1, not 0.
        for (int i = 0; file.exists(); i++) {
            uniqueFilename = filename + (i + 1) + extension;
            file = new File(path, uniqueFilename);
        }

        return "file://" + path + File.separator + uniqueFilename;
    }

    /**
     * Streams the asset into outFile in 8 KB chunks. Any IOException is printed and rethrown, so
     * the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd,File outFile) throws IOException {

        OutputStream out = null;
        InputStream in = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int c;
            // read returns -1 at the end of the stream; each chunk writes only the c bytes it
            // actually read, which can be fewer than the buffer size.
            while ((c = in.read(buf)) != -1) {
                out.write(buf, 0, c);
            }
        }catch (IOException e) {
            e.printStackTrace();
            throw e;
        }finally{
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output stream also flushes its last partial buffer to
                    // the file.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Returns the asset path of a photo file contained by the app, given
     * its position within the photo array.
     *
     * Returns an empty string if the array entry at that position is empty.
     *
     * @param position The position of the photo in the photo array.
     * @return The asset path of the photo file, or an empty string if the
     *         entry is empty.
     */
    private String getPhotoPath(final int position) {
        // The array is read again on each call; a position outside its range throws
        // ArrayIndexOutOfBoundsException.
        final String photoPaths[] = getResources().getStringArray(R.array.Gallery218760_photo_files);
        // A non-empty entry such as "x.jpg" becomes "Gallery218760/gallery_0/x.jpg", the same
        // prefix the adapter uses for thumbnails.
        return !"".equals(photoPaths[position]) ? "Gallery218760" + "/" + "gallery_0" + "/" + photoPaths[position] : "";
    }


    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared helper, which is passed this activity and the
        // "material" key.
        return Gallery218760.navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The class names used for parent navigation come from a resource array rather than from
        // code.
        return getResources().getStringArray(R.array.activity_000_classes);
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Both analytics values are fixed: a type label and the localized screen title.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery218760_activity_title);
    }

    @Override
    protected void setContentView() {
        // The grid screen uses the photo_index_main layout, which must contain a recycler view
        // with the id recycler.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered for the lifetime of the activity and released in onDestroy.
        registerReceiver(wallpaperChangeReceiver, filter);

        if (themeId == -1) {
            themeId = DisplayPrefs.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery218760_activity_title);

        // If the layout has no recycler view, the grid setup is skipped, but the ad banner below
        // still loads.
        recyclerView = findViewById( R.id.recycler );

        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            // Thumbnails start at a third of the shorter side, and the column count is then
            // rounded up so that whole columns fill the width. For a 1000x1900 display: min(333,
            // 633) = 333, 1000 / 333 = 3 whole columns, but 1000 / 333.0 is about 3.003, so
            // columnCount becomes 4 and thumbSize becomes 1000 / 4 = 250. For 1080x1920 no
            // rounding is needed, giving 3 columns of 360.
            thumbSize = Math.min( display.getWidth()/3, display.getHeight()/3 );

            columnCount = display.getWidth() / thumbSize;

            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount += 1;
            }

            // Recomputing the size from the final column count shrinks each cell so the columns
            // exactly span the width.
            thumbSize = display.getWidth() / columnCount;

            // setHasFixedSize tells the RecyclerView that item changes do not alter its own size.
            recyclerView.setHasFixedSize(true);

            switch(layoutMode){

                case 1:
                    layoutManager = new GridLayoutManager(this,columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;

            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity itself is the click listener, so a tap on a thumbnail ends in
            // onPhotoSelected.
            adapter = new PhotoIndexAdapter(this, thumbSize,this );

            if ( layoutMode == 1 ) {
                // Spacing between cells is added only to the grid; the list layout gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded here and again in onDelayedAdLoad, into the same contentAdLayout
        // view.
        AdBannerLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * 1.See if the android.permission.WRITE_EXTERNAL_STORAGE permission is granted
     * 2.If granted set the wallpaper, if not ask the user for permission
     *
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        // The item id is the adapter position that onCreateContextMenu put there, and the group id
        // selects the action.
        final int itemId = item.getItemId();
        String url = "";

        // An id of -1 means the holder had no adapter position when the menu was built, so the
        // item goes to the default handling.
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {

            // Wallpaper group
            case 1:

                    if ( wallpaperEnabled ) {

                        int writePermission = ContextCompat.checkSelfPermission(Gallery218760.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // Both values are stored before the permission branch, because when the
                        // user is asked, the wallpaper is set later from
                        // onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemPosition = itemId;

                        if (writePermission != PackageManager.PERMISSION_GRANTED )
                        {

                            // The rationale flag is false on a first request and after the user
                            // chose not to be asked again; in both cases the system request is
                            // made directly, without the explanation dialog.
                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            if (!showRationale) {

                                ActivityCompat.requestPermissions(Gallery218760.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);

                            }else {

                                String alertMsg =  getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener  onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int selectedOption) {

                                        switch (selectedOption){

                                            case DialogInterface.BUTTON_POSITIVE:
                                                // This goes through the same result callback as the
                                                // direct request above, because
                                                // permissionRequestCode was set to 2.
                                                ActivityCompat.requestPermissions(Gallery218760.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Cancel only closes the dialog, so no wallpaper is
                                                // set and pendingItemPosition keeps its value.
                                                break;
                                        }
                                    }
                                };

                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setMessage(alertMsg)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create();

                                dialog.show();
                            }
                        } // end of permission check
                        else {
                            // With the permission already granted, the wallpaper is set right
                            // away.
                            setWallpaper(pendingItemPosition);
                        }
                    }

                return true;

            case 2:
                // Group 2 is consumed without any action.
                return true;

            // Share group
            case 3:
                if (shareEnabled) {

                    Intent shareIntent = null;
                    if (shareEnabled) {

                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is always sent as image/jpeg, whatever the asset's actual
                        // extension.
                        shareIntent.setType("image/jpeg");
                        url = getPhotoPath(itemId);
                        if (url != "") {
                            // The stream Uri is the content provider's authority followed by the
                            // asset path, e.g.
                            // ".../FileAssetProvider/Gallery218760/gallery_0/x.jpg", so the photo
                            // is shared straight from the assets without saving a copy first.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
                                    .parse("content://com.WelnoLin.JokerWallpaper.Personalization.Wallpapers" +
                                            ".provider.FileAssetProvider/" + url));
                            shareIntent = Intent.createChooser(
                                    shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    // shareIntent is null when the photo entry is empty, and in that case nothing
                    // is started.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 belongs to the wallpaper flow; every other code is passed to the
        // default handling.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty grantResults array means the request was interrupted; in that case, or if the
        // permission is denied, nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pendingItemPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate; the receiver cannot be used
        // after the activity is destroyed.
        unregisterReceiver(wallpaperChangeReceiver);
    }


    /**
     * Sets the photo at the given position as wallpaper. On pre-Gingerbread
     * devices the photo is streamed to the WallpaperManager directly,
     * otherwise it is offered to the system's "set as" chooser.
     *
     * @param position The position of the photo in the photo array.
     */
    private void setWallpaper(final int position) {

        if ( wallpaperEnabled ) {

            // Devices below API 9 stream the asset into WallpaperManager unless WallpaperCompat
            // prefers the intent; every other case saves a file and uses the chooser.
            if ( Build.VERSION.SDK_INT < 9 && !WallpaperCompat.prefersSetAsIntent() ) {

                // For pre-Gingerbread devices we just use WallpaperManager's
                // setStream method.

                final String path = getPhotoPath(position);

                if (path != "") {

                    try {
                        // The flag is set before setStream, so the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows finds it set and shows the toast.
                        wallpaperPending = true;
                        final InputStream in = getResources().getAssets().open(path);
                        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(in);
                        } finally {
                            // The finally block closes the asset stream even if setStream throws.
                            in.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (final IOException e) {

                        // Let the user know it failed.

                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                setWallpaperViaChooser(position);

            } // end if/else Build.VERSION.SDK_INT < 9 (pre-Gingerbread)

        } // end if wallpaperEnabled

    }

    /**
     * Saves the photo to the pictures folder, registers it with the media store
     * and offers it to the system's "set as" chooser. If no activity can handle
     * the chooser, the photo is streamed to the WallpaperManager instead.
     *
     * @param position The position of the photo in the array.
     */
    private void setWallpaperViaChooser(final int position) {

        // The save below passes wallpaperEnabled as forWallpaper, which is always true past this
        // check, so the saved file is named "wallpaper" plus the asset's extension.
        if ( wallpaperEnabled ) {
            final String path = getPhotoPath(position);
            if (path != "") {

                Uri imageUri = null;

                imageUri = saveWallpaperFile(position, wallpaperEnabled);
                final Uri imageUriForChooser = insertMediaUri(this, new File(imageUri.getPath()));


                // A null media Uri, for example when the copy failed and the file was deleted,
                // launches nothing.
                if (imageUriForChooser != null) {

                    // ACTION_ATTACH_DATA is the system "set as" action; the extra repeats the MIME
                    // type for receivers that read it from there.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUriForChooser, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app read the media store Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    intent = Intent.createChooser(intent,getString(R.string.set_as_chooser_title));
                    // NEW_TASK launches the chooser as a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try{
                        startActivity(intent);
                    }catch (final ActivityNotFoundException ae){
                        // No activity can take the image
                        if (WallpaperCompat.hasWallpaperPicker()) {
                            WallpaperCompat.openWallpaperPicker(this);
                            return;
                        }
                        try {
                            if (path != "") {
                                try {
                                    // As in setWallpaper, the flag is set before the stream so the
                                    // change broadcast produces the success toast, and it is
                                    // cleared again if the stream fails.
                                    wallpaperPending = true;
                                    final InputStream in = getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(in);
                                    } finally {
                                        in.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (final IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (final NullPointerException e) {
                        }
                    }

                }
            }
        }
    }

    /**
     * Called by the index view when the user clicks on a thumbnail image.
     *
     * @param photoIndex The position of the selected thumbnail in the gallery.
     */
    @Override
    public final void onPhotoSelected(final int photoIndex) {

        try {

            // The detail screen is found by name at run time, as
            // "<package>.Gallery218760_Content"; if the class does not exist, the exception is
            // swallowed and the tap does nothing.
            final Class<?> newActivityClass = Class.forName("com.WelnoLin.JokerWallpaper.Personalization.Wallpapers" + "."
                    + "Gallery218760" + "_Content");

            final Intent newActivityIntent = new Intent(this,
                    newActivityClass);
            // CLEAR_TOP brings back an existing copy of the detail screen from the back stack,
            // clearing the activities above it, instead of stacking a new one.
            newActivityIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped position from the "index_position" extra.
            newActivityIntent.putExtra("index_position", photoIndex );
            ActivityLauncher.start(this, newActivityIntent);

        } catch (final ClassNotFoundException e) {
        }


    }

    /**
     * The adapter class that fills the RecyclerView item views with the thumbnail images.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter{

        /**
         * This inflater field is not used by onCreateViewHolder, which inflates from the parent's
         * context.
         */
        private final LayoutInflater inflater;
        private int thumbSize;
        private ThumbnailCache thumbnailCache = null;
        Resources resources;
        String[] photoFiles;
        private PhotoClickListener clickListener;

        /**
         * The thumbnails come from the photo_index_files array, while the actions use photo_files
         * at the same position, so the two arrays must have the same length and order.
         */
        int photoIndexResId = R.array.Gallery218760_photo_index_files;

        public PhotoIndexAdapter(final Context c, final int thumbSize ,PhotoClickListener photoClickListener){

            inflater = LayoutInflater.from(c);
            thumbnailCache = ThumbnailCache.getInstance(c);
            resources = c.getResources();
            // The file names are read once, when the adapter is built; getItemCount returns their
            // number.
            photoFiles = resources.getStringArray(photoIndexResId);
            this.thumbSize = thumbSize;
            this.clickListener = photoClickListener;

        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int index) {

            final PhotoIndexAdapter.IndexViewHolder holder = (PhotoIndexAdapter.IndexViewHolder)viewHolder;
            if(holder != null && holder.thumbnail != null){

                // Thumbnails are under the same asset prefix as the full-size photos, e.g. "x.jpg"
                // becomes "Gallery218760/gallery_0/x.jpg".
                final String thumbPath = "Gallery218760" + "/" + "gallery_0" + "/" + photoFiles[index];

                final ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, thumbPath);
                // The tag records which path this recycled view is waiting for, before the cache
                // is asked.
                holder.thumbnail.setTag(thumbPath);

                final BitmapDrawable drawable = thumbnailCache.loadThumbnail(thumbPath, task);
                // When the cache returns a drawable at once, it is shown right away and the tag is
                // cleared, because nothing is pending for this view.
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType){

            View itemview = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Each holder is given the cell size and click listener that the adapter received from
            // the activity.
            return new IndexViewHolder(itemview,thumbSize,clickListener);
        }

        /**
         * Custom ViewHolder for the gallery items
         */
        public static final class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
                ,View.OnCreateContextMenuListener{

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public IndexViewHolder(View itemView,int thumbSize,PhotoClickListener photoClickListener) {
                super(itemView);
                clickListener = photoClickListener;
                itemView.setOnClickListener(this);

                 // The long-press menu is attached only when at least one of its two actions is
                 // enabled.
                 if ( wallpaperEnabled || shareEnabled ) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                final ImageView thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is made a square, thumbSize pixels on each side, so the cells
                    // match the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }

                this.thumbnail = thumbnail;
            }

            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    // getAdapterPosition can be -1 while the adapter is updating, and this value
                    // is passed to the listener unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected reads back as
                // the photo index; -1 sends the selection to the default handling.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                    // Group 1: wallpaper, group 3: share
                    if (wallpaperEnabled) {
                        // Order is 0 for both entries, so they appear in the order they are added:
                        // wallpaper, then share.
                        menu.add(1,
                                position,0, R.string.photo_context_menu_wallpaper);
                    }
                    if (shareEnabled) {
                        menu.add(3,
                                position, 0, R.string.photo_context_menu_share);
                    }

            }
        }
    }

}
