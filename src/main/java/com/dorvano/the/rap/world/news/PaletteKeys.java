package com.dorvano.the.rap.world.news;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one android.support.v7.d.b and a shared map that keys each registered
 * android.support.v7.d.c by a string built from its own fields.
 */
final class PaletteKeys implements Serializable {

    private static final Map<String, android.support.v7.d.c> keyedSwatches = new HashMap<>();

    android.support.v7.d.b palette;

    static {
        // Six built-in c constants and eight CustomTargets entries are registered. If two of them
        // build the same key, the later put replaces the earlier one.
        keyedSwatches.put(swatchKey(android.support.v7.d.c.b), android.support.v7.d.c.b);
        keyedSwatches.put(swatchKey(android.support.v7.d.c.a), android.support.v7.d.c.a);
        keyedSwatches.put(swatchKey(android.support.v7.d.c.c), android.support.v7.d.c.c);
        keyedSwatches.put(swatchKey(android.support.v7.d.c.e), android.support.v7.d.c.e);
        keyedSwatches.put(swatchKey(android.support.v7.d.c.f), android.support.v7.d.c.f);
        keyedSwatches.put(swatchKey(android.support.v7.d.c.d), android.support.v7.d.c.d);
        keyedSwatches.put(swatchKey(CustomTargets.FIRST), CustomTargets.FIRST);
        keyedSwatches.put(swatchKey(CustomTargets.SECOND), CustomTargets.SECOND);
        keyedSwatches.put(swatchKey(CustomTargets.THIRD), CustomTargets.THIRD);
        keyedSwatches.put(swatchKey(CustomTargets.FOURTH), CustomTargets.FOURTH);
        keyedSwatches.put(swatchKey(CustomTargets.FIFTH), CustomTargets.FIFTH);
        keyedSwatches.put(swatchKey(CustomTargets.SIXTH), CustomTargets.SIXTH);
        keyedSwatches.put(swatchKey(CustomTargets.SEVENTH), CustomTargets.SEVENTH);
        keyedSwatches.put(swatchKey(CustomTargets.EIGHTH), CustomTargets.EIGHTH);
    }

    public PaletteKeys(android.support.v7.d.b palette) {
        this.palette = palette;
    }

    /**
     * Joins j and three entries each of i, h and g with underscores, in exactly this order, so
     * reordering changes every key. An array shorter than three throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String swatchKey(android.support.v7.d.c swatch) {
        return swatch.j
                + "_" + swatch.i[2]
                + "_" + swatch.i[1]
                + "_" + swatch.h[0]
                + "_" + swatch.h[1]
                + "_" + swatch.h[2]
                + "_" + swatch.i[0]
                + "_" + swatch.g[0]
                + "_" + swatch.g[1]
                + "_" + swatch.g[2];
    }
}
