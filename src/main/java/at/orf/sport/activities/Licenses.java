/*
 * Activity that shows a bundled license page from the app's assets in a WebView, under a title bar
 * with the app name and a back button. It enters with a move-up animation and leaves with a
 * move-down animation on pause. The background colour follows the app's dark mode flag. Both the
 * back button and the home action bar item finish the activity.
 */
package at.orf.sport.activities;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import app.base.BaseActivity;

public class Licenses extends BaseActivity {
    public SportApp app;

    @SuppressLint("NewApi")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
        overridePendingTransition(R.anim.moveup, R.anim.hold);
        app = (SportApp) getApplication();
        // Background styling is best-effort. A failed view or colour lookup is ignored, and the
        // rest of setup continues.
        try {
            View view = findViewById(R.id.background);
            if (app.darkMode) {
                view.setBackgroundColor(getResources().getColor(R.color.dark));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
        } catch (Exception ignored) {
            // Nichts tun
        }
        TextView txt = findViewById(R.id.apptitle);
        TextView sub = findViewById(R.id.subtitle);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
        txt.setText("sportnews.example");
        sub.setText("Sport");
        txt.setTypeface(tf);
        sub.setTypeface(tf);
        WebView webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Bypasses the WebView cache when loading this page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17, so it is only called at or above
        // that level. Media on the page may then start without a tap.
        if (app.sdkVersion >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // This static switch applies to every WebView in the process, not only this one.
        if (app.webDebuggingEnabled) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl("file:///android_asset/licenses");
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Plays the exit animation whenever the activity pauses, pairing with the move-up used on
        // entry.
        overridePendingTransition(R.anim.stay, R.anim.movedown);
    }
}
