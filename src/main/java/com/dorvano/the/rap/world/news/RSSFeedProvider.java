/*
 * Stores feed channels and entries in two SQLite tables and serves them as a ContentProvider. Each
 * operation first turns its URI into a table name through table, which also rejects URIs the
 * operation may not use. query then applies any per-URI selection or default order. Writes report
 * a change only when a row was actually added or affected.
 */
package com.dorvano.the.rap.world.news;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The feeds' channels and entries, kept in SQLite, behind NewsContract's URIs. Every change is
 * told to the changed table's URI, which the cursors of both tables' URIs watch.
 */
public class RSSFeedProvider extends ContentProvider
{
  private static final String AUTHORITY = "com.dorvano.the.rap.world.news.provider.RSSFeed";
  /**
   * These are the codes MATCHER returns; channels/# matches only a numeric last segment.
   */
  private static final int CHANNELS = 1;
  private static final int CHANNEL = 2;
  private static final int ENTRIES = 3;
  private static final int ENTRIES_LIST = 4;
  private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

  static
  {
    MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
    MATCHER.addURI(AUTHORITY, "channels/#", CHANNEL);
    MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
    MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
  }

  private SQLiteOpenHelper helper;

  private static final class Helper extends SQLiteOpenHelper
  {
    Helper(Context context)
    {
      // At version 1 onUpgrade does nothing, so raising the version would leave the existing
      // tables as they are.
      super(context, "rssfeed.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
      // pubdate and last_update are TEXT columns, so ordering by them compares strings, not dates.
      db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT, last_update TEXT)");
      db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, summary TEXT, description TEXT, content TEXT, link TEXT, media_link TEXT, pubdate TEXT, _data TEXT, thumb TEXT, last_update TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
  }

  @Override
  public boolean onCreate()
  {
    helper = new Helper(getContext());
    return true;
  }

  /**
   * Returns the table behind uri; only query takes channels/<id> and entrieslist.
   */
  private static String table(Uri uri, boolean read)
  {
    int match = MATCHER.match(uri);
    // For example, channels/5 resolves to channels for query, but insert, update and delete throw
    // for it. entrieslist resolves to entries only when read.
    if (match == CHANNELS || (read && match == CHANNEL))
    {
      return "channels";
    }
    if (match == ENTRIES || (read && match == ENTRIES_LIST))
    {
      return "entries";
    }
    // Any unmatched URI throws, including a channel URI whose id is not numeric.
    throw new IllegalArgumentException("Unknown URI " + uri);
  }

  private static Uri tableUri(String table)
  {
    // Any name other than channels maps to the entries URI.
    return table.equals("channels") ? NewsContract.ChannelsContract.channelsUri
      : NewsContract.EntriesContract.entriesUri;
  }

  private void notifyChange(String table)
  {
    getContext().getContentResolver().notifyChange(tableUri(table), null);
  }

  /**
   * Entries come newest first by pubdate, in stored order for equal dates, unless sortOrder says
   * otherwise.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    String table = table(uri, true);
    if (MATCHER.match(uri) == CHANNEL)
    {
      // This replaces whatever selection the caller passed, so channels/5 returns only the row
      // with _id 5.
      selection = "_id = ?";
      selectionArgs = new String[]{uri.getLastPathSegment()};
    }
    if (sortOrder == null && table.equals("entries"))
    {
      sortOrder = "pubdate DESC, _id";
    }
    Cursor cursor = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    cursor.setNotificationUri(getContext().getContentResolver(), tableUri(table));
    return cursor;
  }

  /**
   * A channel whose link is already stored is not added again: its row's URI is returned.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    String table = table(uri, false);
    SQLiteDatabase db = helper.getWritableDatabase();
    if (table.equals("channels") && values.getAsString("link") != null)
    {
      // The link lookup runs before the insert, so a duplicate is caught without writing anything.
      Cursor cursor = db.query(table, new String[]{"_id"}, "link = ?", new String[]{values.getAsString("link")}, null, null, null);
      try
      {
        if (cursor.moveToFirst())
        {
          // The URI is built from the caller's URI, so inserting into channels returns
          // channels/<existing id>. No change is notified, since no row changed.
          return ContentUris.withAppendedId(uri, cursor.getLong(0));
        }
      }
      finally
      {
        cursor.close();
      }
    }
    // SQLiteDatabase.insert returns -1 on failure, which is reported as a null URI with no
    // notification.
    long id = db.insert(table, null, values);
    if (id == -1)
    {
      return null;
    }
    notifyChange(table);
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    String table = table(uri, false);
    int count = helper.getWritableDatabase().update(table, values, selection, selectionArgs);
    // When no row is affected, no notification is sent, so watching cursors do not query again for
    // nothing.
    if (count > 0)
    {
      notifyChange(table);
    }
    return count;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    String table = table(uri, false);
    int count = helper.getWritableDatabase().delete(table, selection, selectionArgs);
    if (count > 0)
    {
      notifyChange(table);
    }
    return count;
  }

  @Override
  public String getType(Uri uri)
  {
    // No MIME type is reported for any URI.
    return null;
  }
}
