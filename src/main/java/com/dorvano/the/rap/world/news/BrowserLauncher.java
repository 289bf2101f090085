package com.dorvano.the.rap.world.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app.
 */
public final class BrowserLauncher
{
  /**
   * Throws android.content.ActivityNotFoundException when no app can view the link.
   */
  public static void open(Context context, String link)
  {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
  }
}
