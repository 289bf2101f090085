package com.dorvano.the.rap.world.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Loaders and IntentService work on real threads while the main looper is paused: these helpers
 * idle the main looper until the work shows.
 */
final class TestSupport
{
  static void waitFor(BooleanSupplier done)
  {
    for (int i = 0; i < 1000; i++)
    {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean())
      {
        return;
      }
      try
      {
        Thread.sleep(10);
      }
      catch (InterruptedException e)
      {
        throw new AssertionError(e);
      }
    }
    fail("timed out");
  }

  /**
   * Runs every service start that the app requested and that is still pending, each until the
   * service stops itself.
   */
  @SuppressWarnings("unchecked")
  static void runStartedServices() throws ClassNotFoundException
  {
    Intent intent;
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
    {
      Class<? extends Service> cls =
        (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
      final Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
      waitFor(() -> shadowOf(service).isStoppedBySelf());
    }
  }
}
