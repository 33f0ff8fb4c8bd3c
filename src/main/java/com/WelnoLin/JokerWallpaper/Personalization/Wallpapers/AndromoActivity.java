/*
 * Screens subclass this and answer its abstract hooks. onCreate calls setContentView first. When
 * isToolbarEnabled holds, it then installs the layout's toolbar and shows Up only if
 * isParentReachable holds. PhotoDetailActivity answers isParentReachable through NavigationHelper
 * and getParentClassNamesArray.
 */
package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate lays out the subclass's content, sets the layout's toolbar
 * as the action bar and shows Up when a parent screen can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

  /**
   * Finds the parent screen named by the activity's parent class names array.
   */
  public static class NavigationHelper {

    /**
     * True only when a class named by getParentClassNamesArray() exists and is not the activity's
     * own.
     */
    public static boolean isParentReachable(Activity activity, String style) {
      // Because of the cast, only AndromoActivity subclasses may be passed; any other Activity
      // throws ClassCastException. An empty array returns false.
      for (String className : ((AndromoActivity) activity).getParentClassNamesArray()) {
        // A screen never counts itself as its own parent.
        if (!className.equals(activity.getClass().getName())) {
          try {
            // Loading by name only proves the class is in the app; the first name that loads
            // decides.
            Class.forName(className);
            return true;
          } catch (ClassNotFoundException e) {
            // Not in this app: look at the next name.
          }
        }
      }
      return false;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before the toolbar lookup, since findViewById searches the layout this installs;
    // with the toolbar enabled, that layout needs a view with id toolbar.
    setContentView();
    if (isToolbarEnabled()) {
      setSupportActionBar(findViewById(R.id.toolbar));
      getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  protected void setToolbarTitle(int titleResId) {
    setTitle(titleResId);
  }

  /**
   * Called when the ad banner is to be loaded again after the screen has started.
   */
  public void onDelayedAdLoad() {
  }

  protected abstract void setContentView();

  protected abstract boolean getHandleCustomWindowColor();

  protected abstract boolean isToolbarEnabled();

  protected abstract boolean isDetailActivity();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean isParentReachable();

  public abstract String[] getParentClassNamesArray();
}
