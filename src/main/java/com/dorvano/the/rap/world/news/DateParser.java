package com.dorvano.the.rap.world.news;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the dates that feeds carry and writes the app's own stored format, UTC
 * "yyyy-MM-dd HH:mm:ss", which sorts as text.
 */
public final class DateParser
{
  private static final String OWN_FORMAT = "yyyy-MM-dd HH:mm:ss";
  private static final String[] FORMATS = new String[]
  {
    OWN_FORMAT,
    // RFC 822, with or without the day name and the seconds
    "EEE, d MMM yyyy HH:mm:ss z",
    "EEE, d MMM yyyy HH:mm z",
    "d MMM yyyy HH:mm:ss z",
    "d MMM yyyy HH:mm z",
    // ISO 8601, once parse has turned its zone into the RFC 822 form
    "yyyy-MM-dd'T'HH:mm:ssZ",
    "yyyy-MM-dd'T'HH:mmZ",
    "yyyy-MM-dd"
  };

  private DateParser()
  {
  }

  private static SimpleDateFormat format(String pattern)
  {
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format;
  }

  /**
   * Returns the date in the format of now().
   */
  static String format(Date date)
  {
    return format(OWN_FORMAT).format(date);
  }

  public static String now()
  {
    return format(new Date());
  }

  /**
   * Returns null for null or for text that no known format reads whole.
   */
  public static Date parse(String text)
  {
    if (text == null)
    {
      return null;
    }
    // Drop fractions of seconds, and write "Z" and "+01:00" as "+0000" and "+0100"
    String s = text.trim()
      .replaceFirst("(:\\d\\d)\\.\\d+", "$1")
      .replaceFirst("Z$", "+0000")
      .replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
    for (String pattern : FORMATS)
    {
      ParsePosition position = new ParsePosition(0);
      Date date = format(pattern).parse(s, position);
      if (date != null && position.getIndex() == s.length())
      {
        return date;
      }
    }
    return null;
  }

  /**
   * Short text for date seen from now, such as "5 minutes ago", "Yesterday" or a date.
   */
  public static String formatRelative(Date date, Date now)
  {
    return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), 0).toString();
  }
}
