package com.dorvano.the.rap.world.news;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A list over the rows of a cursor: each row is built into an item by buildItem and bound into
 * the template's layout by the screen's ItemBindingUtils.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * When set, a new cursor is compared with the old one and only the changed rows are updated.
     */
    protected boolean diffEnabled;

    protected final ItemStyle itemStyle = new ItemStyle();

    protected int displayMode;

    /**
     * A Typeface style for the item's title.
     */
    protected int textStyle;

    protected final ItemTemplate template;

    /**
     * The thumbnail's width to height ratio, as "16:9".
     */
    protected final String aspectRatio;

    /**
     * Handed on by the screen that shows the list.
     */
    ItemBindingUtils itemBindingUtils;

    private Cursor cursor;

    public BaseListAdapter(ItemTemplate template, String aspectRatio) {
        this.template = template;
        this.aspectRatio = aspectRatio;
    }

    public abstract ItemModel buildItem(Context context, Cursor cursor, int pos);

    protected abstract DiffUtil.DiffResult calculateDiff(Cursor cursor, Cursor newCursor,
                                                         int idColumn, int newIdColumn);

    /**
     * @return The cursor moved to position, or null when there is none
     */
    public Cursor cursorAt(int position) {
        if (cursor != null) {
            cursor.moveToPosition(position);
        }
        return cursor;
    }

    public void swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (diffEnabled && oldCursor != null && newCursor != null) {
            calculateDiff(oldCursor, newCursor, oldCursor.getColumnIndexOrThrow("_id"),
                    newCursor.getColumnIndexOrThrow("_id")).dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(template.layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemModel item = buildItem(holder.itemView.getContext(), cursorAt(position), position);
        itemBindingUtils.bind(holder, item, itemStyle);
    }

    /**
     * Look of every row of the list.
     */
    public static final class ItemStyle {
        /**
         * The title's colour; 0 keeps the layout's.
         */
        int color;

        public void setColor(int color) {
            this.color = color;
        }
    }
}
