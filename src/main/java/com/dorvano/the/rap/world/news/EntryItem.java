/*
 * Holds one feed entry's content for a list row. EntryBuilder fills it field by field. The fields
 * are package-private, so DefaultItemBindingUtils reads them directly. Each builder owns exactly
 * one instance and build hands back that instance, so setter calls made after build still change
 * the item already returned.
 */
package com.dorvano.the.rap.world.news;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * A feed entry in the list.
 */
public final class EntryItem extends ItemModel {

    /**
     * A CharSequence rather than a String, so styled title text keeps its spans when it is set on
     * the view.
     */
    CharSequence title;
    String description;
    Date date;
    String thumbnailUrl;
    /**
     * Passed to Glide's signature, so a new key loads the image again instead of reusing the
     * cached one.
     */
    Key thumbnailKey;
    int thumbnailIcon;
    String mediaUrl;
    Key mediaKey;
    int mediaIcon;

    /**
     * Private, so an item can only be made through EntryBuilder.
     */
    private EntryItem() {
    }

    public static final class EntryBuilder {

        private final EntryItem item = new EntryItem();

        public EntryBuilder title(CharSequence title) {
            item.title = title;
            return this;
        }

        public EntryBuilder description(String description) {
            item.description = description;
            return this;
        }

        public EntryBuilder date(Date date) {
            item.date = date;
            return this;
        }

        /**
         * @param icon Shown when there is no url, and while or if its image fails to load
         */
        public EntryBuilder thumbnail(String url, Key key, int icon) {
            item.thumbnailUrl = url;
            item.thumbnailKey = key;
            item.thumbnailIcon = icon;
            return this;
        }

        public EntryBuilder media(String url, Key key, int icon) {
            item.mediaUrl = url;
            item.mediaKey = key;
            item.mediaIcon = icon;
            return this;
        }

        /**
         * This and the setters below fill the fields that ItemModel holds for every kind of item.
         */
        public EntryBuilder displayMode(int displayMode) {
            item.displayMode = displayMode;
            return this;
        }

        public EntryBuilder textStyle(int textStyle) {
            item.textStyle = textStyle;
            return this;
        }

        public EntryBuilder layout(int layout) {
            item.layout = layout;
            return this;
        }

        public EntryBuilder context(Context context) {
            item.context = context;
            return this;
        }

        public EntryBuilder position(int position) {
            item.position = position;
            return this;
        }

        public EntryBuilder clickHandler(ClickHandler clickHandler) {
            item.clickHandler = clickHandler;
            return this;
        }

        public EntryBuilder longClickHandler(LongClickHandler longClickHandler) {
            item.longClickHandler = longClickHandler;
            return this;
        }

        public EntryBuilder color(int color) {
            item.color = color;
            return this;
        }

        /**
         * Returns the builder's own item, not a copy, so calling build twice yields the same
         * object.
         */
        public EntryItem build() {
            return item;
        }
    }
}
