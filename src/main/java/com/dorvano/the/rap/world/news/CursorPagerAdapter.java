package com.dorvano.the.rap.world.news;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Fragment pager adapter with one page per row of a cursor. Subclasses build each page from the
 * cursor moved to that row.
 */
public abstract class CursorPagerAdapter extends FragmentStatePagerAdapter
{
  private Cursor cursor;

  public CursorPagerAdapter(Context context, FragmentManager fm)
  {
    super(fm);
  }

  public abstract Fragment createFragment(Cursor cursor);

  public Cursor getCursor()
  {
    return cursor;
  }

  /**
   * A null cursor leaves no pages.
   */
  public void setCursor(Cursor cursor)
  {
    this.cursor = cursor;
    notifyDataSetChanged();
  }

  @Override
  public Fragment getItem(int position)
  {
    cursor.moveToPosition(position);
    return createFragment(cursor);
  }

  @Override
  public int getCount()
  {
    return cursor == null ? 0 : cursor.getCount();
  }

  /**
   * Pages are rebuilt from the new cursor, whose rows may have moved.
   */
  @Override
  public int getItemPosition(Object object)
  {
    return POSITION_NONE;
  }
}
