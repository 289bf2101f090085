package com.dorvano.the.rap.world.news;

import android.content.Context;
import android.content.res.TypedArray;

public final class UiUtils {

    private UiUtils() {
    }

    /**
     * @return The colour that the context's theme gives attr, or 0 when it gives none
     */
    public static int getAttrColor(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        int color = values.getColor(0, 0);
        values.recycle();
        return color;
    }
}
