package com.dorvano.the.rap.world.news;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one android.support.v7.graphics.Palette and a shared map that keys each registered
 * android.support.v7.graphics.Target by a string built from its own fields.
 */
final class PaletteKeys implements Serializable {

    private static final Map<String, android.support.v7.graphics.Target> keyedSwatches = new HashMap<>();

    android.support.v7.graphics.Palette palette;

    static {
        // Six built-in Target constants and eight CustomTargets entries are registered. If two of them
        // build the same key, the later put replaces the earlier one.
        keyedSwatches.put(swatchKey(android.support.v7.graphics.Target.VIBRANT), android.support.v7.graphics.Target.VIBRANT);
        keyedSwatches.put(swatchKey(android.support.v7.graphics.Target.LIGHT_VIBRANT), android.support.v7.graphics.Target.LIGHT_VIBRANT);
        keyedSwatches.put(swatchKey(android.support.v7.graphics.Target.DARK_VIBRANT), android.support.v7.graphics.Target.DARK_VIBRANT);
        keyedSwatches.put(swatchKey(android.support.v7.graphics.Target.MUTED), android.support.v7.graphics.Target.MUTED);
        keyedSwatches.put(swatchKey(android.support.v7.graphics.Target.DARK_MUTED), android.support.v7.graphics.Target.DARK_MUTED);
        keyedSwatches.put(swatchKey(android.support.v7.graphics.Target.LIGHT_MUTED), android.support.v7.graphics.Target.LIGHT_MUTED);
        keyedSwatches.put(swatchKey(CustomTargets.FIRST), CustomTargets.FIRST);
        keyedSwatches.put(swatchKey(CustomTargets.SECOND), CustomTargets.SECOND);
        keyedSwatches.put(swatchKey(CustomTargets.THIRD), CustomTargets.THIRD);
        keyedSwatches.put(swatchKey(CustomTargets.FOURTH), CustomTargets.FOURTH);
        keyedSwatches.put(swatchKey(CustomTargets.FIFTH), CustomTargets.FIFTH);
        keyedSwatches.put(swatchKey(CustomTargets.SIXTH), CustomTargets.SIXTH);
        keyedSwatches.put(swatchKey(CustomTargets.SEVENTH), CustomTargets.SEVENTH);
        keyedSwatches.put(swatchKey(CustomTargets.EIGHTH), CustomTargets.EIGHTH);
    }

    public PaletteKeys(android.support.v7.graphics.Palette palette) {
        this.palette = palette;
    }

    /**
     * Joins the exclusive flag, the three weights, the lightness and the saturation bounds with
     * underscores, in exactly this order, so reordering changes every key.
     */
    private static String swatchKey(android.support.v7.graphics.Target swatch) {
        return swatch.isExclusive()
                + "_" + swatch.getPopulationWeight()
                + "_" + swatch.getLightnessWeight()
                + "_" + swatch.getMinimumLightness()
                + "_" + swatch.getTargetLightness()
                + "_" + swatch.getMaximumLightness()
                + "_" + swatch.getSaturationWeight()
                + "_" + swatch.getMinimumSaturation()
                + "_" + swatch.getTargetSaturation()
                + "_" + swatch.getMaximumSaturation();
    }
}
