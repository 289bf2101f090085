package com.dorvano.the.rap.world.news;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Base class of the list screens: shows the adapter's rows in the RecyclerView of rss_main, laid
 * out as the layout hooks say.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity
{
  /**
   * getLayoutStyle() value for a grid; any other value lays the rows out in one column.
   */
  protected static final int LAYOUT_STYLE_GRID = 0;
  /**
   * getDecorationType() value for spacing of getDecorationSize() dp around each row.
   */
  protected static final int DECORATION_TYPE_SPACING = 1;

  protected RecyclerView recyclerView;
  protected RecyclerView.Adapter adapter;

  protected abstract RecyclerView.Adapter createAdapter();
  public abstract ItemBindingUtils getItemBindingUtils();
  protected abstract float getDecorationSize();
  protected abstract int getDecorationType();
  protected abstract boolean getHandleCustomWindowColor();
  protected abstract int getLayoutColumns();
  protected abstract boolean getLayoutMatchNaturalSpanSize();
  protected abstract float getLayoutMaxSpanSize();
  protected abstract int getLayoutMaxSpansLandscape();
  protected abstract int getLayoutMaxSpansPortrait();
  protected abstract float getLayoutMinSpanSize();
  protected abstract int getLayoutMinSpans();
  protected abstract int getLayoutStyle();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (getHandleCustomWindowColor() && ThemeSettings.themeColor != 0)
    {
      getWindow().setStatusBarColor(ThemeSettings.themeColor);
    }

    recyclerView = (RecyclerView) findViewById(R.id.list);
    if (getLayoutStyle() == LAYOUT_STYLE_GRID)
    {
      recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
    }
    else
    {
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    if (getDecorationType() == DECORATION_TYPE_SPACING)
    {
      final int spacing = Math.round(getDecorationSize() * getResources().getDisplayMetrics().density);
      recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
      {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
          outRect.set(spacing, spacing, spacing, spacing);
        }
      });
    }

    adapter = createAdapter();
    if (adapter instanceof BaseListAdapter)
    {
      ((BaseListAdapter) adapter).itemBindingUtils = getItemBindingUtils();
    }
    recyclerView.setAdapter(adapter);
  }

  /**
   * With a natural span size, as many columns as spans of the minimum size fit the screen's
   * width (and at least as many as spans of the maximum size, when one is set); otherwise
   * getLayoutColumns(). Either is kept between the minimum and the orientation's maximum.
   */
  private int getSpanCount()
  {
    int columns = getLayoutColumns();
    if (getLayoutMatchNaturalSpanSize())
    {
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      float widthDp = metrics.widthPixels / metrics.density;
      columns = (int) (widthDp / getLayoutMinSpanSize());
      if (getLayoutMaxSpanSize() > 0)
      {
        columns = Math.max(columns, (int) Math.ceil(widthDp / getLayoutMaxSpanSize()));
      }
    }
    int maxSpans = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
      ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
    return Math.max(getLayoutMinSpans(), Math.min(maxSpans, columns));
  }

  /**
   * Hands the loader's cursor to the list; null empties it.
   */
  protected void swapCursor(Cursor cursor)
  {
    ((BaseListAdapter) adapter).swapCursor(cursor);
  }
}
