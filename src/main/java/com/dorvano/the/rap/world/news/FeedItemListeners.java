package com.dorvano.the.rap.world.news;

/**
 * What a feed screen does with the list's rows: a click opens the item, a long click shares it.
 */
public final class FeedItemListeners
{
  private FeedItemListeners()
  {
  }

  public interface ItemClickListener extends NewsListAdapter.ClickListener
  {
  }

  public interface ItemShareListener extends NewsListAdapter.LongClickListener
  {
  }
}
