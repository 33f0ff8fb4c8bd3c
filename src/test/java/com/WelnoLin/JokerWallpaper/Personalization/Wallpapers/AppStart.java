/*
 * Finds every launcher activity of this package and builds each through Robolectric's full setup.
 * It waits up to five seconds for the grid's thumbnails to get drawables, then prints one line per
 * screen. Nothing is asserted, so a problem shows only as an exception or as odd numbers.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start on the Android host (Robolectric): opens each launcher entry of the manifest
 * on a phone-sized display and prints what it shows. Run by the README's start command; the plain
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

  @Test
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // setPackage limits the query to this app's own entries.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
      // The intent keeps the launcher action and category but names the entry's class, as a
      // launcher would start it.
      Activity activity = Robolectric.buildActivity(
          Class.forName(entry.activityInfo.name).asSubclass(Activity.class),
          new Intent(launcher).setClassName(app, entry.activityInfo.name)).setup().get();
      // Assumes every launcher screen has a grid with id recycler and a toolbar with id toolbar.
      RecyclerView grid = activity.findViewById(R.id.recycler);
      // The loop polls every 20 ms, idling the main looper so posted task results land, and
      // recounts from zero on each pass. It stops when every attached cell is drawn or time runs
      // out; an empty grid skips it.
      int drawn = 0;
      // The thumbnails are decoded off the main thread: let their results reach the main thread.
      for (long end = System.currentTimeMillis() + 5000;
          drawn < grid.getChildCount() && System.currentTimeMillis() < end; Thread.sleep(20)) {
        shadowOf(Looper.getMainLooper()).idle();
        drawn = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
          ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
          drawn += thumbnail.getDrawable() != null ? 1 : 0;
        }
      }
      View screen = activity.getWindow().getDecorView();
      // At xxhdpi the qualifier's 360 dp width is 1080 px.
      System.out.printf("%s: \"%s\", %dx%d px, %d thumbnails shown, %d drawn%n",
          entry.activityInfo.name, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle(),
          screen.getWidth(), screen.getHeight(), grid.getChildCount(), drawn);
    }
  }
}
