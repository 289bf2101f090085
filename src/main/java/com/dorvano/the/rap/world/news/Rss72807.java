/*
 * Provides a grid-style RSS list screen whose behaviour comes from RSSActivityBase, with the
 * overrides here supplying the values: the feed URL and title from string resources, spacing and
 * span numbers, the detail activity class and the theme. onCreate hooks the SwipeRefreshLayout so
 * that a pull calls refreshFeed(true), and showRefreshing and hideRefreshing set that same
 * layout's spinner. The static binding helper and parent checker are shared by every instance of
 * this class, and swipeContainer is per instance and null until onCreate finds it.
 */
package com.dorvano.the.rap.world.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss72807 extends RSSActivityBase {

    private static DefaultItemBindingUtils itemBindingUtils;
    /**
     * One checker, built at class load, serves isParentReachable for all instances.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    private SwipeRefreshLayout swipeContainer;
    /**
     * One flag drives both supportsMedia and the adapter's showMedia, so the two always change
     * together.
     */
    private boolean showMedia = true;
    /**
     * As a plain package-private field, it lets code in this package switch the mode that
     * getLinkOpenMode returns.
     */
    int linkOpenMode = RSSActivityBase.LinkOpenMode.DETAIL;

    @Override
    protected final int getLinkOpenMode() {
        return linkOpenMode;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss72807_rss_feed_url);
    }

    @Override
    protected final boolean supportsMedia() {
        return showMedia;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The showMedia flag and "16:9" ratio string go straight to the adapter, and the activity
        // is passed for each of its first three parameters.
        return new NewsListAdapter(this, this, this, showMedia, "16:9");
    }

    @Override
    protected final String getTypeName() {
        return "RSS";
    }

    @Override
    protected final String getScreenTitle() {
        return getString(R.string.Rss72807_activity_title);
    }

    @Override
    protected final void hideRefreshing() {
        // swipeContainer is null until onCreate assigns it, and stays null if no swipe_container
        // view exists, so both spinner methods do nothing rather than fail.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    protected final void showRefreshing() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getDecorationType() {
        return DECORATION_TYPE_SPACING;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // The first call creates the shared static instance, and later calls from any instance of
        // this class return that object unchanged.
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0f;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return LAYOUT_STYLE_GRID;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent() {
        // The up intent names this same class as its target.
        return IntentFactory.createIntent(this, Rss72807.class);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss72807;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss72807_activity_title);

        // This runs after super.onCreate so that it searches the hierarchy built by then, and
        // findViewById yields null if the id is missing.
        swipeContainer = findViewById(R.id.swipe_container);
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // The swipe reloads the feed by calling the base's refreshFeed with true.
                    Rss72807.this.refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu items are inflated before super runs, and super's boolean result is
        // passed back unchanged.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }
}
