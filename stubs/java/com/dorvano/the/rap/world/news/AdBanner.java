package com.dorvano.the.rap.world.news;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner, which is not rebuilt here: it loads no ad and leaves the
 * ad layout empty, so the screens run as they would with no ad to show.
 */
public final class AdBanner
{
  private AdBanner()
  {
  }

  public static void load(Activity activity, LinearLayout layout)
  {
    load(activity, layout, AdSettings.AdUnits.BANNER, false);
  }

  public static void load(Activity activity, LinearLayout layout, AdSettings.AdUnits unit, boolean suppressAdMob)
  {
  }
}
