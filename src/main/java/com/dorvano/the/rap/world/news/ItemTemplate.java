package com.dorvano.the.rap.world.news;

/**
 * The layout that a list's rows are inflated from.
 */
public final class ItemTemplate {

    public final int layout;

    public ItemTemplate(int layout) {
        this.layout = layout;
    }
}
