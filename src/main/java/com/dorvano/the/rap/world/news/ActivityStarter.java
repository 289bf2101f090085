package com.dorvano.the.rap.world.news;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from another screen.
 */
public final class ActivityStarter
{
  private ActivityStarter()
  {
  }

  public static void start(Activity activity, Intent intent)
  {
    activity.startActivity(intent);
  }
}
