/*
 * Shows a web page in an in-app browser screen with a collapsing app bar, a share button and an
 * open-in-browser button. onCreate configures the WebView, sets a site-version cookie chosen by
 * screen width, and loads the page address with a consent-notice parameter added; link taps inside
 * the page go to LinkClickListener instead of loading in place. When fullscreen video is enabled,
 * a FullscreenChromeClient holds the inCustomView state that the back and focus handlers consult.
 * Pausing stops page media and the WebView; destroying blanks and destroys it.
 */
package at.orf.sport.activities;

import app.front.ScriptResultDispatcher;
import app.links.FullscreenChromeClient;
import app.links.LinkClickListener;

import app.base.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class WebPreview extends BaseActivity
    implements AppBarLayout.OnOffsetChangedListener {

  public AppBarLayout appBarLayout;
  public View backButton;
  public View openInBrowserButton;
  /**
   * Same object as this, used by the anonymous listeners and passed as the FullscreenChromeClient
   * host.
   */
  public WebPreview activity;
  public WebView webView;
  /**
   * Null unless fullscreen video is enabled; onBackPressed and onWindowFocusChanged check it
   * before reading inCustomView.
   */
  public FullscreenChromeClient customViewClient;
  public FloatingActionButton shareButton;
  /**
   * Address from the url extra; the cookie is set for it, and the loaded address adds the consent
   * parameter to it.
   */
  public String pageUrl;
  public SportApp sportApp;

  @Override
  @SuppressLint("NewApi")
  public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.activity = this;
      this.sportApp = (SportApp) getApplication();
      setContentView(R.layout.activity_web_preview);
      overridePendingTransition(R.anim.card_up, R.anim.no_transition);
      this.appBarLayout = (AppBarLayout) findViewById(R.id.activity_web_preview_appbar);
      this.appBarLayout.addOnOffsetChangedListener(this);
      // Without grid the screen closes before the WebView is looked up, so webView stays null;
      // that is why onResume, onPause and onDestroy check it.
      if (this.sportApp.grid == null) {
          finish();
          return;
      }
      // Matches the filler view to the known status bar height; with a height of zero the layout's
      // own value is kept.
      if (this.sportApp.statusBarHeight > 0) {
          RelativeLayout statusBarLayout = (RelativeLayout) findViewById(R.id.main_title_bar_status_bar_filler);
          ViewGroup.LayoutParams params = statusBarLayout.getLayoutParams();
          params.height = this.sportApp.statusBarHeight;
          statusBarLayout.setLayoutParams(params);
      }
      // Precondition: the launching intent must carry extras with a url, since both are
      // dereferenced here and below.
      this.pageUrl = getIntent().getExtras().getString("url");
      this.webView = (WebView) findViewById(R.id.activity_web_preview_webview);
      this.webView.setBackgroundColor(Color.parseColor("#f0f1f4"));
      if (this.sportApp.hardwareAcceleration) {
          this.webView.setLayerType(2, null);
      }
      // Hands the app bar, WebView and share button, plus the container, to
      // FullscreenChromeClient, which becomes the WebView's chrome client.
      if (this.sportApp.fullscreenVideoEnabled) {
          List<View> hiddenViews = new ArrayList<>();
          hiddenViews.add(findViewById(R.id.activity_web_preview_appbar));
          hiddenViews.add(findViewById(R.id.activity_web_preview_webview));
          hiddenViews.add(findViewById(R.id.activity_web_preview_button_share));
          this.customViewClient = new FullscreenChromeClient(this.activity, hiddenViews, (FrameLayout) findViewById(R.id.activity_web_preview_container), this.webView);
          this.webView.setWebChromeClient(this.customViewClient);
      }
      this.webView.setWebViewClient(new WebViewClient() {
          // Every navigation the page starts is passed to LinkClickListener, and returning true
          // stops the WebView from loading it itself.
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
              new LinkClickListener(4, WebPreview.this.sportApp,
                  WebPreview.this.activity, url,
                  null, -1, false, false, false, false, false,
                  null, -1, null, null).onClick(null);
              return true;
          }

          public void onPageStarted(WebView view, String url, Bitmap icon) {
              super.onPageStarted(view, url, icon);
              ((TextView) WebPreview.this.findViewById(R.id.header_text_url)).setText(url);
          }

          // Hides the progress bar, injects the consent SDK's script with the language set to de
          // when enabled, shows the final address in the header and clears the cache. A not-ready
          // consent SDK only prints its exception, so the header is still updated.
          public void onPageFinished(WebView view, String url) {
              ((ProgressBar) WebPreview.this.findViewById(R.id.activity_main_progressbar)).setVisibility(8);
              try {
                  if (WebPreview.this.sportApp.didomiEnabled) {
                      Didomi.getInstance().updateSelectedLanguage("de");
                      String javaScript = Didomi.getInstance().getJavaScriptForWebView();
                      WebPreview.this.webView.evaluateJavascript(javaScript, new ScriptResultDispatcher(1));
                  }
              } catch (DidomiNotReadyException e) {
                  e.printStackTrace();
              }
              ((TextView) WebPreview.this.findViewById(R.id.header_text_url)).setText(url);
              view.clearCache(true);
          }
      });
      WebSettings webSettings = this.webView.getSettings();
      // No caching, together with clearCache after each finished page, makes every load come from
      // the network.
      webSettings.setCacheMode(2);
      webSettings.setJavaScriptEnabled(true);
      // Pinch zoom stays available through the built-in controls while the on-screen zoom buttons
      // are hidden on API 11 and later; wide viewport with overview mode fits the page to the
      // screen width.
      webSettings.setBuiltInZoomControls(true);
      webSettings.setDomStorageEnabled(true);
      if (this.sportApp.sdkVersion >= 11) {
          webSettings.setDisplayZoomControls(false);
      }
      webSettings.setSupportZoom(true);
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);
      this.webView.setScrollBarStyle(33554432);
      if (this.sportApp.sdkVersion >= 17) {
          // Lets page media start without a tap on API 17 and later.
          webSettings.setMediaPlaybackRequiresUserGesture(false);
      }
      if (this.sportApp.webDebuggingEnabled) {
          WebView.setWebContentsDebuggingEnabled(true);
      }
      // Picks the site-version cookie by screen width: a 411 dp phone gets light, an 800 dp tablet
      // gets full; flush writes it before the page load that needs it.
      if (this.sportApp.getScreenWidthDp() < 600) {
          this.sportApp.cookieManager.setCookie(this.pageUrl, "siteversion=light; domain=.media.example; path=/; expires=Wed, 04-May-2036 09:29:39 GMT;");
      } else {
          this.sportApp.cookieManager.setCookie(this.pageUrl, "siteversion=full; domain=.media.example; path=/; expires=Wed, 04-May-2036 09:29:39 GMT;");
      }
      // CookieManager.flush() requires API 21
      if (this.sportApp.sdkVersion < 21) {
          throw new NullPointerException();
      }
      this.sportApp.cookieManager.flush();
      // Appends the consent-notice parameter with the right separator: an address without a query
      // gets ?, one with a query such as ?id=1 gets &.
      if (this.pageUrl.contains("?")) {
          this.webView.loadUrl(this.pageUrl + "&didomiConfig.notice.enable=false");
      } else {
          this.webView.loadUrl(this.pageUrl + "?didomiConfig.notice.enable=false");
      }
      this.backButton = findViewById(R.id.main_layout_bottom_button_left);
      this.backButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              WebPreview.this.finish();
          }
      });
      this.shareButton = (FloatingActionButton) findViewById(R.id.activity_web_preview_button_share);
      this.shareButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
              Intent sendIntent = new Intent();
              sendIntent.setAction("android.intent.action.SEND");
              // Shares the page title and the current address with the consent parameter stripped
              // in both separator forms and both spellings of the name.
              sendIntent.putExtra("android.intent.extra.SUBJECT", WebPreview.this.webView.getTitle());
              sendIntent.putExtra("android.intent.extra.TEXT", WebPreview.this.webView.getUrl()
                  .replace("?didomiConfig.notice.enable=false", "")
                  .replace("&didomiConfig.notice.enable=false", "")
                  .replace("?didomiconfig.notice.enable=false", "")
                  .replace("&didomiconfig.notice.enable=false", ""));
              sendIntent.setType("text/plain");
              WebPreview.this.startActivity(Intent.createChooser(sendIntent, "Story teilen"));
          }
      });
      // Tint failures are swallowed, leaving the button's default tint.
      try {
          if (this.sportApp.useBrandColor) {
              this.shareButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.Brand)));
          } else {
              this.shareButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.App)));
          }
      } catch (Exception e) {
      }
      this.openInBrowserButton = findViewById(R.id.main_layout_bottom_button_right);
      this.openInBrowserButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              Intent i;
              try {
                  // Opens the current address externally; if building the intent throws, for
                  // example when the WebView has no URL yet, the site's home address is used
                  // instead.
                  i = new Intent("android.intent.action.VIEW", Uri.parse(WebPreview.this.webView.getUrl()));
              } catch (Exception e) {
                  i = new Intent("android.intent.action.VIEW", Uri.parse("https://media.example"));
              }
              WebPreview.this.startActivity(i);
          }
      });
  }

  /**
   * Hides the share button only when the app bar is fully collapsed, that is when the offset's
   * magnitude equals its height. Example: height 168 with offset -168 hides it; -100 shows it.
   */
  @Override
  public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      if (this.appBarLayout.getHeight() == Math.abs(verticalOffset)) {
          this.shareButton.hide();
      } else {
          this.shareButton.show();
      }
  }

  @Override
  public final void onResume() {
      super.onResume();
      if (this.webView != null) {
          this.webView.onResume();
      }
  }

  @Override
  public final void onPause() {
      // Pauses every audio and video element by script before pausing the WebView, so page media
      // stops while the screen is hidden; errors are ignored so super.onPause always runs.
      try {
          if (this.webView != null) {
              this.webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
              this.webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
              this.webView.onPause();
          }
      } catch (Exception e) {
      }
      super.onPause();
      // Plays the card-down exit animation that mirrors the card-up entry set in onCreate.
      overridePendingTransition(R.anim.hold, R.anim.card_down);
  }

  @Override
  public final void onDestroy() {
      // Same media pause as onPause, then a blank page and destroy() release the page before the
      // activity is torn down.
      try {
          if (this.webView != null) {
              this.webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
              this.webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
              this.webView.loadUrl("about:blank");
              this.webView.destroy();
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      super.onDestroy();
  }

  @Override
  public final void onBackPressed() {
      // Back first leaves fullscreen page video, then walks the WebView history, and only finishes
      // when no history is left.
      if (this.customViewClient == null || !this.customViewClient.inCustomView) {
          if (this.webView.canGoBack()) {
              this.webView.goBack();
          } else {
              finish();
          }
      } else {
          this.customViewClient.onHideCustomView();
      }
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // While fullscreen page video is shown, the fullscreen system UI flags are reapplied each
      // time the window regains focus.
      if (hasFocus) {
          try {
              if (this.customViewClient != null && this.customViewClient.inCustomView) {
                  getWindow().getDecorView().setSystemUiVisibility(5894);
              }
          } catch (Exception e) {
          }
      }
  }
}
