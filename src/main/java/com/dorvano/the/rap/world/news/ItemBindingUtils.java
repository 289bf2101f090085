package com.dorvano.the.rap.world.news;

/**
 * Shows an item in the views of its row.
 */
public interface ItemBindingUtils {
    void bind(ItemViewHolder holder, ItemModel item, BaseListAdapter.ItemStyle style);
}
