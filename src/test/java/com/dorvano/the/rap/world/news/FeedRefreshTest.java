/*
 * Runs feed refreshes end to end. FeedServer is started on a temporary folder before each test and
 * stopped after it. serve writes a feed into that folder, rss and item build RSS text, and entries
 * or rows read the stored rows back as one string. Each test opens a screen or starts RssService,
 * then TestSupport.runStartedServices runs the queued service and waitFor polls until the rows or
 * the list show the result. The last test checks DateParser on its own.
 */
package com.dorvano.the.rap.world.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FeedRefreshTest
{
  /**
   * Name of the served file that refreshes of the Rss72783 screen read in these tests.
   */
  private static final String RSS = "rss72783.xml";
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private FeedServer server;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void startServer() throws Exception
  {
    server = FeedServer.start(folder.getRoot());
  }

  @After
  public void stopServer()
  {
    server.stop();
  }

  private void serve(String name, String xml) throws Exception
  {
    // Files.write truncates an existing file, so a second serve with the same name replaces the
    // feed before the next refresh.
    Files.write(new File(folder.getRoot(), name).toPath(), xml.getBytes("UTF-8"));
  }

  private static String rss(String items)
  {
    // The media prefix is bound to the same namespace URI that RssService checks, so
    // media:thumbnail is read as a media field.
    return "<rss version='2.0' xmlns:media='http://search.yahoo.com/mrss/'><channel><title>T</title>"
      + "<link>http://x/</link>" + items + "</channel></rss>";
  }

  private static String item(String link, String title, String date, String media)
  {
    // The description is escaped markup. The parser reads it as a paragraph of About plus the bold
    // title, and RssService keeps its plain text, such as About New, as the summary.
    return "<item><title>" + title + "</title><link>http://x/" + link + "</link><description>&lt;p&gt;About &lt;b&gt;"
      + title + "&lt;/b&gt;&lt;/p&gt;</description><pubDate>" + date + "</pubDate>" + media + "</item>";
  }

  private String rows(Uri uri, String... columns)
  {
    StringBuilder s = new StringBuilder();
    try (Cursor c = app.getContentResolver().query(uri, columns, null, null, null))
    {
      while (c.moveToNext())
      {
        for (int i = 0; i < columns.length; i++)
        {
          // Values are joined with | and each row ends with ;. Two rows of two columns give
          // a|b;c|d;, a null prints as null, and no rows give "".
          s.append(c.getString(i)).append(i + 1 < columns.length ? "|" : ";");
        }
      }
    }
    return s.toString();
  }

  private String entries(String... columns)
  {
    return rows(NewsContract.EntriesContract.entriesUri, columns);
  }

  @Test
  public void screenRefreshShowsFeedNewestFirstAndUpdatesByLinkAfterFiveMinutes() throws Exception
  {
    // Old has only a thumbnail, so its media_link stays null. New's image enclosure becomes
    // media_link and, since New has no thumbnail, is copied to thumb too.
    String old = item("b", "Old", "Sun, 31 Dec 2023 10:00:00 GMT", "<media:thumbnail url='http://x/b.jpg'/>");
    // 11:00 at +0100 is stored as 10:00:00, on the same clock as Old's GMT time.
    serve(RSS, rss(old + item("a", "New", "Tue, 02 Jan 2024 11:00:00 +0100",
      "<enclosure url='http://x/a.jpg' type='image/jpeg' length='1'/>")));
    Rss72783 screen = Robolectric.buildActivity(Rss72783.class).setup().get();
    TestSupport.runStartedServices();
    RecyclerView list = screen.findViewById(R.id.list);
    TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
    // New comes first although it is served second. The expected thumb values also require the
    // screen to start the service with media support on.
    assertEquals("New|About New|2024-01-02 10:00:00|http://x/a.jpg|http://x/a.jpg;"
        + "Old|About Old|2023-12-31 10:00:00|http://x/b.jpg|null;",
      entries("title", "summary", "pubdate", "thumb", "media_link"));

    // Refreshed just now: no new fetch
    TestSupport.waitFor(() -> !rows(NewsContract.ChannelsContract.channelsUri, "last_update").equals(";"));
    // An unforced refresh checks the channel's last_update, which the screen has just written.
    screen.refreshFeed(false);
    assertNull(shadowOf(app).getNextStartedService());

    // Six minutes later the feed is fetched again, and items with known links are updated
    ContentValues values = new ContentValues();
    // Moving last_update six minutes back passes the five-minute limit. The update has no
    // selection, so it changes every channel row.
    values.put("last_update", DateParser.format(new Date(System.currentTimeMillis() - 6 * 60000)));
    app.getContentResolver().update(NewsContract.ChannelsContract.channelsUri, values, null, null);
    // Served again with New renamed and the two items swapped. Matching on link a updates the
    // existing row, so there are still two entries and no duplicate.
    serve(RSS, rss(item("a", "Newer", "Tue, 02 Jan 2024 11:00:00 +0100", "") + old));
    screen.refreshFeed(false);
    TestSupport.runStartedServices();
    TestSupport.waitFor(() -> entries("title").equals("Newer;Old;"));
    assertEquals(2, list.getAdapter().getItemCount());
  }

  @Test
  public void rowsWithThumbnailsShowTheirTitlesOnTheFirstScreen() throws Exception
  {
    String items = "";
    for (int i = 0; i < 3; i++)
    {
      // Each row gets a 160 by 90 PNG named after its index, written in the folder the feed is
      // served from.
      ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), i + ".png"));
      items += item("" + i, "Row " + i, "", "<media:thumbnail url='http://x/" + i + ".png'/>");
    }
    serve(RSS, rss(items));
    Rss72783 screen = Robolectric.buildActivity(Rss72783.class).setup().get();
    TestSupport.runStartedServices();
    RecyclerView list = screen.findViewById(R.id.list);
    for (int i = 0; i < 3; i++)
    {
      final int row = i;
      // Waits until the row shows its loaded thumbnail
      TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null
        && ((ItemViewHolder) list.findViewHolderForAdapterPosition(row)).thumbnail.getDrawable() instanceof TransitionDrawable);
      ItemViewHolder holder = (ItemViewHolder) list.findViewHolderForAdapterPosition(row);
      // The row's top plus the title's bottom within the row must not pass the list height, so the
      // title is visible without scrolling.
      assertTrue(holder.itemView.getTop() + holder.title.getBottom() <= list.getHeight());
    }
  }

  @Test
  public void serviceReadsAtomAndStoresNoMediaWhenOff() throws Exception
  {
    // updated comes before published. pubdate is still unset at that point, so updated is stored
    // first and published then replaces it. 12:30:00.5 at +02:00 becomes 10:30:00, the html
    // summary <i>S</i> is stored as S, and content keeps its markup.
    serve("atom.xml", "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'>"
      + "<title>F</title><entry><title>E</title><link rel='alternate' href='http://x/e'/>"
      + "<updated>2024-01-03T00:00:00Z</updated><published>2024-01-02T12:30:00.5+02:00</published>"
      + "<summary type='html'>&lt;i&gt;S&lt;/i&gt;</summary><content type='html'>&lt;p&gt;C&lt;/p&gt;</content>"
      + "<media:thumbnail url='http://x/e.jpg'/></entry></feed>");
    // The service is started directly, for channel 7 with media off, so the media:thumbnail is
    // skipped and thumb and media_link stay null.
    app.startService(new Intent(app, RssService.class).putExtra("URL", "http://example.com/atom.xml")
      .putExtra("CHANNEL_ID", 7L).putExtra("MEDIA_SUPPORT", false));
    TestSupport.runStartedServices();
    assertEquals("7|E|http://x/e|2024-01-02 10:30:00|S|<p>C</p>|null|null;",
      entries("channel_id", "title", "link", "pubdate", "summary", "content", "thumb", "media_link"));
  }

  @Test
  public void brokenOrCutOffFeedStillEndsTheRefresh() throws Exception
  {
    // The title is never closed, so parsing fails. The service logs the failure and still
    // broadcasts FEED_PROCESSED.
    serve(RSS, "<rss><channel><item><title>Cut</item>");
    Rss72783 screen = Robolectric.buildActivity(Rss72783.class).setup().get();
    TestSupport.runStartedServices();
    // The screen stores the refresh time once it hears the end of the refresh
    TestSupport.waitFor(() -> !rows(NewsContract.ChannelsContract.channelsUri, "last_update").equals(";"));
    // A download that stopped inside an element's text
    serve(RSS, "<rss><channel><item><title>cut");
    // Forced, because last_update was just written and an unforced refresh would skip the fetch.
    screen.refreshFeed(true);
    TestSupport.runStartedServices();
    TestSupport.waitFor(() -> !rows(NewsContract.ChannelsContract.channelsUri, "last_update").equals(";"));
    // Neither broken feed stores an entry, so the query returns no rows at all.
    assertEquals("", entries("title"));
  }

  @Test
  public void itemsWithoutTitleOrLinkAreShownSharedAndNotRepeated() throws Exception
  {
    // The first item has no title and the other two have no link; RssService stores each missing
    // value as "".
    serve(RSS, rss("<item><link>http://x/d</link><description>Only a description</description></item>"
      + "<item><title>No link</title></item><item><title>Nor this</title></item>"));
    Rss72783 screen = Robolectric.buildActivity(Rss72783.class).setup().get();
    TestSupport.runStartedServices();
    RecyclerView list = screen.findViewById(R.id.list);
    // Row 0 shares just its link. Row 1 shares its title, a colon and a space, followed by its
    // empty link.
    String[] shared = {"http://x/d", "No link: "};
    for (int i = 0; i < 2; i++)
    {
      final int row = i;
      TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
      list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
      Intent chooser = shadowOf(screen).getNextStartedActivity();
      assertEquals(shared[i], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
    screen.refreshFeed(true);
    TestSupport.runStartedServices();
    TestSupport.waitFor(() -> !rows(NewsContract.ChannelsContract.channelsUri, "last_update").equals(";"));
    // After the second fetch there are still three rows. Link-less items are matched by title, so
    // No link updates only its own row and not Nor this.
    assertEquals("|http://x/d;No link|;Nor this|;", entries("title", "link"));
    TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
  }

  @Test
  public void dateParserReadsFeedDatesAndItsOwnFormat()
  {
    Date date = new Date(1704189600000L); // 2024-01-02 10:00:00 UTC
    // All five forms name the same instant: 11:00 at +0100 and 12:00 at +02:00 are both 10:00 UTC,
    // and the last is DateParser's own format, read as UTC.
    for (String s : new String[]{"Tue, 02 Jan 2024 10:00:00 GMT", "02 Jan 2024 11:00 +0100",
      "2024-01-02T10:00:00Z", "2024-01-02T12:00:00.250+02:00", "2024-01-02 10:00:00"})
    {
      // The .250 form must equal a whole-second Date, so the parser drops fractions of a second.
      assertEquals(s, date, DateParser.parse(s));
    }
    assertNull(DateParser.parse("soon"));
    // Trailing text after a valid date makes the whole string unreadable.
    assertNull(DateParser.parse("2024-01-02 10:00:00 and more"));
    // now() keeps whole seconds, so reading it back lands within two seconds of the clock.
    assertTrue(Math.abs(DateParser.parse(DateParser.now()).getTime() - System.currentTimeMillis()) < 2000);

    // Five minutes back reads as relative text, one day back as Yesterday, and thirty days back as
    // a month, day and year.
    assertEquals("5 minutes ago", DateParser.formatRelative(new Date(date.getTime() - 5 * 60000), date));
    assertEquals("Yesterday", DateParser.formatRelative(new Date(date.getTime() - 86400000), date));
    assertEquals("Dec 3, 2023", DateParser.formatRelative(new Date(date.getTime() - 30L * 86400000), date));
  }
}
