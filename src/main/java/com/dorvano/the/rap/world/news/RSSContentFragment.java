package com.dorvano.the.rap.world.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * One page of the detail screen: the item's title, publish date and body. With openLinkInApp and
 * a non-empty link, the web view loads the link instead of the body, and Refresh reloads it.
 */
public class RSSContentFragment extends Fragment
{
  private WebView webView;

  public static RSSContentFragment newInstance(String title, String link, String html, String publishDate, boolean openLinkInApp)
  {
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("link", link);
    args.putString("html", html);
    args.putString("publishDate", publishDate);
    args.putBoolean("openLinkInApp", openLinkInApp);
    RSSContentFragment fragment = new RSSContentFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private boolean loadsLink()
  {
    return getArguments().getBoolean("openLinkInApp") && !getArguments().getString("link").equals("");
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Also rebuilds the activity's menu, which offers Refresh only for an item whose link loads.
    setHasOptionsMenu(loadsLink());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
    // The title's markup is rendered as the list renders it
    ((TextView) view.findViewById(R.id.title)).setText(
      Html.fromHtml(args.getString("title"), NewsListAdapter.imageGetter, null));
    ((TextView) view.findViewById(R.id.date)).setText(args.getString("publishDate"));
    webView = (WebView) view.findViewById(R.id.webview);
    if (loadsLink())
    {
      // Keeps the link's own navigation in this web view
      webView.setWebViewClient(new WebViewClient());
      webView.loadUrl(args.getString("link"));
    }
    else
    {
      webView.loadDataWithBaseURL(args.getString("link"), args.getString("html"), "text/html", "UTF-8", null);
    }
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.refresh)
    {
      webView.reload();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
