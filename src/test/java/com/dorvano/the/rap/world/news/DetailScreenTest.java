/*
 * Checks that tapping a feed list row opens the detail screen in each link-open mode, and what
 * that screen then shows and does. store inserts a channel and three entries through the content
 * resolver. tapRow opens the screen, keeps the shown titles in rows and taps row 1. openDetail
 * builds the activity that tap started and sets detail, and page and assertShows then read its
 * shown fragment. The helpers must run in that order, since each reads the field or started intent
 * that the one before it left.
 */
package com.dorvano.the.rap.world.news;

import static com.dorvano.the.rap.world.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Items of feed screen Rss72783 opened from its list, in each link mode, and the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest
{
  /**
   * Set by tapRow or by the resume test; openDetail reads the next activity this screen started.
   */
  private RSSActivityBase feed;
  /**
   * Null until openDetail builds it, so page and assertShows can only be used after openDetail.
   */
  private RSSClassicContentActivity detail;
  /** Titles of list rows 1 and 2. */
  private String[] rows = new String[3];

  /** Fills the screen's feed with items <name>0..2, the last with a title in markup. */
  private static void store(String screen, String name)
  {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    ContentValues channel = new ContentValues();
    String url = "http://example.com/feeds/" + screen + ".xml";
    channel.put("title", url);
    channel.put("link", url);
    // The channel's row id is taken from the URI that insert returns, and it ties the three
    // entries to this channel through channel_id.
    long id = ContentUris.parseId(resolver.insert(NewsContract.ChannelsContract.channelsUri, channel));
    for (int i = 0; i < 3; i++)
    {
      ContentValues v = new ContentValues();
      v.put("channel_id", id);
      // With name T this gives T0, T1 and <i>T</i>2. The swipe test expects the list to show the
      // last one as T2, because assertShows rebuilds the content <b>T2</b> from the shown title.
      v.put("title", i == 2 ? "<i>" + name + "</i>2" : name + i);
      v.put("summary", "S" + i);
      // assertShows compares the web view's data with the shown title wrapped in these same bold
      // tags, so the two must stay in step.
      v.put("content", "<b>" + name + i + "</b>");
      // The share test expects this link after the shown title, so it must keep the form of the
      // base path plus the entry name.
      v.put("link", "http://example.com/" + name + i);
      v.put("pubdate", "");
      resolver.insert(NewsContract.EntriesContract.entriesUri, v);
    }
  }

  /** Fills the feed with items T0..T2, opens its screen in the given mode and taps row 1. */
  private void tapRow(int mode)
  {
    store("rss72783", "T");
    Rss72783 screen = Robolectric.buildActivity(Rss72783.class).setup().get();
    // Set after setup but before the tap, and the screen reads the mode at the moment of the tap.
    screen.linkOpenMode = mode;
    feed = screen;
    RecyclerView list = feed.findViewById(R.id.list);
    // Rows bind asynchronously; once position 2 has a holder, all three rows exist and their
    // titles can be read.
    waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
    for (int i = 1; i < 3; i++)
    {
      View row = list.findViewHolderForAdapterPosition(i).itemView;
      rows[i] = ((TextView) row.findViewById(R.id.title)).getText().toString();
    }
    // Tapping position 1 leaves position 2 free for the swipe test; rows[1] holds the title the
    // detail screen must show.
    list.findViewHolderForAdapterPosition(1).itemView.performClick();
  }

  private View openDetail(boolean openLinkInApp)
  {
    Intent intent = shadowOf(feed).getNextStartedActivity();
    assertEquals(RSSClassicContentActivity.class.getName(), intent.getComponent().getClassName());
    // The default is the opposite of the expected value, so an intent without the extra fails here
    // instead of passing by chance.
    assertEquals(openLinkInApp, intent.getBooleanExtra("OPEN_LINK_IN_APP", !openLinkInApp));
    detail = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
    // The pager's fragments attach after setup, so the test polls until one of them is shown.
    waitFor(() -> page() != null);
    return page();
  }

  /** The page shown, the one whose menu is visible. */
  private View page()
  {
    for (Fragment f : detail.getSupportFragmentManager().getFragments())
    {
      // The pager can keep several fragments attached. The test takes the one whose menu is
      // visible, and its view must already exist.
      if (f.isMenuVisible() && f.getView() != null)
      {
        return f.getView();
      }
    }
    return null;
  }

  private static WebView web(View page)
  {
    return page.findViewById(R.id.webview);
  }

  private static void assertShows(View page, String title)
  {
    assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
    // The page loads the entry's content with loadDataWithBaseURL, and the shadow keeps the data
    // of the last such call.
    assertEquals("<b>" + title + "</b>", shadowOf(web(page)).getLastLoadDataWithBaseURL().data);
  }

  @Test
  public void openingAnItemShowsItAndSwipingTheNext()
  {
    tapRow(RSSActivityBase.LinkOpenMode.DETAIL);
    View page = openDetail(false);
    assertEquals("Rap World News", detail.getActionBar().getTitle());
    assertShows(page, rows[1]);
    ViewPager pager = detail.findViewById(R.id.pager);
    // There is one page for each of the channel's three stored entries.
    assertEquals(3, pager.getAdapter().getCount());
    // The test expects pager position 2 to hold the item of list row 2.
    pager.setCurrentItem(2);
    assertShows(page(), rows[2]);
  }

  @Test
  public void aScreenResumedAfterAnotherOpensItsOwnItem()
  {
    store("rss72807", "A");
    store("rss72819", "B");
    // The first screen stays paused while the second runs its whole lifecycle, and is then
    // resumed. Tapping its row 0 must still open A0 from its own channel, not one of the B items.
    ActivityController<Rss72807> first = Robolectric.buildActivity(Rss72807.class).setup().pause();
    Robolectric.buildActivity(Rss72819.class).setup().pause().stop().destroy();
    feed = first.resume().get();
    RecyclerView list = feed.findViewById(R.id.list);
    waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    assertShows(openDetail(false), "A0");
  }

  @Test
  public void detailSharesTitleAndLinkAndGoesUp()
  {
    tapRow(RSSActivityBase.LinkOpenMode.DETAIL);
    openDetail(false);
    shadowOf(detail).clickMenuItem(R.id.share);
    Intent share = shadowOf(detail).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // For row T1 the text is T1, a colon and a space, then that item's link.
    assertEquals(rows[1] + ": http://example.com/" + rows[1], share.getStringExtra(Intent.EXTRA_TEXT));
    shadowOf(detail).clickMenuItem(android.R.id.home);
    assertEquals(Rss72783.class.getName(),
      shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void inAppModeLoadsTheLinkAndRefreshReloadsIt()
  {
    tapRow(RSSActivityBase.LinkOpenMode.DETAIL_IN_APP);
    WebView web = web(openDetail(true));
    // In this mode the web view loads the item's link itself instead of its stored content.
    assertEquals("http://example.com/" + rows[1], shadowOf(web).getLastLoadedUrl());
    Toolbar toolbar = detail.findViewById(R.id.toolbar);
    // The refresh item only appears once the toolbar menu has been built, which happens after
    // setup.
    waitFor(() -> toolbar.getMenu().findItem(R.id.refresh) != null);
    shadowOf(detail).clickMenuItem(R.id.refresh);
    assertEquals(1, shadowOf(web).getReloadInvocations());
  }

  @Test
  public void browserModeOpensTheLinkOrToastsWithoutABrowser() throws Exception
  {
    // With this set, Robolectric throws ActivityNotFoundException for an intent that no activity
    // resolves. The first tap therefore finds no browser and must fall back to a toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    tapRow(RSSActivityBase.LinkOpenMode.BROWSER);
    assertNull(shadowOf(feed).getNextStartedActivity());
    assertEquals(feed.getString(R.string.error_loading_url), ShadowToast.getTextOfLatestToast());

    // Registers a made-up activity that accepts VIEW intents for http data, so the second tap
    // resolves and starts it.
    ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("http");
    shadowOf(feed.getPackageManager()).addActivityIfNotPresent(browser);
    shadowOf(feed.getPackageManager()).addIntentFilterForActivity(browser, filter);
    RecyclerView list = feed.findViewById(R.id.list);
    list.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent view = shadowOf(feed).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://example.com/" + rows[1], view.getDataString());
  }

  @Test
  public void itemBodyFallsBackFromContentToDescriptionToSummary()
  {
    MatrixCursor cursor = new MatrixCursor(new String[]{"content", "description", "summary"});
    // An empty string counts as missing. Row 0 skips content "" and gives d. Row 1 skips null and
    // "" and gives s. Row 2, all null, gives "".
    cursor.addRow(new Object[]{"", "d", "s"});
    cursor.addRow(new Object[]{null, "", "s"});
    cursor.addRow(new Object[]{null, null, null});
    String[] expected = {"d", "s", ""};
    for (int i = 0; i < 3; i++)
    {
      cursor.moveToPosition(i);
      assertEquals(expected[i], RSSContentActivity.getItemBody(cursor));
    }
    cursor.close();
  }
}
