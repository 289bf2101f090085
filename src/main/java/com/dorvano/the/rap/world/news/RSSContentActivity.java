package com.dorvano.the.rap.world.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Abstract class for an activity which
 * displays the contents of an RSS feed,
 * pulled from a database, in a view pager.
 */
public abstract class RSSContentActivity extends AndromoActivity implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener
{
  protected ViewPager viewPager;
  protected CursorPagerAdapter pagerAdapter;
  String activityTitle = "";
  boolean openLinkInApp = false;
  int pageIndex = -1;

  private boolean suppressAdMob;
  private boolean suppressAds;

  private Intent upIntent;

  // Channel and item position to display
  private long channelId = 0;
  /**
   * -1 when there are no extras, 0 when extras exist without POSITION.
   */
  private int position = -1;

  private boolean onlyFeedItems = false;

  protected abstract ViewPager createViewPager();
  protected abstract CursorPagerAdapter createPagerAdapter();

  protected abstract int getOptionsMenuResId();

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return activityTitle;
  }

  /**
   * Returns the item body: the "content" column, or else "description", or else "summary".
   */
  protected static String getItemBody(Cursor cursor)
  {
    // Null and empty values fall through. For example, content "" with description "d" returns
    // "d". Only a null summary is replaced, so the result is never null but may be empty.
    String result = cursor.getString(cursor.getColumnIndexOrThrow("content"));
    if (result == null || result.equals(""))
    {
      result = cursor.getString(cursor.getColumnIndexOrThrow("description"));
    }
    if (result == null || result.equals(""))
    {
      result = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
      if (result == null)
      {
        result = "";
      }
    }

    return result;
  }

  /**
   * Returns the text that shares the cursor's current entry: title "News" with link "l" gives
   * "News: l", and an empty title gives just the link.
   */
  protected static String getShareText(Cursor cursor)
  {
    // Get the current entry's title and link
    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
    String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
    if (!title.equals(""))
    {
      title += ": ";
    }
    return title + link;
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();

    // Read parameters
    Bundle extras = intent.getExtras();
    if (extras != null)
    {
      position = extras.getInt("POSITION", 0);
      channelId = extras.getLong("CHANNELID", -1);
      activityTitle = extras.getString("FEED_LIST_ACTIVITY_TITLE");
      openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
      suppressAdMob = extras.getBoolean("SUPPRESS_ADMOB", false);
      suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
      upIntent = extras.getParcelable("UP_INTENT");
      onlyFeedItems = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
    }

    // getString gives null when the key is absent. It is normalised so the toolbar and analytics
    // titles are never null.
    if (activityTitle == null)
    {
      activityTitle = "";
    }

    setToolbarTitle(activityTitle);

    // Instantiate a view pager
    viewPager = createViewPager();
    // Keeps two pages on each side of the current one, so neighbouring fragments are not rebuilt
    // on every swipe.
    viewPager.setOffscreenPageLimit(2);
    pagerAdapter = createPagerAdapter();
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);

    // Started after the adapter is set, since onLoadFinished hands the cursor to pagerAdapter.
    getSupportLoaderManager().initLoader(1, null, this);

    if (!suppressAds)
    {
      AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.AdUnits.BANNER, suppressAdMob);
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args)
  {
    final String[] PROJECTION = new String[]
    {
      "_id",
      "title",
      "summary",
      "description",
      "content",
      "link",
      "media_link",
      "pubdate",
      "_data",
      "thumb"
    };

    // Used both as the selection argument and as the key into the refresh-date preferences.
    String channelIdStr = Long.toString(channelId);

    String selection = "channel_id = ?";
    String[] selectionArgs;
    // With onlyFeedItems, rows are also limited to last_update >= the date stored for this
    // channel. If no date is stored, all rows of the channel are shown.
    if (onlyFeedItems)
    {
      // Get the refresh date stored for this channel
      String lastUpdate = null;
      SharedPreferences pref = getSharedPreferences("com.dorvano.the.rap.world.news.RssRefreshDates", 0);
      if (pref != null)
      {
        lastUpdate = pref.getString(channelIdStr, null);
      }

      if (lastUpdate != null)
      {
        // Get all the items with a last update time stamp newer or equal to that date
        selection += " AND last_update >= ?";
        selectionArgs = new String[]{channelIdStr, lastUpdate};
      }
      else
      {
        selectionArgs = new String[]{channelIdStr};
      }
    }
    else
    {
      selectionArgs = new String[]{channelIdStr};
    }

    return new android.support.v4.content.CursorLoader(
      this, NewsContract.EntriesContract.entriesUri, PROJECTION, selection, selectionArgs, null);
  }

  @Override
  public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, final Cursor data)
  {
    // Determine which loader has finished
    switch (loader.getId())
    {
    case 1:
      // Check that the pager and its adapter still exist
      if (pagerAdapter != null)
      {
        pagerAdapter.setCursor(data);
      }
      if (viewPager != null)
      {
        viewPager.setCurrentItem(position, false);
      }
      break;
    }
  }

  @Override
  public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader)
  {
    pagerAdapter.setCursor(null);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(getOptionsMenuResId(), menu);

    // Add the "Share" icon into the action bar
    MenuItem shareItem =
      menu.add(0, R.id.share, 0, R.string.options_menu_share);

    if (shareItem != null)
    {
      shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      shareItem.setIcon(R.drawable.ic_share_black_24dp);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item)
  {
    switch (item.getItemId())
    {
    case android.R.id.home:
    {
      // Navigate up to the specified activity; without one, go back
      if (upIntent != null)
      {
        ActivityStarter.start(this, upIntent);
        return true;
      }
      onBackPressed();
      return true;
    }
    case R.id.share:
    {
      Intent share = null;

      // Get the current pager position
      int position = viewPager.getCurrentItem();
      Cursor cursor = pagerAdapter.getCursor();
      // With no current item or no rows, nothing is shared, but the selection is still reported as
      // handled.
      if (position < 0 || cursor == null || cursor.getCount() <= 0)
        return true;

      cursor.moveToPosition(position);

      // Share using the link
      share = new Intent(android.content.Intent.ACTION_SEND);
      share.setType("text/plain");
      // Unlike the list's share, no chooser is shown.
      share.putExtra(android.content.Intent.EXTRA_TEXT, getShareText(cursor));
      startActivity(share);
    }
    // The share case ends in the final return true.
    break;

    default:
      return super.onOptionsItemSelected(item);
    }

    return true;
  }

  @Override
  public final void onPageSelected(int position)
  {

  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {

  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {

  }

  public void onClick(View v)
  {

  }

  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    if (!suppressAds)
    {
      AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.AdUnits.BANNER, suppressAdMob);
    }
  }
}
