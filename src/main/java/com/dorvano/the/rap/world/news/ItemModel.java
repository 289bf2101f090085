package com.dorvano.the.rap.world.news;

import android.content.Context;

/**
 * What every list item holds besides its content: where it is shown and who handles its clicks.
 */
public abstract class ItemModel {

    int layout;
    Context context;
    int position;
    int displayMode;
    int textStyle;
    int color;
    ClickHandler clickHandler;
    LongClickHandler longClickHandler;
}
