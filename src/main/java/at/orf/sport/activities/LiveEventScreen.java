package at.orf.sport.activities;

import app.base.BaseActivity;

import at.orf.sport.SportApp;

public class LiveEventScreen extends BaseActivity {
    public SportApp app;
    public SportApp sportApp;
}
