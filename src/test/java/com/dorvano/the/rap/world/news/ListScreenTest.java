/*
 * Tests the feed list screen and its adapter. storeFeed inserts a channel refreshed just now plus
 * two entries, so opening the screen starts no fetch, and row waits until a row is bound. The
 * screen tests cover order and date text, long-press sharing, the home dialog, and how the refresh
 * action follows the service's broadcasts. The last two tests drive NewsListAdapter directly with
 * MatrixCursor rows.
 */
package com.dorvano.the.rap.world.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.MatrixCursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest
{
  /**
   * The columns that buildItemRules fills; each row it adds lists its values in this order.
   */
  private static final String[] COLUMNS =
    {"_id", "title", "summary", "description", "content", "link", "media_link", "pubdate", "_data", "thumb"};

  /**
   * Stores a channel for the screen's feed, refreshed just now, with two entries.
   */
  private static void storeFeed()
  {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    ContentValues channel = new ContentValues();
    channel.put("title", "http://example.com/feeds/rss72783.xml");
    channel.put("link", "http://example.com/feeds/rss72783.xml");
    // A last_update of now makes the screen's unforced refresh on opening start no service.
    channel.put("last_update", DateParser.now());
    long channelId = ContentUris.parseId(resolver.insert(NewsContract.ChannelsContract.channelsUri, channel));
    // Newer is two hours old (7200000 ms) and should read 2 hours ago. Older has a fixed pubdate
    // in DateParser's own format and is shown as a calendar date.
    String[][] entries = {{"Older", "Summary one", "2026-01-01 10:00:00"}, {"Newer", "Summary two", DateParser.format(new Date(System.currentTimeMillis() - 7200000))}};
    for (String[] entry : entries)
    {
      ContentValues values = new ContentValues();
      values.put("channel_id", channelId);
      values.put("title", entry[0]);
      values.put("summary", entry[1]);
      values.put("link", "http://example.com/" + entry[0]);
      values.put("pubdate", entry[2]);
      resolver.insert(NewsContract.EntriesContract.entriesUri, values);
    }
  }

  private static ItemViewHolder row(RecyclerView list, int position)
  {
    // Rows are bound after a layout pass, so the helper polls before casting the holder.
    TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
    return (ItemViewHolder) list.findViewHolderForAdapterPosition(position);
  }

  @Test
  public void listShowsStoredEntriesNewestFirst()
  {
    storeFeed();
    Rss72783 screen = Robolectric.buildActivity(Rss72783.class).setup().get();
    RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);

    assertEquals("Rap World News", screen.getActionBar().getTitle());
    assertNull("a fresh feed starts no refresh", shadowOf(screen).getNextStartedService());
    ItemViewHolder newest = row(list, 0);
    assertEquals("Newer", newest.title.getText().toString());
    assertEquals("Summary two", newest.description.getText().toString());
    assertEquals("2 hours ago", newest.date.getText().toString());
    assertEquals("Older", row(list, 1).title.getText().toString());
    assertEquals("Jan 1, 2026", row(list, 1).date.getText().toString());
  }

  /**
   * A tap opens the item: DetailScreenTest goes from the row to the detail screen.
   */
  @Test
  public void longPressSharesTheLink()
  {
    storeFeed();
    Rss72783 screen = Robolectric.buildActivity(Rss72783.class).setup().get();

    // performLongClick returns true only when a listener handled the press.
    assertTrue(row((RecyclerView) screen.findViewById(R.id.list), 0).itemView.performLongClick());
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // The shared text is the title, a colon and a space, then the entry's link.
    assertEquals("Newer: http://example.com/Newer", share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void homeLeadsToAnotherScreen()
  {
    // No feed is stored here; the home dialog works without one.
    Rss72783 screen = Robolectric.buildActivity(Rss72783.class).setup().get();
    shadowOf(screen).clickMenuItem(android.R.id.home);

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The dialog has 9 entries; the one at index 3 is Album Reviews and opens Rss72819.
    assertEquals(9, dialog.getListView().getCount());
    assertEquals("Album Reviews", dialog.getListView().getItemAtPosition(3));
    shadowOf(dialog).clickOnItem(3);
    assertEquals(Rss72819.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void refreshIsForcedAndItsActionShowsWhileTheServiceRuns() throws Exception
  {
    storeFeed();
    Rss72783 screen = Robolectric.buildActivity(Rss72783.class).setup().get();
    MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
    SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);

    // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh on
    // it does what a swipe would, without any touch events.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    // A service starts even though the feed was refreshed just now, so the swipe forces the fetch.
    // peek leaves the intent queued for runStartedServices.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
    assertEquals("http://example.com/feeds/rss72783.xml", started.getStringExtra("URL"));
    TestSupport.runStartedServices();
    // The action view collapses once the service's FEED_PROCESSED broadcast arrives.
    TestSupport.waitFor(() -> !refresh.isActionViewExpanded());

    shadowOf(screen).clickMenuItem(R.id.refresh);
    // Sent with the same action, category and URL that RssService uses. It expands the refresh
    // action's view, and running the service then collapses it with FEED_PROCESSED.
    screen.sendBroadcast(new Intent("com.dorvano.the.rap.world.news.intent.action.FEED_STARTING")
      .addCategory(Intent.CATEGORY_DEFAULT).putExtra("URL", started.getStringExtra("URL")));
    TestSupport.waitFor(refresh::isActionViewExpanded);
    TestSupport.runStartedServices();
    TestSupport.waitFor(() -> !refresh.isActionViewExpanded());
  }

  @Test
  public void buildItemRules()
  {
    // With the fourth argument true the adapter builds thumbnail URLs; noMedia below passes false
    // and gets none.
    NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), null, null, true, "16:9");
    MatrixCursor cursor = new MatrixCursor(COLUMNS);
    // The title without its markup equals the summary, so the description is dropped. By default
    // thumb wins over media_link.
    cursor.addRow(new Object[]{1, "<b>Same</b>", "Same", null, null, "l", "http://m/1.jpg", "", null, "http://t/1.jpg"});
    // The summary is trimmed to Body, and the media link is empty.
    cursor.addRow(new Object[]{2, "Title", "  \n Body", null, null, "l", "", "", null, "http://t/2.jpg"});
    cursor.moveToPosition(0);
    EntryItem same = (EntryItem) adapter.buildItem(RuntimeEnvironment.getApplication(), cursor, 0);
    assertNull("a summary equal to the title is dropped", same.description);
    assertEquals("http://t/1.jpg", same.thumbnailUrl);

    // With preferMediaLink set, a non-empty media_link replaces thumb.
    adapter.preferMediaLink = true;
    assertEquals("http://m/1.jpg", ((EntryItem) adapter.buildItem(null, cursor, 0)).thumbnailUrl);
    cursor.moveToPosition(1);
    EntryItem other = (EntryItem) adapter.buildItem(null, cursor, 1);
    assertEquals("an empty media link keeps the thumb", "http://t/2.jpg", other.thumbnailUrl);
    assertEquals("Body", other.description);

    NewsListAdapter noMedia = new NewsListAdapter(RuntimeEnvironment.getApplication(), null, null, false, "16:9");
    // With media off no thumbnail URL is built, even though the row has a thumb.
    assertNull(((EntryItem) noMedia.buildItem(null, cursor, 1)).thumbnailUrl);
  }

  @Test
  public void aChangedCursorUpdatesOnlyTheChangedRows()
  {
    NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), null, null, false, "16:9");
    final List<String> changes = new ArrayList<>();
    // Records each notification in order, so the test can check exactly which calls a swap makes.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
    {
      @Override
      public void onChanged()
      {
        changes.add("all");
      }

      @Override
      public void onItemRangeChanged(int start, int count, Object payload)
      {
        changes.add("changed " + start + "+" + count);
      }

      @Override
      public void onItemRangeInserted(int start, int count)
      {
        changes.add("inserted " + start + "+" + count);
      }
    });
    MatrixCursor before = new MatrixCursor(new String[]{"_id", "title"});
    before.addRow(new Object[]{1, "a"});
    before.addRow(new Object[]{2, "b"});
    MatrixCursor after = new MatrixCursor(new String[]{"_id", "title"});
    after.addRow(new Object[]{3, "new"});
    after.addRow(new Object[]{1, "a"});
    after.addRow(new Object[]{2, "b changed"});

    // The first swap, from no cursor, reports the whole data set as changed.
    adapter.swapCursor(before);
    // Rows are matched by _id: 3 is new at index 0, 1 is unchanged, and 2's title differs. The
    // change is reported as 1+1, 2's index in the old list, before the insert at 0 shifts it.
    adapter.swapCursor(after);
    assertEquals("[all, changed 1+1, inserted 0+1]", changes.toString());
    assertEquals(3, adapter.getItemCount());
  }
}
