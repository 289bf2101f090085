package com.dorvano.the.rap.world.news;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one android.support.v7.graphics.Palette and a shared map that keys each registered
 * android.support.v7.graphics.Target by a string built from its own fields.
 */
final class PaletteKeys implements Serializable {

    private static final Map<String, android.support.v7.graphics.Target> keyedTargets = new HashMap<>();

    android.support.v7.graphics.Palette palette;

    static {
        // Six built-in Target constants and eight CustomTargets entries are registered. If two of them
        // build the same key, the later put replaces the earlier one.
        keyedTargets.put(targetKey(android.support.v7.graphics.Target.VIBRANT), android.support.v7.graphics.Target.VIBRANT);
        keyedTargets.put(targetKey(android.support.v7.graphics.Target.LIGHT_VIBRANT), android.support.v7.graphics.Target.LIGHT_VIBRANT);
        keyedTargets.put(targetKey(android.support.v7.graphics.Target.DARK_VIBRANT), android.support.v7.graphics.Target.DARK_VIBRANT);
        keyedTargets.put(targetKey(android.support.v7.graphics.Target.MUTED), android.support.v7.graphics.Target.MUTED);
        keyedTargets.put(targetKey(android.support.v7.graphics.Target.DARK_MUTED), android.support.v7.graphics.Target.DARK_MUTED);
        keyedTargets.put(targetKey(android.support.v7.graphics.Target.LIGHT_MUTED), android.support.v7.graphics.Target.LIGHT_MUTED);
        keyedTargets.put(targetKey(CustomTargets.FIRST), CustomTargets.FIRST);
        keyedTargets.put(targetKey(CustomTargets.SECOND), CustomTargets.SECOND);
        keyedTargets.put(targetKey(CustomTargets.THIRD), CustomTargets.THIRD);
        keyedTargets.put(targetKey(CustomTargets.FOURTH), CustomTargets.FOURTH);
        keyedTargets.put(targetKey(CustomTargets.FIFTH), CustomTargets.FIFTH);
        keyedTargets.put(targetKey(CustomTargets.SIXTH), CustomTargets.SIXTH);
        keyedTargets.put(targetKey(CustomTargets.SEVENTH), CustomTargets.SEVENTH);
        keyedTargets.put(targetKey(CustomTargets.EIGHTH), CustomTargets.EIGHTH);
    }

    public PaletteKeys(android.support.v7.graphics.Palette palette) {
        this.palette = palette;
    }

    /**
     * Joins the exclusive flag, the three weights, the lightness and the saturation bounds with
     * underscores, in exactly this order, so reordering changes every key.
     */
    private static String targetKey(android.support.v7.graphics.Target target) {
        return target.isExclusive()
                + "_" + target.getPopulationWeight()
                + "_" + target.getLightnessWeight()
                + "_" + target.getMinimumLightness()
                + "_" + target.getTargetLightness()
                + "_" + target.getMaximumLightness()
                + "_" + target.getSaturationWeight()
                + "_" + target.getMinimumSaturation()
                + "_" + target.getTargetSaturation()
                + "_" + target.getMaximumSaturation();
    }
}
