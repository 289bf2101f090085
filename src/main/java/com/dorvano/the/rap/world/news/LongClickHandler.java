package com.dorvano.the.rap.world.news;

public interface LongClickHandler {
    /**
     * @return Whether the long click was handled
     */
    boolean onItemLongClick(ItemViewHolder holder);
}
