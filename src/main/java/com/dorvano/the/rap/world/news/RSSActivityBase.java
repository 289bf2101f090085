/*
 * Keeps one RSS feed's entries on screen and fetches the feed again when it is stale. refreshFeed
 * inserts the feed URL into the channels provider and takes channelId from the returned URI. When
 * a fetch is due, it clears the channel's last_update, registers a response receiver and starts
 * RssService; the receiver stamps last_update once the service reports completion for this URL. A
 * cursor loader lists the entries for that channelId. Tapping an entry opens a browser or a detail
 * activity, depending on the subclass's link mode. onPause unregisters both receivers and stops
 * the service; onResume registers the start receiver again and refreshes.
 */
package com.dorvano.the.rap.world.news;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

/**
 * Base class for an activity which
 * refreshes an RSS feed, and displays the contents in
 * a list.
 */
public abstract class RSSActivityBase extends AndromoRecyclerActivity implements LoaderManager.LoaderCallbacks<Cursor>, FeedItemListeners.ItemClickListener, FeedItemListeners.ItemShareListener
{
  /**
   * Values that getLinkOpenMode may return; openItem switches on them, and any other value makes a
   * tap do nothing.
   */
  public static final class LinkOpenMode
  {
    public static final int DETAIL = 1;
    public static final int DETAIL_IN_APP = 2;
    public static final int BROWSER = 3;
    private static final int[] VALUES = new int[]{DETAIL, DETAIL_IN_APP, BROWSER};

    public static int[] values()
    {
      // Returns a copy, so a caller that changes the array cannot alter VALUES.
      return VALUES.clone();
    }

    protected LinkOpenMode()
    {
    }
  }

  /**
   * Position of this class in R.array.activity_000_classes, passed to
   * IntentFactory.getActivityTitle; it stays -1 if no entry matches.
   */
  int activityIndex = -1;

  /**
   * Set by refreshFeed once the channel URI's query returns a row; it is read by the loader
   * selection, the detail intent extras and the last_update updates.
   */
  private long channelId = -1;
  /**
   * This screen's own feed address: onCreate sets it to getFeedUrl(), and both receivers compare
   * incoming URLs against it.
   */
  private String feedUrl;
  /**
   * Null until onCreateOptionsMenu runs, so refresh indicator requests can arrive before it
   * exists.
   */
  private MenuItem refreshMenuItem;
  /**
   * Records a showRefreshAction call made before the menu existed, so onCreateOptionsMenu can
   * replay it.
   */
  private boolean refreshDeferred;

  private RSSStartReceiver startReceiver;
  /**
   * Non-null while a fetch is outstanding; refreshFeed does nothing until it is null again.
   */
  private RSSResponseReceiver responseReceiver;

