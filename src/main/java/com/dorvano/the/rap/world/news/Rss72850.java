/*
 * Configures one RSS feed screen by answering RSSActivityBase's hook methods with fixed values.
 * The feed URL, title and theme come from this screen's own resources, while the grid numbers,
 * spacing decoration, detail activity and link mode are constants. onCreate looks up the
 * swipe_container view and wires its pull gesture to refreshFeed(true). Until onCreate runs, or if
 * the layout has no such view, showRefreshing and hideRefreshing do nothing. The static parent
 * checker and item binding helper are shared by every instance of this class.
 */
package com.dorvano.the.rap.world.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss72850 extends RSSActivityBase {

    private boolean showMedia = true;
    /**
     * Package-private and not final, so code in this package can change it; getLinkOpenMode
     * returns whatever it holds at call time, DETAIL by default.
     */
    int linkOpenMode = RSSActivityBase.LinkOpenMode.DETAIL;

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Static and created lazily by getItemBindingUtils: the first call builds it, and every later
     * call, from any instance of this class, gets that same object.
     */
    private static DefaultItemBindingUtils itemBindingUtils;

    /**
     * Null until onCreate finds the view, and null for good if the inflated layout has no
     * swipe_container.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected final int getLinkOpenMode() {
        return linkOpenMode;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss72850_rss_feed_url);
    }

    @Override
    protected final boolean supportsMedia() {
        // This answer follows showMedia, the same flag handed to the adapter, so changing
        // that flag changes both.
        return showMedia;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new NewsListAdapter(this, this, this, showMedia, "16:9");
    }

    @Override
    protected final String getTypeName() { return "RSS"; }

    @Override
    protected final String getScreenTitle() { return getString(R.string.Rss72850_activity_title); }

    @Override
    protected final void hideRefreshing() {
        // A call before onCreate, or with a layout that lacks the view, is a no-op here rather
        // than a NullPointerException.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void showRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected float getDecorationSize() {
        return 4.0f;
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
        // Up navigation targets this same class rather than a separate parent screen.
        return IntentFactory.createIntent(this, Rss72850.class);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss72850;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Rss72850_activity_title);
        // This method never inflates a layout itself, so the lookup only succeeds if
        // super.onCreate has already set the content view.
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        // The return value is left to the superclass, which decides whether the inflated menu is
        // displayed.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Nothing is added to the bundle here: showMedia, linkOpenMode and the view reference are not
     * saved, so after recreation they come back as field defaults or onCreate values.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }

}
