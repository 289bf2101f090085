package com.dorvano.the.rap.world.news;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URIs of the RSSFeed provider. Each table inherits the _ID and _COUNT column names from
 * BaseColumns.
 */
public final class NewsContract {

    // Inner class to define the Channels table
    public static final class ChannelsContract implements BaseColumns {

        public static final Uri channelsUri = Uri
                .parse("content://com.dorvano.the.rap.world.news.provider.RSSFeed/channels");
    }

    /**
     * entriesUri and entriesListUri differ only in the last path segment: entries versus
     * entrieslist.
     */
    public static final class EntriesContract implements BaseColumns {
        /**
         * Content URI for the entire entries table
         */
        public static final Uri entriesUri = Uri
                .parse("content://com.dorvano.the.rap.world.news.provider.RSSFeed/entries");

        /**
         * Content URI for the entries list
         */
        public static final Uri entriesListUri = Uri
                .parse("content://com.dorvano.the.rap.world.news.provider.RSSFeed/entrieslist");
    }
}
