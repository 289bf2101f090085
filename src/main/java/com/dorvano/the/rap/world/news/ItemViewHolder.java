/*
 * Looks up the row's four views once, when the holder is created, and every bind reuses them. The
 * holder listens to its own item view and passes each event to its handler fields, which each bind
 * overwrites.
 */
package com.dorvano.the.rap.world.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row; clicks go to the handlers of the item bound last.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    final TextView title;
    final TextView description;
    final TextView date;
    final ImageView thumbnail;

    ClickHandler clickHandler;
    LongClickHandler longClickHandler;

    public ItemViewHolder(View itemView) {
        super(itemView);
        // findViewById gives null when the template layout has no view with this id, and binding
        // into that view would then throw.
        title = (TextView) itemView.findViewById(R.id.title);
        description = (TextView) itemView.findViewById(R.id.description);
        date = (TextView) itemView.findViewById(R.id.date);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (clickHandler != null) {
            clickHandler.onItemClick(view, this);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // With no handler this returns false, so the long click is left unconsumed.
        return longClickHandler != null && longClickHandler.onItemLongClick(this);
    }
}
