/*
 * Shows a single web page in a WebView inside an activity with a collapsing app bar, a close
 * control and a share button. onCreate wires the views, reads the url and flags from the launching
 * intent, configures the WebView and registers JsBridge for page scripts, then calls loadPage with
 * a consent-notice parameter appended. loadPage and onConfigurationChanged sort the url into
 * newsroom, ticker, two event sections or default, and restyle the logo bar to match. The newsroom
 * and ticker flags set in loadPage also keep the share button hidden in onOffsetChanged. The back,
 * pause and destroy handlers pause page media and leave fullscreen video or step back through
 * history before the activity finishes.
 */
package at.orf.sport.activities;

import app.base.BaseActivity;
import app.front.JsonFieldAppender;
import app.front.WebViewResultDispatcher;
import app.links.FullscreenChromeClient;
import app.links.LinkClickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewScreen extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
	
	/**
	 * Set from getApplication in onCreate; it supplies the feature flags, url prefixes, colors and
	 * dp helpers used throughout.
	 */
	public SportApp app;

	/**
	 * title starts empty and is replaced by the page title in onPageFinished, so a share made
	 * before the first load sends an empty subject. url holds the intent's url without the consent
	 * parameter.
	 */
	public String title = "", url;

	/**
	 * A reference to this activity, so anonymous listeners and JsBridge can pass it to Didomi and
	 * LinkClickListener.
	 */
	public WebViewScreen activity;
	public WebView webView;
	/**
	 * Created only in loadPage when fullscreenVideoEnabled is set and null otherwise, which is why
	 * onBackPressed and onWindowFocusChanged check it for null.
	 */
	public FullscreenChromeClient chromeClient;
	public Toolbar toolbar;
	public View closeButton;
	public AppBarLayout appBarLayout;
	public FloatingActionButton shareButton;
	/**
	 * returnToFront and returnToTicker choose the Up target, fullscreen hides the chrome in
	 * onCreate, and newsroom and ticker are recomputed on each loadPage call.
	 */
	public boolean returnToFront, returnToTicker, fullscreen, newsroom, ticker = false;

	/**
	 * Methods callable from page JavaScript. WebView runs them on a background thread, so any
	 * method that touches views posts its work with runOnUiThread.
	 */
	public final class JsBridge {
		
		@JavascriptInterface
        public String getAdvertisingId() {
            return app.advertisingId;
        }

		@JavascriptInterface
		public void setPagingLock(boolean locked, boolean hideBar) {
			final Activity mOuterClass = WebViewScreen.this;

			if (hideBar) {
				mOuterClass.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TypedValue tv = new TypedValue();

						// The toolbar height is zeroed only when the theme resolves actionBarSize,
						// the same condition the restore branch needs to compute its height.
						if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
							toolbar.getLayoutParams().height = 0;
						}
						CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
						// With no behavior the app bar stops reacting to scrolling.
						// setLayoutParams is needed so the change is applied.
						layoutParams.setBehavior(null);
						appBarLayout.setLayoutParams(layoutParams);
						shareButton.hide();
					}
				});
			}
			else {
				mOuterClass.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TypedValue tv = new TypedValue();

						if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
							// Converts the attribute's complex dimension to pixels for the current
							// density. For example, 56dp at density 3.0 gives 168 px.
							int dp = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
							toolbar.getLayoutParams().height = dp;
						}
						CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
						layoutParams.setBehavior(new AppBarLayout.Behavior());
						appBarLayout.setLayoutParams(layoutParams);
					}
				});
			}
		}

		@JavascriptInterface
		public void openPlayerWindow(String params) {
			Intent i = new Intent(WebViewScreen.this, VideoPlayerOonMedia.class);
			i.putExtra("params", params);
			WebViewScreen.this.startActivity(i);
		}

		@JavascriptInterface
		public void closeFullScreen() {
			WebViewScreen.this
				.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							if (webView.canGoBack()) {
								webView.goBack();
							} else {
								finish();
							}
						}
					}
				);
		}

		@JavascriptInterface
		public String getAditionProfileVariables() {
			WebViewScreen webViewScreen = WebViewScreen.this;
			String orientation	= "portrait";
			String viewport		= "phone";
			String appversion;

			try {
				PackageInfo pInfo = webViewScreen.getPackageManager().getPackageInfo(getPackageName(), 0);
				String version = pInfo.versionName;
				appversion = SportApp.escapeJson(version);
			} catch (Exception e) {
				appversion = SportApp.escapeJson("n/a");
			}

			try {
				// Any other orientation value, such as undefined, keeps the default "portrait".
				if (webViewScreen.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					orientation = "portrait";
				}
				else if (webViewScreen.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					orientation = "landscape";
				}
			} catch (Exception e) {}

			try {
				// A width of 600dp or more counts as a tablet. For example, 599 gives "phone" and
				// 600 gives "tablet".
				if (app.getScreenWidthDp() >= 600) {
					viewport = "tablet";
				}
			} catch (Exception e) {}

			// JSON object with the device and app profile
			StringBuilder json = JsonFieldAppender.startBuilder("{\"appid\": \"your-app-id\", \"appversion\": \"", appversion,
					"\", \"devmake\": \"");
			// Each trailing literal closes the current quoted value and opens the next key, so
			// these calls must stay in this order.
			JsonFieldAppender.appendField(app, Build.BRAND, json, "\", \"devmodel\": \"");
			JsonFieldAppender.appendField(app, Build.MODEL, json, "\", \"limitadtrackingenabled\": \"");

			// The chain ends the limitadtrackingenabled value, adds the remaining fields and
			// closes the object with "\"}".
			return json.append(app.limitAdTrackingEnabled)
			.append("\", \"orientation\": \"").append(orientation)
			.append("\", \"osversion\": \"").append(SportApp.escapeJson(Build.VERSION.RELEASE))
			.append("\", \"platform\": \"android\", \"viewport\": \"").append(viewport)
			.append("\"}").toString();
		}

		@JavascriptInterface
		public void showDidomi() {
			WebViewScreen.this
				.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							try {
								Didomi.getInstance().showPreferences(activity);
							} catch (DidomiNotReadyException e) {
								e.printStackTrace();
							}
						}
					}
				);
		}

		@JavascriptInterface
		public void triggerOEWA(String path) {
			app.trackView(path);
		}

	}

	/**
	 * Builds a plain-text ACTION_SEND intent with the page title as subject and the current url as
	 * text. Either of the two app-specific host variants is first mapped to the public sport host.
	 * The consent parameter is then removed in both spellings, after "?" or "&". For example,
	 * "…/story?a=1&didomiConfig.notice.enable=false" becomes "…/story?a=1".
	 */
	public Intent createShareIntent() {
		String url;

		if (webView.getUrl().contains("wvi-sport.broadcaster.example")) {
			url = webView.getUrl().replace("wvi-sport.broadcaster.example", "sport.broadcaster.example")
				.replace("?didomiConfig.notice.enable=false", "")
				.replace("&didomiConfig.notice.enable=false", "")
				.replace("?didomiconfig.notice.enable=false", "")
				.replace("&didomiconfig.notice.enable=false", "");
		}
		else if (webView.getUrl().contains("wva-sport.broadcaster.example")) {
			url = webView.getUrl().replace("wva-sport.broadcaster.example", "sport.broadcaster.example")
				.replace("?didomiConfig.notice.enable=false", "")
				.replace("&didomiConfig.notice.enable=false", "")
				.replace("?didomiconfig.notice.enable=false", "")
				.replace("&didomiconfig.notice.enable=false", "");
		}
		else {
			url = webView.getUrl()
				.replace("?didomiConfig.notice.enable=false", "")
				.replace("&didomiConfig.notice.enable=false", "")
				.replace("?didomiconfig.notice.enable=false", "")
				.replace("&didomiconfig.notice.enable=false", "");
		}

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.setType("text/plain");
	
		return shareIntent;
	}

	/**
	 * Passes the url through SportApp.toWvaUrl, classifies the result by the newsroom and ticker
	 * prefixes, loads it, and restyles the logo bar for that class.
	 */
	public void loadPage(String url) {
		url = SportApp.toWvaUrl(url);
		// Both flags are reset on every call, so the previous page's classification never carries
		// over.
		newsroom = false;
		if (url.startsWith(app.newsroomUrlPrefix)) {
			newsroom = true;
		}
		ticker = false;
		if (url.startsWith(app.tickerUrlPrefix)) {
			ticker = true;
		}

		if (app.fullscreenVideoEnabled) {
			// Lists the views to hide while a video plays fullscreen. The share button is added
			// only for pages that show it, so it is not made visible again on pages that hide it.
			// A new client is installed on each load.
			final ArrayList<View> hideWhenFullscreen = new ArrayList();
				hideWhenFullscreen.add(findViewById(R.id.appbarLayout));
				hideWhenFullscreen.add(findViewById(R.id.webview_close));
			if (!newsroom && !ticker)
				hideWhenFullscreen.add(findViewById(R.id.share_button));

			this.chromeClient = new FullscreenChromeClient(this, hideWhenFullscreen, (FrameLayout) findViewById(R.id.fullscreenContainer), webView);
			webView.setWebChromeClient(this.chromeClient);
		}

		// The page starts loading before the restyling below. The styling does not depend on how
		// the load turns out.
		webView.loadUrl(url);
		final TextView logo_orf = (TextView) findViewById(R.id.logo_orf);
		final TextView logo_sport = (TextView) findViewById(R.id.logo_sport);
		final ImageView logo_newsroom = (ImageView) findViewById(R.id.logo_newsroom);
		final ImageView logo_paris = (ImageView) findViewById(R.id.logo_paris);

		// The branch order matters. Newsroom wins over ticker, and the two event-section checks,
		// which read the url field set in onCreate, run only when neither prefix matched.
		if (newsroom) {
			try {
				shareButton.hide();
				Typeface tf = Typeface.createFromAsset(getAssets(), app.fontPath);
				logo_sport.setTypeface(tf);
				logo_sport.setText("NEWSROOM");
				logo_sport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				logo_sport.setPadding(app.dpToPx(2), app.dpToPx(2), 0, 0);
				logo_sport.setVisibility(ImageView.VISIBLE);

				// 380dp is the narrow-screen threshold. At 360dp, for example, the text logo is
				// hidden to leave room for the NEWSROOM label.
				if (app.getScreenWidthDp() < 380) {
					logo_orf.setVisibility(TextView.GONE);
				}
				else {
					logo_orf.setVisibility(TextView.VISIBLE);
				}
				logo_newsroom.setVisibility(ImageView.GONE);

				findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(app.newsroomToolbarColor));
				findViewById(R.id.logoBar).setBackgroundColor(Color.parseColor(app.newsroomBarColor));
			} catch(Exception e) {}
		}
		else if (ticker) {
			try {
				shareButton.hide();

				// The wide and narrow ticker layouts differ only in that the narrow one also
				// whitens the logo bar and hides the text logo.
				if (app.getScreenWidthDp() >= 380) {
					logo_newsroom.setImageResource(R.drawable.logo_orf_ticker);
					logo_newsroom.setVisibility(ImageView.VISIBLE);
					logo_newsroom.getLayoutParams().height = app.dpToPx(44);

					findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#ffffff"));

					logo_orf.setVisibility(TextView.VISIBLE);
					logo_sport.setVisibility(TextView.GONE);
				}
				else {
					logo_newsroom.setImageResource(R.drawable.logo_orf_ticker);
					logo_newsroom.setVisibility(ImageView.VISIBLE);
					logo_newsroom.getLayoutParams().height = app.dpToPx(44);

					findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#ffffff"));
					findViewById(R.id.logoBar).setBackgroundColor(Color.parseColor("#ffffff"));

					logo_orf.setVisibility(TextView.GONE);
					logo_sport.setVisibility(TextView.GONE);
				}
			}
			catch (Exception e2) {}
		}
		else if (this.url.contains(".broadcaster.example/beijing2022")) {
			findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));
			findViewById(R.id.logoBar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));

			if (app.getScreenWidthDp() >= 380) {
				logo_newsroom.setImageResource(R.drawable.logo_beijing2022);
				logo_newsroom.setVisibility(ImageView.VISIBLE);
				logo_orf.setVisibility(TextView.VISIBLE);
				logo_sport.setVisibility(TextView.GONE);
			}
			else {
				logo_newsroom.setImageResource(R.drawable.logo_beijing2022);
				logo_newsroom.setVisibility(ImageView.VISIBLE);
				logo_orf.setVisibility(TextView.GONE);
				logo_sport.setVisibility(TextView.GONE);
			}
		}
		else if (this.url.contains(".broadcaster.example/paris2024")) {
			findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.paris2024_theme_heavy));
			findViewById(R.id.logoBar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));

			// This section uses a 600dp threshold. Wide screens show the second logo and move the
			// first one off the right edge with 90dp of left padding. Narrower screens hide the
			// second logo and pin the first one to the right.
			if (app.getScreenWidthDp() >= 600) {
				logo_newsroom.setImageResource(R.drawable.logo_paris2024);
				logo_newsroom.setVisibility(ImageView.VISIBLE);
				logo_paris.setImageResource(R.drawable.logo_paralympics2024);
				logo_paris.setVisibility(ImageView.VISIBLE);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logo_newsroom.getLayoutParams();
				// A value of 0 removes the ALIGN_PARENT_RIGHT rule, while RelativeLayout.TRUE in
				// the other branch sets it.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				logo_newsroom.setPadding(app.dpToPx(90), app.dpToPx(3), app.dpToPx(12), app.dpToPx(3));

				logo_orf.setVisibility(TextView.VISIBLE);
				logo_sport.setVisibility(TextView.GONE);
			}
			else {
				logo_newsroom.setImageResource(R.drawable.logo_paris2024);
				logo_newsroom.setVisibility(ImageView.VISIBLE);
				logo_paris.setImageResource(R.drawable.logo_paralympics2024);
				logo_paris.setVisibility(ImageView.GONE);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logo_newsroom.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				logo_newsroom.setPadding(app.dpToPx(12), app.dpToPx(3), app.dpToPx(12), app.dpToPx(3));

				logo_orf.setVisibility(TextView.GONE);
				logo_sport.setVisibility(TextView.GONE);
			}
		}
		else {
			// Default styling: text logo only, on the default theme color for both bars.
			logo_newsroom.setVisibility(ImageView.GONE);
			logo_orf.setVisibility(TextView.VISIBLE);
			logo_sport.setVisibility(TextView.GONE);

			findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));
			findViewById(R.id.logoBar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));
		}
	}

	@Override
	public void onBackPressed() {
		if (this.chromeClient != null && this.chromeClient.inCustomView) {
			this.chromeClient.onHideCustomView();
		}
		else {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			} else {
				this.finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		final TextView logo_orf = (TextView) findViewById(R.id.logo_orf);
		final TextView logo_sport = (TextView) findViewById(R.id.logo_sport);
		final ImageView logo_newsroom = (ImageView) findViewById(R.id.logo_newsroom);
		final ImageView logo_paris = (ImageView) findViewById(R.id.logo_paris);

		if (webView != null && webView.getUrl() != null && webView.getUrl().startsWith(app.newsroomUrlPrefix)) {
			try {
				shareButton.hide();
				Typeface tf = Typeface.createFromAsset(getAssets(), app.fontPath);
				logo_sport.setTypeface(tf);
				logo_sport.setText("NEWSROOM");
				logo_sport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				logo_sport.setPadding(app.dpToPx(2), app.dpToPx(2), 0, 0);
				logo_sport.setVisibility(ImageView.VISIBLE);

				if (app.getScreenWidthDp() < 380) {
					logo_orf.setVisibility(TextView.GONE);
				}
				else {
					logo_orf.setVisibility(TextView.VISIBLE);
				}
				logo_newsroom.setVisibility(ImageView.GONE);

				findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor(app.newsroomToolbarColor));
				findViewById(R.id.logoBar).setBackgroundColor(Color.parseColor(app.newsroomBarColor));
			} catch(Exception e) {}
		}
		else if (webView != null && webView.getUrl() != null && webView.getUrl().startsWith(app.tickerUrlPrefix)) {
			try {
				shareButton.hide();

				if (app.getScreenWidthDp() >= 380) {
					logo_newsroom.setImageResource(R.drawable.logo_orf_ticker);
					logo_newsroom.setVisibility(ImageView.VISIBLE);
					logo_newsroom.getLayoutParams().height = app.dpToPx(44);

					findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#ffffff"));

					logo_orf.setVisibility(TextView.VISIBLE);
					logo_sport.setVisibility(TextView.GONE);
				}
				else {
					logo_newsroom.setImageResource(R.drawable.logo_orf_ticker);
					logo_newsroom.setVisibility(ImageView.VISIBLE);
					logo_newsroom.getLayoutParams().height = app.dpToPx(44);

					findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#ffffff"));
					findViewById(R.id.logoBar).setBackgroundColor(Color.parseColor("#ffffff"));

					logo_orf.setVisibility(TextView.GONE);
					logo_sport.setVisibility(TextView.GONE);
				}
			}
			catch (Exception e2) {}
		}
		else if (webView != null && webView.getUrl() != null && webView.getUrl().contains(".broadcaster.example/beijing2022")) {
			findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));
			findViewById(R.id.logoBar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));
	
			if (app.getScreenWidthDp() >= 380) {
				logo_newsroom.setImageResource(R.drawable.logo_beijing2022);
				logo_newsroom.setVisibility(ImageView.VISIBLE);
				logo_orf.setVisibility(TextView.VISIBLE);
				logo_sport.setVisibility(TextView.GONE);
			}
			else {
				logo_newsroom.setImageResource(R.drawable.logo_beijing2022);
				logo_newsroom.setVisibility(ImageView.VISIBLE);
				logo_orf.setVisibility(TextView.GONE);
				logo_sport.setVisibility(TextView.GONE);
			}
		}
		else if (webView != null && webView.getUrl() != null && webView.getUrl().contains(".broadcaster.example/paris2024")) {
			findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.paris2024_theme_heavy));
			findViewById(R.id.logoBar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));

			if (app.getScreenWidthDp() >= 600) {
				logo_newsroom.setImageResource(R.drawable.logo_paris2024);
				logo_newsroom.setVisibility(ImageView.VISIBLE);
				logo_paris.setImageResource(R.drawable.logo_paralympics2024);
				logo_paris.setVisibility(ImageView.VISIBLE);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logo_newsroom.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				logo_newsroom.setPadding(app.dpToPx(90), app.dpToPx(3), app.dpToPx(12), app.dpToPx(3));

				logo_orf.setVisibility(TextView.VISIBLE);
				logo_sport.setVisibility(TextView.GONE);
			}
			else {
				logo_newsroom.setImageResource(R.drawable.logo_paris2024);
				logo_newsroom.setVisibility(ImageView.VISIBLE);
				logo_paris.setImageResource(R.drawable.logo_paralympics2024);
				logo_paris.setVisibility(ImageView.GONE);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logo_newsroom.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				logo_newsroom.setPadding(app.dpToPx(12), app.dpToPx(3), app.dpToPx(12), app.dpToPx(3));

				logo_orf.setVisibility(TextView.GONE);
				logo_sport.setVisibility(TextView.GONE);
			}
		}
		else {
			logo_newsroom.setVisibility(ImageView.GONE);
			logo_orf.setVisibility(TextView.VISIBLE);
			logo_sport.setVisibility(TextView.GONE);

			findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));
			findViewById(R.id.logoBar).setBackgroundColor(getResources().getColor(R.color.default_theme_heavy));
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. setContentView comes before any findViewById, the extras are read
		// before the url is used, and JsBridge is registered before loadPage so the first page
		// already sees it.
		super.onCreate(savedInstanceState);

		this.activity = this;
		this.app = ((SportApp) this.getApplication());
		setContentView(R.layout.activity_web_view);
		// Slide-in animation for entering. onPause sets the matching slide-out.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

		TextView logo_orf = (TextView) findViewById(R.id.logo_orf_white);
		TextView logo_sport = (TextView) findViewById(R.id.logo_orf);
		// Both header text views get the same font from the app's assets.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
		logo_orf.setText("Newsportal");
		logo_sport.setText("Sport");
		logo_orf.setTypeface(tf);
		logo_sport.setTypeface(tf);

		this.appBarLayout = (AppBarLayout) this.findViewById(R.id.appbarLayout);
		this.appBarLayout.addOnOffsetChangedListener(this);

		this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);

		this.closeButton = this.findViewById(R.id.close);
		this.closeButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}
		);

		this.shareButton = (FloatingActionButton)this.findViewById(R.id.share_button);
		this.shareButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewScreen.this.startActivity(Intent.createChooser(createShareIntent(),"Story teilen"));
				}
			}
		);

		findViewById(R.id.logoBar).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}
		);

		// The "url" extra must be present, because it is later tested with contains and passed to
		// loadPage. The boolean extras default to false.
		Bundle bundle = this.getIntent().getExtras();
		this.url = bundle.getString("url");
		this.fullscreen = bundle.getBoolean("fullscreen", false);

		this.returnToFront = bundle.getBoolean("backToFront", false);
		this.returnToTicker = bundle.getBoolean("backToTicker", false);

		// fullscreen hides the app bar, share button and close control once, at creation.
		if (this.fullscreen) {
			this.appBarLayout.setVisibility(View.GONE);
			this.shareButton.setVisibility(View.GONE);
			this.closeButton.setVisibility(View.GONE);
		}

		this.webView = (WebView) findViewById(R.id.webview);

		if (this.app.hardwareAcceleration) {
			this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		// Turns off the overscroll glow and stretch on API 9 and above.
		if (this.app.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
			this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		this.webView.setWebViewClient(
			new WebViewClient() {
				// Every link navigation the page starts is handed to LinkClickListener with these
				// fixed arguments. Returning true stops the WebView from following the link
				// itself, so only loadUrl calls from this activity load pages here.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					LinkClickListener mListener = new LinkClickListener(5, app, activity, url, null, -1, false, false, false, false, false, null, -1, null, null);
					mListener.onClick(null);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
					progress.setVisibility(ProgressBar.VISIBLE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					final ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
					progress.setVisibility(ProgressBar.GONE);

					WebViewScreen.this.title = view.getTitle();
					view.clearCache(true);

					try {
						if (app.didomiEnabled) {
							Didomi.getInstance().updateSelectedLanguage("de");

							String javaScriptCode = Didomi.getInstance().getJavaScriptForWebView();
							webView.evaluateJavascript(javaScriptCode, new WebViewResultDispatcher(1));
						}
					} catch (DidomiNotReadyException e) {
						e.printStackTrace();
					}
				}
			}
		);

		// Page scripts need JavaScript and DOM storage. On API 17 and above, media may also start
		// without a user gesture.
		WebSettings setWebSetting = this.webView.getSettings();
		setWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setWebSetting.setJavaScriptEnabled(true);
		setWebSetting.setDomStorageEnabled(true);

		if (this.app.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setWebSetting.setMediaPlaybackRequiresUserGesture(false);
		}
		if (this.app.webDebuggingEnabled) {
			// This switch is static, so it turns on remote debugging for every WebView in the
			// process.
			WebView.setWebContentsDebuggingEnabled(true);
		}

		this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// Page scripts reach JsBridge's annotated methods as a global object under this name.
		this.webView.addJavascriptInterface(new JsBridge(), "orfonapp");

		webView.setBackgroundColor(Color.parseColor("#f0f1f4"));

		// The parameter is appended with "&" when the url already has a query and with "?"
		// otherwise. For example, "/a?b=1" becomes "/a?b=1&didomiConfig.notice.enable=false" and
		// "/a" becomes "/a?didomiConfig.notice.enable=false". createShareIntent removes it again.
		if (this.url.contains("?")) {
			loadPage(this.url+"&didomiConfig.notice.enable=false");
		}
		else {
			loadPage(this.url+"?didomiConfig.notice.enable=false");
		}
	}

	@Override
	public void onDestroy() {
		try {
			WebView view = this.webView;

			if (view != null) {
				view.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
				view.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
				view.loadUrl("about:blank");
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				view.destroy();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (this.returnToFront) {
					startActivity(new Intent(this, FrontScreen.class));
					finish();
				}
				else if (this.returnToTicker) {
					startActivity(new Intent(this, TickerScreen.class));
					finish();
				}
				else {
					finish();
				}
				return true;
			case R.id.action_share:
				this.startActivity(Intent.createChooser(this.createShareIntent(),"Story teilen"));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		try {
			webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
			webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
			webView.onPause();
		}
		catch (Exception e) {}

		super.onPause();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		final WebView view = this.webView;

		if (view != null) {
			view.onResume();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {
			if (hasFocus) {
				if (this.chromeClient != null && this.chromeClient.inCustomView) {
					this.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					);
				}
			}
		}
		catch (Exception e) {}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		if (this.appBarLayout.getHeight() == Math.abs(verticalOffset)) {
			shareButton.hide();
		}
		else {
			if (!newsroom && !ticker)
				shareButton.show();
		}
	}

}
