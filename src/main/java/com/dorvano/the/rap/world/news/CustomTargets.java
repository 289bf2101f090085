/*
 * Defines eight Palette targets that pair a lightness range with a saturation range, all built
 * through band. Odd-numbered targets take saturation 0.35 to 1 aiming at 0.7, and even-numbered
 * ones take 0 to 0.35 aiming at 0.2.
 */
package com.dorvano.the.rap.world.news;

import android.support.v7.graphics.Target;

/**
 * Palette targets beside the six built-in ones: four lightness bands, each vibrant and muted.
 */
final class CustomTargets {

    /**
     * Lightness runs 0.85 to 1 here, then 0.6 to 0.75, 0.35 to 0.5 and 0 to 0.2 below. Colours in
     * the gaps between these ranges, such as lightness 0.8, match none of the eight targets.
     */
    static final Target FIRST = band(0.85f, 0.95f, 1f, 0.35f, 0.7f, 1f);
    static final Target SECOND = band(0.85f, 0.95f, 1f, 0f, 0.2f, 0.35f);
    static final Target THIRD = band(0.6f, 0.68f, 0.75f, 0.35f, 0.7f, 1f);
    static final Target FOURTH = band(0.6f, 0.68f, 0.75f, 0f, 0.2f, 0.35f);
    static final Target FIFTH = band(0.35f, 0.42f, 0.5f, 0.35f, 0.7f, 1f);
    static final Target SIXTH = band(0.35f, 0.42f, 0.5f, 0f, 0.2f, 0.35f);
    static final Target SEVENTH = band(0f, 0.12f, 0.2f, 0.35f, 0.7f, 1f);
    static final Target EIGHTH = band(0f, 0.12f, 0.2f, 0f, 0.2f, 0.35f);

    private CustomTargets() {
    }

    /**
     * Each argument triple is minimum, target and maximum, kept in that order from low to high.
     */
    private static Target band(float minLightness, float targetLightness, float maxLightness,
                               float minSaturation, float targetSaturation, float maxSaturation) {
        return new Target.Builder()
                .setMinimumLightness(minLightness)
                .setTargetLightness(targetLightness)
                .setMaximumLightness(maxLightness)
                .setMinimumSaturation(minSaturation)
                .setTargetSaturation(targetSaturation)
                .setMaximumSaturation(maxSaturation)
                .build();
    }
}
