/*
 * Fills one row from an EntryItem. It copies the item's click handlers onto the holder, then sets
 * the title, description and date text. It then loads the thumbnail through Glide, or shows the
 * fallback icon when there is no url.
 */
package com.dorvano.the.rap.world.news;

import android.view.View;

import com.bumptech.glide.Glide;

import java.util.Date;

/**
 * Shows an entry's title, description, date and thumbnail in its row.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {

    @Override
    public void bind(ItemViewHolder holder, ItemModel item, BaseListAdapter.ItemStyle style) {
        // Any ItemModel that is not an EntryItem makes this cast throw ClassCastException.
        EntryItem entry = (EntryItem) item;
        holder.clickHandler = item.clickHandler;
        holder.longClickHandler = item.longClickHandler;

        holder.title.setText(entry.title);
        holder.title.setTypeface(null, item.textStyle);
        if (style.color != 0) {
            holder.title.setTextColor(style.color);
        }

        holder.description.setText(entry.description);
        // Only null hides the description and frees its space; an empty string still leaves the
        // view shown.
        holder.description.setVisibility(entry.description == null ? View.GONE : View.VISIBLE);

        // The text is measured from the moment of binding, so it only changes when the row is
        // bound again.
        holder.date.setText(entry.date == null ? "" : DateParser.formatRelative(entry.date, new Date()));
        holder.date.setTextColor(item.color);

        // The key changes with the entry's date, so an updated entry loads its image again
        if (entry.thumbnailUrl != null && !entry.thumbnailUrl.equals("")) {
            Glide.with(item.context)
                    .load(entry.thumbnailUrl)
                    .signature(entry.thumbnailKey)
                    .placeholder(entry.thumbnailIcon)
                    .error(entry.thumbnailIcon)
                    .into(holder.thumbnail);
        } else {
            // Clearing cancels any load still pending for this recycled view, so an earlier
            // entry's image cannot replace the icon later.
            Glide.clear(holder.thumbnail);
            holder.thumbnail.setImageResource(entry.thumbnailIcon);
        }
    }
}
