/*
 * Hosts a web-page video player inside a WebView. The activity reads a segment id, an episode id
 * or a free-form parameter string from the launching or a new intent, adds it as a hash route to
 * the application's base URL and loads that page. The page calls back through a JavaScript bridge
 * registered as "orfonapp" to get device and tracking profile data, report the video size, show or
 * hide the picture-in-picture button, close the loading dialog, send view tracking and close the
 * player. Closing goes through finishPlayer, which pauses media and blanks the page before finish,
 * and onDestroy then destroys the WebView.
 */
package at.orf.sport.activities;

import app.front.AspectRatioResultCallback;
import app.front.VideoPlayerCancelListener;
import app.front.VideoPlayerWebClient;

import app.links.FullscreenChromeClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import java.util.ArrayList;

public class VideoPlayerBitmovin extends Activity {
    public static final int placeholderInt = 0;
    public WebView webView;
    public WebSettings webSettings;
    /**
     * Set to this in onCreate and handed to FullscreenChromeClient as its activity.
     */
    public VideoPlayerBitmovin activity;
    /**
     * Set in onCreate from getApplication(); every bridge method reads it, so the page can only
     * use the bridge safely after onCreate has run, which is when the bridge is registered.
     */
    public SportApp sportApp;
    /**
     * Inner, non-static class, so its methods read and write the outer activity's fields directly;
     * page scripts reach it as orfonapp.methodName(...).
     */
    public final class PlayerJsBridge {
        /**
         * Builds a flat JSON object by hand with nine string-valued keys, for example {"appid":
         * "at-orf-sport", ..., "platform": "android", "viewport": "phone"}; toSlug is applied to
         * the version, brand, model and OS release but not to the fixed values or the boolean
         * flag.
         */
        @JavascriptInterface
        public String getAditionProfileVariables() {
            VideoPlayerBitmovin activity_ = VideoPlayerBitmovin.this;
            String appId = "at-orf-sport";
            String appVersion;
            try {
                // getPackageInfo can throw when the package is not found, and the fallback then
                // reports the slug of "n/a".
                appVersion = activity_.sportApp.toSlug(activity_.getPackageManager().getPackageInfo(activity_.getPackageName(), 0).versionName);
            }
            catch (Exception e) {
                appVersion = activity_.sportApp.toSlug("n/a");
            }
            String devMake = activity_.sportApp.toSlug(Build.BRAND);
            String devModel = activity_.sportApp.toSlug(Build.MODEL);
            String limitAdTrackingEnabled = String.valueOf(activity_.sportApp.limitAdTrackingEnabled);
            // The default "portrait" also stands for any orientation that is neither portrait nor
            // landscape, and for a failure reading the configuration.
            String orientation = "portrait";
            try {
                if (activity_.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientation = "portrait";
                }
                else if (activity_.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientation = "landscape";
                }
            }
            catch (Exception e) {}
            String osVersion = activity_.sportApp.toSlug(android.os.Build.VERSION.RELEASE);
            String platform = "android";
            String viewPort = "phone";
            try {
                // Width threshold of 600dp: a 411dp-wide screen reports "phone" and an 800dp one
                // reports "tablet"; if the width lookup throws, the value stays "phone".
                if (activity_.sportApp.getScreenWidthDp() >= 600) {
                    viewPort = "tablet";
                }
            }
            catch (Exception e) {}
            
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"appid\": \"").append(appId).append("\", ");
            sb.append("\"appversion\": \"").append(appVersion).append("\", ");
            sb.append("\"devmake\": \"").append(devMake).append("\", ");
            sb.append("\"devmodel\": \"").append(devModel).append("\", ");
            sb.append("\"limitadtrackingenabled\": \"").append(limitAdTrackingEnabled).append("\", ");
            sb.append("\"orientation\": \"").append(orientation).append("\", ");
            sb.append("\"osversion\": \"").append(osVersion).append("\", ");
            sb.append("\"platform\": \"").append(platform).append("\", ");
            sb.append("\"viewport\": \"").append(viewPort).append("\"");
            sb.append("}");
            
            return sb.toString();
        }

        /**
         * Returns false below API 26 or when the device lacks the picture-in-picture feature.
         */
        @JavascriptInterface
        public boolean isPiPAvailable() {        	  
            return isPipSupported();
        }

        /**
         * Hands the page whatever advertising id the application object holds when it is called.
         */
        @JavascriptInterface
        public String getAdvertisingId() {        	  
            return sportApp.advertisingId;
        }

        /**
         * Called from the snippet that enterPiP and the PiP button evaluate. The stored width and
         * height are therefore written before that script finishes and its result reaches
         * AspectRatioResultCallback.
         */
        @JavascriptInterface
        public void setVideoRatio(int videoWidth_, int videoHeight_) {
	   	        	
            videoWidth = videoWidth_;
            videoHeight = videoHeight_;
        }

