package com.dorvano.the.rap.world.news;

import android.support.v7.graphics.Palette;

/**
 * Receives the palette that PaletteTarget loads.
 */
public interface PaletteListener {
    void onPaletteReady(Palette palette);
}
