/*
 * Checks under Robolectric that PaletteKeys holds the expected number of keyed targets, and that
 * PaletteTarget asks Glide for the original image size and hands the finished Palette to its
 * listener.
 */
package com.dorvano.the.rap.world.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.target.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaletteTest
{
  @Test
  public void everyTargetGetsItsOwnKey() throws Exception
  {
    // The map is private, so it is read by reflection; get(null) works because the field is
    // static.
    Field keyedTargets = PaletteKeys.class.getDeclaredField("keyedTargets");
    keyedTargets.setAccessible(true);
    assertEquals(14, ((Map<?, ?>) keyedTargets.get(null)).size());
  }

  @Test
  public void targetAsksForTheOriginalSizeAndHandsOnThePalette()
  {
    // One-element arrays let the lambdas record results, since captured locals must stay
    // effectively final.
    final Palette[] delivered = new Palette[1];
    PaletteTarget target = new PaletteTarget(palette -> delivered[0] = palette);
    final int[] size = new int[2];
    target.getSize((width, height) ->
    {
      size[0] = width;
      size[1] = height;
    });
    assertEquals(Target.SIZE_ORIGINAL, size[0]);
    assertEquals(Target.SIZE_ORIGINAL, size[1]);

    // A single-swatch palette avoids decoding any bitmap.
    Palette palette = Palette.from(Collections.singletonList(new Palette.Swatch(Color.RED, 10)));
    target.onResourceReady(palette, null);
    assertSame(palette, delivered[0]);

    // With a null listener the call must not throw, or the test fails.
    new PaletteTarget(null).onResourceReady(palette, null);
  }
}
