package com.dorvano.the.rap.world.news;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity
{
  @Override
  protected final ViewPager createViewPager()
  {
    return findViewById(R.id.pager);
  }

  @Override
  protected final CursorPagerAdapter createPagerAdapter()
  {
    return new ClassicContentPagerAdapter(this, getSupportFragmentManager());
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "RSS Content";
  }

  @Override
  protected boolean isDetailActivity()
  {
    return true;
  }

  @Override
  protected boolean isParentReachable()
  {
    return true;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return new String[0];
  }

  @Override
  protected void setContentView()
  {
    setContentView(R.layout.rss_details_main);
  }

  /**
   * Called when the menu is built. The menu with refresh is used only when links open in the app
   * and the current item's link is non-empty. The cursor is left positioned at the pager's current
   * item, if it has one.
   */
  @Override
  protected final int getOptionsMenuResId()
  {
    // See if the current item has a link
    String link = "";
    Cursor cursor = pagerAdapter.getCursor();
    if (cursor != null && viewPager != null && cursor.moveToPosition(viewPager.getCurrentItem()))
    {
      link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
    }
    // Create the menu
    if (openLinkInApp && !link.equals(""))
    {
      return R.menu.rss_content_options_menu;
    }
    else
    {
      return R.menu.rss_content_options_menu_no_refresh;
    }
  }

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  /**
   * Pager adapter used with the View Pager.
   * Data is taken from the database, via a cursor.
   */
  public final class ClassicContentPagerAdapter extends CursorPagerAdapter
  {
    public ClassicContentPagerAdapter(Context context, FragmentManager fm)
    {
      super(context, fm);
    }

    /**
     * An empty or unparsable pubdate gives an empty publish date. The date is formatted relative
     * to when the fragment is created, so the text does not change while that fragment is kept.
     */
    @Override
    public final Fragment createFragment(Cursor cursor)
    {
      String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
      String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
      String html = getItemBody(cursor);
      String publishDate = "";

      String pubdate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
      if (pubdate != null && !pubdate.equals(""))
      {
        Date d = DateParser.parse(pubdate);
        Date now = new Date();

        if (d != null)
        {
          // Format relative to the current date
          publishDate = DateParser.formatRelative(d, now);
        }
      }

      return RSSContentFragment.newInstance(title, link, html, publishDate, openLinkInApp);
    }
  }
}
