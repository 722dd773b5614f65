/*
 * Shows one web page, whose URL comes from the launching intent's "url" extra, in a WebView with
 * JavaScript on and caching off. The page client keeps navigation to the special hosts inside the
 * view, turns the reload event URL into a reload of the home page, and hands every other link to
 * the system. Page script calls back into the activity through the "orfonapp" bridge to play video
 * or audio or to record a tracking view. The action bar shares the current URL, and its up button
 * pauses page audio before closing.
 */
package at.orf.sport.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import java.util.Locale;

public class Special extends AppCompatActivity {

    //Eigenschaften
    private SportApp sportApp;
    private WebView webview;
    /**
     * Start page, loaded in onCreate and loaded again whenever the page fires the reload event.
     */
    private String homeUrl;
    private ActionBar actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_special);

        // Plays the slide-in on entry; onPause plays the reverse slide on leaving.
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);

        //Action Bar befüllen
        actionBar = getSupportActionBar();
        // getSupportActionBar() returns null without an action bar in the theme, so this activity
        // needs a theme that provides one.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setLogo(R.drawable.orfatlogo);

        sportApp = (SportApp) getApplication();
        // The launching intent must carry extras with "url", or getExtras() yields null here.
        homeUrl = getIntent().getExtras().getString("url");

        webview = (WebView) this.findViewById(R.id.webviewSpecial);
        // setOverScrollMode exists only from API level 9 on, hence the version check.
        if(sportApp.sdkVersion >=9){
            webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load the link itself, keeping special-host
                // pages inside this screen.
                if(isSpecialHost(url)){
                    //laden
                    return false;
                }
                else{
                    //check auf event
                    if(url.contains("orfwahl14:///reload")){
                        // The event URL is never loaded; the home page is reloaded instead and
                        // true stops the navigation.
                        webview.loadUrl(homeUrl);
                        return true;
                    }
                    else {
                        //oder externer Link
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        return true;
                    }
                }
            }

            // Clearing the cache after each page, together with LOAD_NO_CACHE below, makes every
            // visit fetch the page fresh.
            @Override
            public void onPageFinished(WebView view, String url) {
                ((ProgressBar) findViewById(R.id.loadingProgress)).setVisibility(View.GONE);

                //nach dem Laden Cache clearen
                view.clearCache(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ((ProgressBar) findViewById(R.id.loadingProgress)).setVisibility(View.VISIBLE);
            }
        });


        WebSettings webSettings = webview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        // JavaScript is needed both for the bridge and for the audio-pause script run from the up
        // button.
        webSettings.setJavaScriptEnabled(true);

        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        //JavaScriptInterface einbinden
        webview.addJavascriptInterface(new OrfOnJavaScriptInterface(), "orfonapp");

        // The bridge is registered before the first load, since an added interface only becomes
        // visible to pages loaded after it.
        webview.loadUrl(homeUrl);
    }


    private static boolean isSpecialHost(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("wva.orf.at") || host.endsWith(".wva.orf.at")
                || host.equals("wvi.orf.at") || host.endsWith(".wvi.orf.at");
    }


    @Override
    protected void onPause(){
        super.onPause();
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareIntent = this.getActualIntent();
                shareIntent = Intent.createChooser(shareIntent, "Story teilen");
                startActivity(shareIntent);
                return true;
            case android.R.id.home:

                // The script uses the page's jQuery $ to pause the first audio element if it is
                // playing, and it is sent before finish() so playback stops with the screen.
                webview.loadUrl("javascript: if ($('audio').get(0) && !$('audio').get(0).paused) { $('audio').get(0).pause(); }");
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    @Override
    public void onBackPressed(){

        // Back walks the WebView history first and only closes the screen once no earlier page is
        // left.
        if(webview.canGoBack()){
            webview.goBack();
        }
        else {
            finish();
        }
    }

    //Erstellen des Intents für das Share Icon
    private Intent getActualIntent() {
        String url = this.webview.getUrl();
        url = url.replace("wva.orf.at", "orf.at");

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // The subject is fixed text, the same for every page shared.
        i.putExtra(Intent.EXTRA_SUBJECT, "ORF Wahl 14 Europa");
        i.putExtra(Intent.EXTRA_TEXT, url);
        i.setType("text/plain");

        return i;
    }



    private class OrfOnJavaScriptInterface {

        public OrfOnJavaScriptInterface() {
        }

        @JavascriptInterface
        public void playVideo(String url) {
            loadVideo(url);
        }

        @JavascriptInterface
        public void playAudio(String url) {
            loadAudio(url);
        }

        @JavascriptInterface
        public void triggerOEWA(String customURL) {
            // Forwards the page-supplied string unchanged to the app's view tracking.
            sportApp.trackView(customURL);
        }
    };

    private void loadVideo(String url){

        // Below sdkVersion 2 the URL goes to any app that views video; otherwise the in-app
        // VideoPlayer gets it as "videoUrl".
        if(sportApp.sdkVersion < 2) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            startActivity(intent);
        }
        else {

            Intent intent = new Intent(this, VideoPlayer.class);
            intent.putExtra("videoUrl", url);
            startActivity(intent);
        }
    }

    private void loadAudio(String url){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "audio/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
