/*
 * Loads a story from a JSON object: SportApp.parseStory builds the Story for the screen, a view is
 * tracked under its statCat, and the screen then loads it. The three failure callbacks are empty,
 * so a failed request changes nothing on the screen.
 */
package app.handlers;

import at.orf.sport.data.Story;

import at.orf.sport.SportApp;
import at.orf.sport.activities.StoryScreen;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StoryResponseHandler extends JsonHttpResponseHandler {
    public final SportApp app;
    public final StoryScreen screen;

    public StoryResponseHandler(SportApp sportApp, StoryScreen storyScreen) {
        this.app = sportApp;
        this.screen = storyScreen;
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            Story story = this.app.parseStory(response, this.screen, false, false);
            // Tracking goes through the screen's app, not this.app, and runs before loadStory, so
            // a throw from trackView also stops the load; all exceptions are dropped.
            this.screen.app.trackView(story.statCat);
            this.screen.loadStory(story);
        } catch (Exception unused) {
        }
    }
}
