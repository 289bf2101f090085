package com.dorvano.the.rap.world.news;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intents that open the app's screens.
 */
public final class IntentFactory
{
  private IntentFactory()
  {
  }

  /**
   * CLEAR_TOP brings an open instance of the screen back instead of stacking another copy.
   */
  public static Intent createIntent(Context context, Class<?> cls)
  {
    Intent intent = new Intent(context, cls);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  /**
   * @return The title of the screen at index in R.array.activity_000_classes, or null when there
   * is no screen at that index
   */
  public static String getActivityTitle(Context context, int index)
  {
    String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
    if (index < 0 || index >= classNames.length)
    {
      return null;
    }
    int titleId = context.getResources().getIdentifier(
      classNames[index] + "_activity_title", "string", context.getPackageName());
    return context.getString(titleId);
  }
}