  protected abstract int getLinkOpenMode();
  /**
   * @return The resource id for the theme which should be used when creating an RSS content activity
   */
  protected abstract int getThemeResourceId();
  protected abstract Intent getUpIntent();
  protected abstract Class<?> getDetailActivityClass();
  protected abstract String getFeedUrl();
  protected abstract boolean supportsMedia();
  protected abstract String getTypeName();
  protected abstract String getScreenTitle();
  protected abstract void showRefreshing();
  protected abstract void hideRefreshing();

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getScreenTitle();
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return getTypeName();
  }

  /**
   * Nulling the field makes repeat calls harmless and lets refreshFeed start a new fetch.
   */
  protected final void unregisterResponseReceiver()
  {
    if (responseReceiver != null)
    {
      unregisterReceiver(responseReceiver);
      responseReceiver = null;
    }
  }

  protected final void showRefreshAction()
  {
    if (refreshMenuItem != null)
    {
      android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
      refreshDeferred = false;
    }
    else
    {
      // Retry later, if we got the request too early
      refreshDeferred = true;
    }
  }

  protected final void hideRefreshAction()
  {
    if (refreshMenuItem != null)
    {
      android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
    }
    // hideRefreshing runs even without a menu item, and the deferred flag is cleared so a menu
    // created later does not show a stale indicator.
    hideRefreshing();
    refreshDeferred = false;
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Set default data
    feedUrl = getFeedUrl();

    if (activityIndex == -1)
    {
      // Detect the index of this activity in the activities array
      int index = -1;
      String[] activityClassNames = getResources().getStringArray(R.array.activity_000_classes);
      String name = getClass().getName();
      String packageName = getPackageName();
      String checkName = packageName + ".";
      // Matches the runtime class name against package name + "." + each entry; for package "p"
      // and entry "Feed", the class "p.Feed" gives index i.
      for (int i = 0, len = activityClassNames.length; i < len; i ++)
      {
        String activityName = checkName + activityClassNames[i];
        if (name.equals(activityName))
        {
          index = i;
          break;
        }
      }
      activityIndex = index;
    }

    registerStartReceiver();
    // Must run before initLoader, because onCreateLoader reads channelId and only refreshFeed sets
    // it.
    refreshFeed(false);
    if (feedUrl != null && !feedUrl.equals(""))
    {
      // With no feed URL no loader starts, so the list never receives a cursor.
      getSupportLoaderManager().initLoader(1, null, this);
    }
    AdBanner.load(this, findViewById(R.id.contentAdLayout));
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

    // No sort order is given, so rows come in the provider's default order; openItem passes list
    // positions on that assumption.
    final String[] ARGS = new String[]{Long.toString(channelId)};
    final String SELECTION = "channel_id = ?";

    return new android.support.v4.content.CursorLoader(
      this, NewsContract.EntriesContract.entriesUri, PROJECTION, SELECTION, ARGS, null);
  }

  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    AdBanner.load(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data)
  {
    // Determine which loader has finished
    switch (loader.getId())
    {
    case 1:
      swapCursor(data);
      break;
    }
  }

  @Override
  public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader)
  {
    // Drops the cursor the loader is releasing, so the list holds no reference to it.
    swapCursor(null);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Find this menu item here, so we do know when to process deferred reference.
    refreshMenuItem = menu.findItem(R.id.refresh);
    // Replays an indicator request that arrived before the menu was built.
    if (refreshDeferred)
    {
      showRefreshAction();
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item)
  {
    // Handle item selection
    switch (item.getItemId())
    {
    case R.id.refresh:
      // A forced refresh skips the five-minute check and does not call showRefreshing.
      refreshFeed(true);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Negative positions are ignored. The cursor is read at its current row, and position is only
   * checked for sign. The text is the detail screen's, from RSSContentActivity.getShareText.
   */
  @Override
  public final void shareItem(Cursor cursor, int position)
  {
    if (position >= 0)
    {
      Intent share = new Intent(android.content.Intent.ACTION_SEND);
      share.setType("text/plain");
      share.putExtra(android.content.Intent.EXTRA_TEXT, RSSContentActivity.getShareText(cursor));
      startActivity(android.content.Intent.createChooser(share,
        getString(R.string.share_using)));
    }
  }

  @Override
  public final void openItem(Cursor cursor, int position)
  {
    if (position >= 0)
    {
      Intent i = null;

      // Read from the cursor's current row; position is only checked for sign.
      String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

      // Depending on the link open mode, open the link externally or in the app
      switch (getLinkOpenMode())
      {
      case LinkOpenMode.BROWSER:
        try
        {
          // With no app able to open the link, a toast is shown instead.
          BrowserLauncher.open(this, link);
        }
        catch (android.content.ActivityNotFoundException ex)
        {
          Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT)
            .show();
        }
        break;

      // Both detail modes start the same activity with CLEAR_TOP; they differ only in
      // OPEN_LINK_IN_APP, which RSSContentActivity stores as openLinkInApp.
      case LinkOpenMode.DETAIL_IN_APP:
        i = new Intent(this, getDetailActivityClass());
        i.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("OPEN_LINK_IN_APP", true);
        break;

      case LinkOpenMode.DETAIL:
        i = new Intent(this, getDetailActivityClass());
        i.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("OPEN_LINK_IN_APP", false);
        break;
      }

      if (i != null)
      {
        // RSSContentActivity.onCreate reads these keys; it queries the same channel_id selection,
        // so POSITION selects the tapped entry as long as the provider returns rows in the same
        // order.
        i.putExtra("POSITION", position);
        i.putExtra("CHANNELID", channelId);
        i.putExtra("FEED_LIST_ACTIVITY_TITLE",
          IntentFactory.getActivityTitle(this, activityIndex));
        i.putExtra("SUPPRESS_ADMOB", false);
        i.putExtra("SUPPRESS_ADS", false);
        i.putExtra("UP_INTENT", getUpIntent());
        i.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);

        i.putExtra("ThemeResourceId", getThemeResourceId());

        try
        {
          // A missing detail activity is swallowed with no message.
          ActivityStarter.start(this, i);
        }
        catch (android.content.ActivityNotFoundException ex)
        {
          // Ignored
        }
      }
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();

    // Unregistering here means a completion broadcast that arrives after pause never stamps
    // last_update. Since refreshFeed cleared it, the next non-forced refresh runs.
    if (startReceiver != null)
    {
      unregisterReceiver(startReceiver);
      startReceiver = null;
    }
    unregisterResponseReceiver();

    hideRefreshAction();

    // Stops any fetch still in progress for this screen.
    stopService(new Intent(this, RssService.class));
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Update feed
    registerStartReceiver();
    // On a fresh start this follows onCreate's call; if that call began a fetch, the pending
    // responseReceiver makes this one a no-op.
    refreshFeed(false);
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

  private void registerStartReceiver()
  {
    // onCreate and onResume both call this, and the null check keeps the receiver from being
    // registered twice.
    if (startReceiver == null)
    {
      IntentFilter filter = new IntentFilter("com.dorvano.the.rap.world.news.intent.action.FEED_STARTING");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      startReceiver = new RSSStartReceiver();
      registerReceiver(startReceiver, filter);
    }
  }

  public final void refreshFeed(boolean force)
  {
    // Only one fetch at a time, and nothing happens for an empty URL.
    if (responseReceiver == null)
    {
      if (feedUrl != null && !feedUrl.equals(""))
      {
        ContentResolver resolver = getContentResolver();

        // Determine channel id
        ContentValues values = new ContentValues();
        values.put("title", feedUrl);
        values.put("link", feedUrl);
        // The URI returned from this insert is both queried for last_update and parsed for the
        // channel id.
        Uri newUri = resolver.insert(NewsContract.ChannelsContract.channelsUri, values);

        // Get the last update date
        String now = DateParser.now();
        Cursor cursor = resolver.query(newUri, null, null, null, null);
        boolean runTask;
        // A null or empty result skips the fetch and leaves channelId at its previous value.
        if (cursor != null && cursor.moveToFirst()) // Only one match returned
        {
          channelId = ContentUris.parseId(newUri);

          if (!force)
          {
            // Get the last update time
            int lastUpdateIndex = cursor.getColumnIndexOrThrow("last_update");
            String lastUpdate = cursor.getString(lastUpdateIndex);
            runTask = true;
            // An empty last_update, which is what refreshFeed writes before each fetch, or an
            // unparsable one keeps runTask true.
            if (lastUpdate != null && !lastUpdate.equals(""))
            {
              // Check the time interval between the date of the last update and now.
              // If it's not at least 5 minutes, avoid the update.
              final long MINUTES = 5;

              Date lastUpdateDate = DateParser.parse(lastUpdate);
              if (lastUpdateDate != null)
              {
                // Calculate the threshold date
                Calendar threshold = Calendar.getInstance();
                threshold.setTime(lastUpdateDate);
                threshold.add(Calendar.MINUTE, (int)MINUTES);
                Date thresholdDate = threshold.getTime();

                // Get the current date
                Date nowDate = DateParser.parse(now);
                int compare = -1;
                if (thresholdDate != null && nowDate != null)
                {
                  // If either date fails to parse, compare stays -1 and the fetch runs.
                  compare = thresholdDate.compareTo(nowDate);
                }

                // Example: last update at 10:00 gives a threshold of 10:05, so a refresh at 10:04
                // is skipped, 10:05 is skipped (compare is 0), and 10:06 runs.
                runTask = (compare < 0);
              }

            }
          }
          else
          {
            runTask = true;
          }

          cursor.close();
        }
        else
        {
          runTask = false;
        }

        if (runTask)
        {
          // Show the refresh indicator, unless this is a forced refresh
          if (!force)
          {
            // For a forced refresh, the menu item is still expanded when the service's start
            // broadcasts reach the receivers.
            showRefreshing();
          }

          // Register broadcast receiver to get the service response
          IntentFilter filter = new IntentFilter("com.dorvano.the.rap.world.news.intent.action.FEED_PROCESSED");
          filter.addCategory(Intent.CATEGORY_DEFAULT);
          responseReceiver = new RSSResponseReceiver();
          // From here until completion or onPause, this registration blocks further refreshes.
          registerReceiver(responseReceiver, filter);

          // Clear the last update column
          ContentValues clearValues = new ContentValues();
          // Left empty if the fetch never reports completion, so the next non-forced refresh runs.
          clearValues.put("last_update", "");
          resolver.update(
            NewsContract.ChannelsContract.channelsUri,
            clearValues,
            "_id=?",
            new String[]{channelId + ""});

          // Get feed in service
          Intent i = new Intent(this, RssService.class);
          i.putExtra("URL", feedUrl);
          i.putExtra("CHANNEL_ID", channelId);
          i.putExtra("MEDIA_SUPPORT", supportsMedia());
          // Entries missing from the fetched feed are kept.
          i.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
          this.startService(i);
        }
        else
        {
          unregisterResponseReceiver();
        }
      }
    }
  }

  /**
   * A class that receives broadcasts from RssService,
   * if it's running and sends any info.
   */
  public class RSSResponseReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String url = intent.getStringExtra("URL");
      boolean starting = intent.getBooleanExtra("STARTING", false);

      // A FEED_STARTING action shows the indicator whatever its URL; any other action must carry a
      // URL equal to feedUrl.
      if (intent.getAction().equals("com.dorvano.the.rap.world.news.intent.action.FEED_STARTING"))
      {
        showRefreshAction();
      }
      else if (url != null && url.equals(feedUrl))
      {
        if (starting)
        {
          // A start report keeps the receiver registered while the completion report is awaited.
          showRefreshAction();
        }
        else
        {
          // Completion hides the indicator and unregisters, which allows the next refresh. It then
          // stamps last_update with the current time, so non-forced refreshes in the next five
          // minutes are skipped.
          hideRefreshAction();

          unregisterResponseReceiver();

          // Update the last update time for this feed
          final String now = DateParser.now();
          ContentResolver resolver = getContentResolver();
          ContentValues values = new ContentValues();
          values.put("last_update", now);
          resolver.update(NewsContract.ChannelsContract.channelsUri,
            values,
            "_id=?",
            new String[]{channelId + ""});
        }
      }
    }
  }

  /**
   * A class that receives broadcasts from RssService
   * when async processing starts
   */
  public class RSSStartReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String url = intent.getStringExtra("URL");
      // Broadcasts for other feeds are ignored, because every list screen registers the same
      // action.
      if (url != null && url.equals(feedUrl))
      {
        showRefreshAction();
      }
    }
  }
}
