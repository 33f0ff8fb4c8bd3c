package com.WelnoLin.JokerWallpaper.Personalization.Wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not rebuilt here: it fills the banner area with a plain
 * placeholder, once, and loads no ad.
 */
public final class AdBannerLoader {

  private AdBannerLoader() {
  }

  public static void loadBanner(Activity activity, LinearLayout bannerLayout) {
    if (bannerLayout != null && bannerLayout.getChildCount() == 0) {
      TextView banner = new TextView(activity);
      banner.setText("Ad banner (stand-in)");
      bannerLayout.addView(banner);
    }
  }
}
