/*
 * Receives a Palette from a Glide load and hands it to a PaletteListener. The public constructor
 * delegates to a private one that fixes width and height at Integer.MIN_VALUE, which is Glide's
 * Target.SIZE_ORIGINAL, so getSize asks Glide for the image at its original size. onResourceReady
 * casts the delivered object and calls the listener, while the failure and clear callbacks only
 * defer to BaseTarget.
 */
package com.dorvano.the.rap.world.news;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.BaseTarget;

public final class PaletteTarget extends BaseTarget {

    PaletteListener listener;

    private final int width;

    private final int height;

    public PaletteTarget(PaletteListener listener) {
        this(listener, (byte) 0);
    }

    private PaletteTarget(PaletteListener listener, byte ignored) {
        this.listener = listener;
        width = Integer.MIN_VALUE;
        height = Integer.MIN_VALUE;
    }

    @Override
    public final void getSize(com.bumptech.glide.request.target.SizeReadyCallback sizeCallback) {
        // With both dimensions fixed at SIZE_ORIGINAL this check passes; only an invalid pair such
        // as 0 by 100 would reach the exception.
        if (!com.bumptech.glide.util.Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given" +
                    " width: " + width + " and height: " + height + ", either provide" +
                    " dimensions in the constructor or call override()");
        } else {
            sizeCallback.onSizeReady(width, height);
            return;
        }
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        super.onLoadFailed(exception, drawable);
    }

    @Override
    public final void onResourceReady(Object obj, com.bumptech.glide.request.animation.GlideAnimation animation) {
        // The cast throws ClassCastException if the delivered object is not an
        // android.support.v7.graphics.Palette. With no listener set, the result is dropped.
        android.support.v7.graphics.Palette resource = (android.support.v7.graphics.Palette) obj;
        if (listener != null) {
            listener.onPaletteReady(resource);
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
    }
}
