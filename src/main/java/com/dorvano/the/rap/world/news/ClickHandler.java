/*
 * Called by ItemViewHolder when its row is clicked, with the view.
 */
package com.dorvano.the.rap.world.news;

import android.view.View;

public interface ClickHandler {
    void onItemClick(View view, ItemViewHolder holder);
}
