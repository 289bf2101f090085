package com.dorvano.the.rap.world.news;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Stand-in for the Android system's start of the app, with Robolectric as the Android host:
 * starts the launcher activity that the manifest names, with the feed servers replaced by
 * FeedServer on the folder given as the first argument, lets the service that the screen starts
 * run, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain
{
  public static void main(String[] args)
  {
    System.setProperty("feeds", args.length > 0 ? args[0] : "stubs/feeds");
    Result result = new JUnitCore().run(Request.method(AppMain.class, "start"));
    for (Failure failure : result.getFailures())
    {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void start() throws Exception
  {
    FeedServer server = FeedServer.start(new File(System.getProperty("feeds")));
    try
    {
      Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
      Class<? extends Activity> launcher =
        (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
      Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
      TestSupport.runStartedServices();

      Cursor entries = activity.getContentResolver().query(
        NewsContract.EntriesContract.entriesUri, null, null, null, null);
      final int count = entries.getCount();
      entries.close();
      final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
      TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count);

      System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
      RecyclerView.Adapter<ItemViewHolder> adapter = list.getAdapter();
      if (count == 0)
      {
        System.out.println("(no rows)");
      }
      for (int i = 0; i < count; i++)
      {
        ItemViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, i);
        System.out.println("- " + row.title.getText());
        System.out.println("  " + row.description.getText());
        System.out.println("  " + row.date.getText());
      }
    }
    finally
    {
      server.stop();
    }
  }
}
