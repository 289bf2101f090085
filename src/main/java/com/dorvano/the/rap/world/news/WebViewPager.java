package com.dorvano.the.rap.world.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The view pager of the detail screen, whose pages hold web views.
 */
public class WebViewPager extends ViewPager
{
  public WebViewPager(Context context)
  {
    super(context);
  }

  public WebViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