        @JavascriptInterface
        public void enterPiP() {
        	  // evaluateJavascript has to run on the UI thread, while bridge methods are invoked
        	  // on a WebView background thread, so the work is posted with runOnUiThread.
        	  Runnable runnable = new Runnable() {
        		public void run() {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Reads the intrinsic size of the first video element on the page and
                        // passes it back through orfonapp.setVideoRatio; below API 26 nothing is
                        // evaluated.
                        webView.evaluateJavascript(
                            "orfonapp.setVideoRatio(document.getElementsByTagName('video')[0].videoWidth,document.getElementsByTagName('video')[0].videoHeight);",
                            new AspectRatioResultCallback(VideoPlayerBitmovin.this)
                        );
                    }
        		}
        	  };
        	  VideoPlayerBitmovin.this.runOnUiThread(runnable);
           
        }

        @JavascriptInterface
        public void showPiPButton() {
        	  Runnable runnable = new Runnable() {
        		public void run() {
        			  if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The button becomes visible only on API 26 or higher with PiP support;
                        // otherwise its current visibility is left unchanged.
                        if (isPipSupported()) {
                            pipButton.setVisibility(View.VISIBLE);
                        }
                    }
        		}
        	  };
        	  VideoPlayerBitmovin.this.runOnUiThread(runnable);
            
        }

        @JavascriptInterface
        public void hidePiPButton() {
        	  Runnable runnable = new Runnable() {
        		public void run() {
        			  // Hiding needs no version or feature check.
        			  pipButton.setVisibility(View.GONE);
        		}
        	  };
        	  VideoPlayerBitmovin.this.runOnUiThread(runnable);
           
        }

        @JavascriptInterface
        public void hideLoadingIndicator() {
        	  Runnable runnable = new Runnable() {
        		public void run() {
        			  // Safe to call when no dialog exists, because dismissLoadingDialog checks
        			  // for null.
        			  dismissLoadingDialog();
        		}
        	  };
        	  VideoPlayerBitmovin.this.runOnUiThread(runnable);
            
        }

        @JavascriptInterface
        public void triggerOEWA(final String trackingPath) {
        	Runnable runnable = new Runnable() {
        		public void run() {
                  try {
                      // Tracking errors are swallowed so that a failed view count cannot crash the
                      // player.
                      sportApp.trackView(trackingPath);
                  }
                  catch (Exception e) { }        			
        		}
        	};
        	VideoPlayerBitmovin.this.runOnUiThread(runnable);
            
        }

        @JavascriptInterface
        public void quitPlayer(final String message) {
          Runnable runnable = new Runnable() {
          	public void run() {
                // A non-empty message is shown as a toast before the player closes; null or ""
                // closes without one.
                finishPlayer(message);
          	}
          };
	    	  VideoPlayerBitmovin.this.runOnUiThread(runnable);
           	  
        }	
    }
    /**
     * Looked up in onCreate; a click listener is attached only when PiP is supported.
     */
    public ImageView pipButton;
    /**
     * Route inputs read from the intent extras; segmentId wins over episodeId, which wins over
     * videoParams.
     */
    public String segmentId = null;
    public String episodeId = null;
    public String videoParams = null;
    /**
     * Reset to 0 on create and on each new intent, so 0 means the page has not yet reported a
     * size.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Copied from the application in onCreate; each route is appended after it as a hash fragment.
     */
    public String baseUrl = null;
    /**
     * Null whenever no dialog is showing, because dismissLoadingDialog sets it back to null after
     * dismissing.
     */
    public ProgressDialog loadingDialog;

    /**
     * NewApi is suppressed because the feature constant only exists from API 26; the SDK check
     * guards its use.
     */
    @SuppressLint("NewApi")
    public final boolean isPipSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return this.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
        }
        return false;
    }

    /**
     * finishes this player activity and calls the finish method, after that
     * the onDestroy method is called. (stops and unloads the player).
     *
     * @param msg the error or output message of the player
     */
    public final void finishPlayer(String msg) {
        // Both null and the empty string skip the toast, and onBackPressed relies on this by
        // passing null.
        if (msg != null) {
            if (!msg.equals("")) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }

        dismissLoadingDialog();

        try {
            if (webView != null) {
                // javascript: URLs run in the current page, so every audio and video element is
                // paused before webView.onPause stops the WebView.
                webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                webView.onPause();
                // Loading a blank page unloads the player page, so playback ends even if the pause
                // scripts did not run.
                webView.loadUrl("about:blank");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // finish leads on to onPause and onDestroy, which pause again without harm and then
        // destroy the WebView.
        finish();
    }

    /**
     * The field is cleared only when the dialog was showing; a dialog that exists but is not
     * showing keeps its reference.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back goes through finishPlayer so media is paused and the page is blanked instead of
        // simply finishing.
        finishPlayer(null);
    }

    /**
     * gets invoked, when starting the activity. Sets up the loading dialog,
     * the web view and its settings and loads the requested video.
     */
    @SuppressLint({"SetJavaScriptEnabled", "jsInterface"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as the player window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        sportApp = (SportApp)getApplication();
		
        activity = this;
        baseUrl = sportApp.baseUrl;

        // With no extras all three ids stay null, and the load step below closes the player with
        // an error toast.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            segmentId = extras.getString("segmentId");
            episodeId = extras.getString("episodeId");
            videoParams = extras.getString("videoParams");
        }

        setContentView(R.layout.activity_bitmovin_videoplayer);

        videoHeight = 0;
        videoWidth = 0;

        pipButton = (ImageView) findViewById(R.id.exo_pip);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isPipSupported()) {
                pipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Same size probe as enterPiP; the click already arrives on the UI
                            // thread, so no posting is needed.
                            webView.evaluateJavascript(
                                "orfonapp.setVideoRatio(document.getElementsByTagName('video')[0].videoWidth,document.getElementsByTagName('video')[0].videoHeight);",
                                new AspectRatioResultCallback(VideoPlayerBitmovin.this)
                            );
                        }
                    }
                });
            }
        }

        try {
            // Any earlier dialog is dismissed before the new one is shown so it is not left on
            // screen.
            dismissLoadingDialog();
            // Indeterminate, user-cancelable dialog; cancelling it is handled by
            // VideoPlayerCancelListener with this activity.
            loadingDialog = ProgressDialog.show(VideoPlayerBitmovin.this, "", "Video wird geladen", true);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new VideoPlayerCancelListener(VideoPlayerBitmovin.this));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        webView = (WebView) findViewById(R.id.webView1);
		
        // In fullscreen mode the chrome client gets the WebView to hide and the container that
        // holds the page's fullscreen view.
        if (sportApp.fullscreenVideoEnabled) {
            ArrayList<View> videoViews = new ArrayList<>();
            videoViews.add(findViewById(R.id.webView1));
            FrameLayout fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreenContainer);
            FullscreenChromeClient chromeClient = new FullscreenChromeClient();
            chromeClient.inCustomView = false;
            chromeClient.mActivity = activity;
            chromeClient.sportApp = (SportApp) activity.getApplication();
            chromeClient.views2Hide = videoViews;
            chromeClient.mCustomViewContainer = fullscreenContainer;
            chromeClient.webView = webView;
            webView.setWebChromeClient(chromeClient);
        }
        else {
            webView.setWebChromeClient(new WebChromeClient());
        }
		
        webView.setWebViewClient(new VideoPlayerWebClient(this));

        // The name must match the scripts in this class, which call orfonapp.setVideoRatio.
        webView.addJavascriptInterface(new PlayerJsBridge(), "orfonapp");

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Lets the page start playback without a user tap, so autoplay works.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Always fetches the player page fresh instead of serving it from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (sportApp.webDebuggingEnabled) {
            // enable chrome remote debugging
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Example: segmentId "123" loads baseUrl + "#/segment/123"; videoParams is appended after
        // "#" exactly as given.
        if(segmentId!=null) {
            webView.loadUrl(baseUrl+"#/segment/"+segmentId);
        }
        else if(episodeId!=null) {
            webView.loadUrl(baseUrl+"#/episode/"+episodeId);
        }
        else if(videoParams!=null) {
            webView.loadUrl(baseUrl+"#"+videoParams);
        }
        else {
            // paramters are there but just null -> show Error
            finishPlayer("Dieses Video ist nicht verfügbar.");
        }
    }

    @Override
    public final void onDestroy() {
        // Dismisses the dialog so it does not outlive the activity window, then frees the WebView
        // before the superclass teardown.
        dismissLoadingDialog();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * gets invoked, when the running activity receives a new Intent.
     *
     * Here, basically the video to play is set.
     */
    @Override
    public final void onNewIntent(Intent intent){
        // The activity is reused, so the size fields are reset before the new video reports its
        // own.
        super.onNewIntent(intent);
        videoHeight = 0;
        videoWidth = 0;
        // Obtain the intent extras
        Bundle extras = intent.getExtras();
        // getString returns null for a missing key, so new extras replace all three ids; with no
        // extras at all, the previous ids stay and that same video is reloaded.
        if(extras != null) {
            segmentId = extras.getString("segmentId");
            episodeId = extras.getString("episodeId");
            videoParams = extras.getString("videoParams");
        }
        if(segmentId!=null) {
            webView.loadUrl(baseUrl+"#/segment/"+segmentId);
        }
        else if(episodeId!=null) {
            webView.loadUrl(baseUrl+"#/episode/"+episodeId);
        }
        else if(videoParams!=null) {
            webView.loadUrl(baseUrl+"#"+videoParams);
        }
        else {
            // paramters are there but just null -> show Error
            finishPlayer("Dieses Video ist nicht verfügbar.");
        }
    }

    /**
     * gets called, when the video player is put in the background.
     * Then, all audio and video elements of the page are paused.
     */
    @Override
    public final void onPause() {
        // Pauses page media when the activity leaves the foreground; after finishPlayer this
        // repeats work that was already done.
        try {
            if (webView != null) {
                webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                webView.onPause();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

       if (webView != null) {
            // Restarts the WebView that onPause paused; page media stays paused until the page
            // itself resumes it.
            webView.onResume();
        }
    }

    /**
     * No extra work happens at start or stop, because media handling lives in onPause and
     * onResume.
     */
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
