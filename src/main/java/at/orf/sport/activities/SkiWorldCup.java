package at.orf.sport.activities;

import app.base.BaseActivity;

import at.orf.sport.SportApp;

public class SkiWorldCup extends BaseActivity {
    public SportApp app;
    public SportApp sportApp;
    public android.webkit.WebView webView;
}
