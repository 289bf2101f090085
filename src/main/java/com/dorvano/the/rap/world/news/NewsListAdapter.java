/*
 * Turns each cursor row of feed entries into an EntryItem for a list and forwards taps and long
 * presses to optional listeners. buildItem reads the title, summary and pubdate columns, plus
 * media_link and thumb when media is shown. It parses the title as HTML with an image getter that
 * supplies only a transparent placeholder. The pubdate string is parsed into a Date and also used
 * as the image cache key. Click handlers fetch the row with cursorAt at the holder's adapter
 * position before calling the listener.
 */
package com.dorvano.the.rap.world.news;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.Key;

import java.util.Date;

public final class NewsListAdapter extends BaseListAdapter implements
        ClickHandler, LongClickHandler {

    /**
     * Color 0 is fully transparent, so every inline image in a title renders as an empty drawable;
     * one instance is shared by all adapters.
     */
    protected static ColorDrawable placeholder = new ColorDrawable(0);

    /**
     * The source is ignored and the shared placeholder is returned, so Html.fromHtml never fetches
     * any image referenced in a title.
     */
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return NewsListAdapter.placeholder;
        }
    };

    /**
     * Read only when showMedia is true: if set and the row's media_link is non-empty, that link
     * replaces the thumb column as the thumbnail.
     */
    protected boolean preferMediaLink;

    private ClickListener clickListener;

    private LongClickListener longClickListener;

    private int tintColor;

    protected boolean selected;

    private int defaultIcon;

    protected boolean showMedia;

    public NewsListAdapter(Context context, ClickListener clickListener,
                           LongClickListener longClickListener, boolean showMedia, String titleField) {
        super(new ItemTemplate(R.layout.list_square_title_desc_date_01),
                titleField);
        diffEnabled = true;

        itemStyle.setColor(ThemeSettings.themeColor);

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.showMedia = showMedia;
        selected = false;
        // Fallback item color in buildItem, used whenever ThemeSettings.themeColor is 0.
        tintColor = UiUtils.getAttrColor(context, R.attr.colorPrimary);
        defaultIcon = R.drawable.ic_rss_feed_black_48dp;
    }

    // Image cache key derived from the publication date string
    private static Key keyFor(String dateText) {
        // A null or empty date uses EmptySignature.obtain() rather than a key built from the
        // string.
        if (dateText == null || dateText.equals("")) {
            return com.bumptech.glide.signature.EmptySignature.obtain();
        } else {
            return new com.bumptech.glide.signature.StringSignature(dateText);
        }
    }

    @Override
    protected final android.support.v7.util.DiffUtil.DiffResult calculateDiff(Cursor cursor, Cursor newCursor,
                                                           int idColumn, int newIdColumn) {
        // Passing false as detectMoves makes DiffUtil report only inserts, removals and changes,
        // not moves; rows are compared through the given id column indexes.
        return android.support.v7.util.DiffUtil.calculateDiff(new CursorDiffCallback(cursor, newCursor,
                idColumn, newIdColumn), false);
    }

    @Override
    public final ItemModel buildItem(Context context, Cursor cursor, int pos) {
        // A null cursor yields a null item instead of an exception.
        if (cursor == null)
            return null;

        String mediaLink = null;

        String thumb = null;

        Date pubDate = null;

        // With showMedia false, mediaLink and thumb stay null and neither column is read, so the
        // cursor need not contain them; when read, getColumnIndexOrThrow throws if a column is
        // missing.
        if (showMedia) {
            mediaLink = cursor.getString(cursor
                    .getColumnIndexOrThrow("media_link"));
            // Example: preferMediaLink true but media_link "" falls back to the thumb column.
            if (preferMediaLink && mediaLink != null && !mediaLink.equals("")) {
                thumb = mediaLink;
            } else {
                thumb = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
            }
        }

        int icon = defaultIcon;
        int thumbIcon = defaultIcon;
        Spanned title = Html.fromHtml(
                cursor.getString(cursor.getColumnIndexOrThrow("title")),
                imageGetter, null);
        String description = cursor.getString(cursor
                .getColumnIndexOrThrow("summary"));
        if (description != null) {
            // A summary equal to the title's plain text, or empty, is dropped so it is not shown
            // twice; for example, title "<b>News</b>" becomes "News", so summary "News" becomes
            // null.
            if (description.equals(title.toString()) || description.equals("")) {
                description = null;
            } else {
                // Only leading whitespace is removed, so " Hello " becomes "Hello ".
                description = description.replaceAll("^\\s+", "");
            }
        }

        String dateText = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        // pubDate stays null for a null or empty date string, but dateText still goes to keyFor
        // below.
        if (dateText != null && !dateText.equals("")) {
            pubDate = DateParser.parse(dateText);
        }

        // Thumbnail and media get equal signatures from the same date string, so a changed pubdate
        // makes Glide treat cached images as stale; color uses the theme color unless it is 0.
        return new EntryItem.EntryBuilder()
                .title(title)
                .description(description)
                .date(pubDate)
                .thumbnail(thumb, keyFor(dateText), thumbIcon)
                .media(mediaLink, keyFor(dateText), icon)
                .displayMode(displayMode).textStyle(textStyle)
                .layout(this.template.layout).context(context).position(pos)
                .clickHandler(this).longClickHandler(this)
                .color(ThemeSettings.themeColor != 0 ? ThemeSettings.themeColor : tintColor)
                .build();
    }

    @Override
    public final boolean onItemLongClick(ItemViewHolder holder) {
        int pos = holder.getAdapterPosition();
        Cursor cursor = cursorAt(pos);
        // The long press counts as handled only when a listener exists; otherwise false lets it
        // pass on, though the cursor is still looked up.
        if (longClickListener != null) {
            longClickListener.shareItem(cursor, pos);
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(View view, ItemViewHolder holder) {
        int pos = holder.getAdapterPosition();
        Cursor cursor = cursorAt(pos);
        // Without a listener the tap is silently ignored.
        if (clickListener != null) {
            clickListener.openItem(cursor, pos);
        }
    }

    public interface ClickListener {
        void openItem(Cursor cursor, int position);
    }

    public interface LongClickListener {
        void shareItem(Cursor cursor, int position);
    }
}
