package com.dorvano.the.rap.world.news;

/**
 * Colours that the app's theme settings give; 0 means none is set and the theme's own is used.
 */
public final class ThemeSettings {

    public static int themeColor;

    private ThemeSettings() {
    }
}
