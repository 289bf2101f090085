package com.dorvano.the.rap.world.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.Toolbar;

import java.util.Arrays;
import java.util.List;

/**
 * Base class of every screen: applies the theme it was opened with, sets the content view and the
 * toolbar, and lets the home button lead to the parent screens.
 */
public abstract class AndromoActivity extends FragmentActivity
{
  /**
   * Says whether the home button of an activity leads to its parent screens.
   */
  public static class ParentChecker
  {
    /**
     * The style names how the parents are shown; every style shows them from the home button, so
     * a screen reaches its parents when it names any.
     */
    public boolean isParentReachable(Activity activity, String style)
    {
      return activity instanceof AndromoActivity
        && ((AndromoActivity) activity).getParentClassNamesArray().length > 0;
    }
  }

  protected abstract void setContentView();
  protected abstract boolean isToolbarEnabled();
  protected abstract boolean isDetailActivity();
  protected abstract boolean isParentReachable();
  /**
   * @return Class names of the parent screens, relative to the package name
   */
  public abstract String[] getParentClassNamesArray();
  protected abstract String getActivityTitleForAnalytics();
  protected abstract String getActivityTypeForAnalytics();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // A detail screen takes the theme of the screen that opened it
    int themeResourceId = getIntent().getIntExtra("ThemeResourceId", 0);
    if (themeResourceId != 0)
    {
      setTheme(themeResourceId);
    }
    super.onCreate(savedInstanceState);
    setContentView();

    if (isToolbarEnabled())
    {
      setActionBar((Toolbar) findViewById(R.id.toolbar));
      getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  protected void setToolbarTitle(int titleResId)
  {
    setTitle(titleResId);
  }

  protected void setToolbarTitle(String title)
  {
    setTitle(title);
  }

  /**
   * Called when ads may be loaded again; the screens reload their banner.
   */
  public void onDelayedAdLoad()
  {
  }

  /**
   * Home on a list screen offers its parent screens; a detail screen handles home itself.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home && !isDetailActivity() && isParentReachable())
    {
      showParentScreens();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void showParentScreens()
  {
    final String[] classNames = getParentClassNamesArray();
    List<String> screens = Arrays.asList(getResources().getStringArray(R.array.activity_000_classes));
    String[] titles = new String[classNames.length];
    for (int i = 0; i < classNames.length; i++)
    {
      titles[i] = IntentFactory.getActivityTitle(this, screens.indexOf(classNames[i]));
    }

    new AlertDialog.Builder(this)
      .setTitle(R.string.navigate_to)
      .setItems(titles, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          try
          {
            Class<?> parent = Class.forName(getPackageName() + "." + classNames[which]);
            ActivityStarter.start(AndromoActivity.this, IntentFactory.createIntent(AndromoActivity.this, parent));
          }
          catch (ClassNotFoundException ex)
          {
            throw new IllegalStateException(ex);
          }
        }
      })
      .show();
  }
}
