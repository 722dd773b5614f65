/*
 * Forwards each resource load to the default WebViewClient handling and adds no behaviour of its
 * own.
 */
package at.orf.sport.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PlayerWebViewClient extends WebViewClient {

  @Override
  public void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
  }
}
