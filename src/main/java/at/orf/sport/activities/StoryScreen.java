package at.orf.sport.activities;

import app.base.BaseActivity;

import at.orf.sport.SportApp;

public class StoryScreen extends BaseActivity {
    public SportApp app;
    public SportApp sportApp;

    public void postMoreToRead(int storyId, String caption) {
    }
}
