package com.dorvano.the.rap.world.news;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Downloads the feed at the URL extra, stores its RSS items or Atom entries as entries of
 * CHANNEL_ID, and broadcasts FEED_STARTING before and FEED_PROCESSED after, even on failure.
 */
public class RssService extends IntentService
{
  private static final String MEDIA = "http://search.yahoo.com/mrss/";

  public RssService()
  {
    super("RssService");
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    String url = intent.getStringExtra("URL");
    broadcast("FEED_STARTING", url, true);
    try
    {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      try (InputStream in = connection.getInputStream())
      {
        store(parse(in, intent.getBooleanExtra("MEDIA_SUPPORT", false)),
          Long.toString(intent.getLongExtra("CHANNEL_ID", -1)),
          intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false));
      }
      finally
      {
        connection.disconnect();
      }
    }
    catch (IOException | XmlPullParserException ex)
    {
      Log.w("RssService", "Feed " + url + " not read", ex);
    }
    broadcast("FEED_PROCESSED", url, false);
  }

  private void broadcast(String action, String url, boolean starting)
  {
    Intent intent = new Intent("com.dorvano.the.rap.world.news.intent.action." + action);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("URL", url);
    intent.putExtra("STARTING", starting);
    sendBroadcast(intent);
  }

  /**
   * Stores each item, updating the channel's entry with the same link if there is one, or for an
   * item without a link, the channel's link-less entry with the same title; with remove, the
   * channel's entries that this fetch did not store are deleted.
   */
  private void store(List<ContentValues> items, String channelId, boolean remove)
  {
    ContentResolver resolver = getContentResolver();
    String now = DateParser.now();
    for (ContentValues item : items)
    {
      item.put("channel_id", channelId);
      item.put("last_update", now);
      String link = item.getAsString("link");
      if (resolver.update(NewsContract.EntriesContract.entriesUri, item,
        "channel_id = ? AND link = ? AND (link <> '' OR title = ?)",
        new String[]{channelId, link, item.getAsString("title")}) == 0)
      {
        resolver.insert(NewsContract.EntriesContract.entriesUri, item);
      }
    }
    if (remove)
    {
      resolver.delete(NewsContract.EntriesContract.entriesUri,
        "channel_id = ? AND last_update <> ?", new String[]{channelId, now});
    }
  }

  private static List<ContentValues> parse(InputStream in, boolean media) throws XmlPullParserException, IOException
  {
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(in, null);
    List<ContentValues> items = new ArrayList<>();
    ContentValues item = null;
    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
    {
      String name = parser.getName();
      boolean isItem = "item".equals(name) || "entry".equals(name);
      if (event == XmlPullParser.START_TAG && isItem)
      {
        item = new ContentValues();
      }
      else if (event == XmlPullParser.END_TAG && isItem && item != null)
      {
        if (item.getAsString("thumb") == null && item.getAsString("media_link") != null)
        {
          item.put("thumb", item.getAsString("media_link"));
        }
        // The screens read title and link as strings, "" when the item has none
        for (String key : new String[]{"title", "link"})
        {
          if (item.getAsString(key) == null)
          {
            item.put(key, "");
          }
        }
        items.add(item);
        item = null;
      }
      else if (event == XmlPullParser.START_TAG && item != null)
      {
        readField(parser, item, media);
      }
    }
    return items;
  }

  /**
   * Reads the item's field at the parser's start tag; media fields only when media is true.
   */
  private static void readField(XmlPullParser parser, ContentValues item, boolean media) throws XmlPullParserException, IOException
  {
    String name = parser.getName();
    String url = parser.getAttributeValue(null, "url");
    if (MEDIA.equals(parser.getNamespace()) || name.equals("enclosure"))
    {
      if (media && url != null && name.equals("thumbnail"))
      {
        item.put("thumb", url);
      }
      else if (media && url != null && !name.equals("thumbnail") && isImage(parser))
      {
        item.put("media_link", url);
      }
      return;
    }
    // Other modules' fields, such as itunes:title, would hide the item's own
    if (parser.getPrefix() != null && !name.equals("encoded") && !name.equals("date"))
    {
      return;
    }
    switch (name)
    {
    case "title":
      item.put("title", text(parser));
      break;
    case "link":
      String href = parser.getAttributeValue(null, "href");
      String rel = parser.getAttributeValue(null, "rel");
      if (href == null)
      {
        item.put("link", text(parser));
      }
      else if (rel == null || rel.equals("alternate"))
      {
        item.put("link", href);
      }
      break;
    case "description":
      String description = text(parser);
      item.put("description", description);
      item.put("summary", plain(description));
      break;
    case "summary":
      item.put("summary", plain(text(parser)));
      break;
    case "encoded":
    case "content":
      item.put("content", text(parser));
      break;
    case "updated":
      // Atom's last change date, unless the entry has a publication date
      if (item.getAsString("pubdate") != null)
      {
        break;
      }
    case "pubDate":
    case "published":
    case "date":
      Date date = DateParser.parse(text(parser));
      item.put("pubdate", date == null ? null : DateParser.format(date));
      break;
    }
  }

  private static boolean isImage(XmlPullParser parser)
  {
    String type = parser.getAttributeValue(null, "type");
    String medium = parser.getAttributeValue(null, "medium");
    return type == null ? medium == null || medium.equals("image") : type.startsWith("image/");
  }

  private static String plain(String html)
  {
    return Html.fromHtml(html).toString().replace("\uFFFC", "").trim();
  }

  /**
   * Returns the text inside the element at the parser's start tag, leaving the parser at its end
   * tag; a feed that ends before that tag is broken.
   */
  private static String text(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    StringBuilder text = new StringBuilder();
    int depth = parser.getDepth();
    while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth)
    {
      if (parser.getEventType() == XmlPullParser.TEXT)
      {
        text.append(parser.getText());
      }
      else if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
      {
        throw new XmlPullParserException("Feed ends early", parser, null);
      }
    }
    return text.toString().trim();
  }
}
