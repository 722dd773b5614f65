/*
 * Refreshes the fragment's current story in place from the story document, then passes it to
 * loadStory. The progress bar is hidden after success and after either failure form.
 */
package app.story;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import model.StoryEntry;

import org.json.JSONObject;

/** Refreshes a ticker story page from the story document and shows it again. */
public class StoryJsonHandler extends JsonHttpResponseHandler {
    public final StoryFragment3 fragment;

    public StoryJsonHandler(StoryFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            StoryEntry story = this.fragment.story;
            // A document without "content" throws here. The catch then skips loadStory, but the
            // progress bar is still hidden afterwards.
            JSONObject content = response.getJSONObject("content");
            // When a key is absent, href, title, id, statCat and type keep their old values. Story
            // text, byline and dateline reset to "", and the ageless and live flags reset to
            // false.
            story.href = response.optString("href", story.href);
            story.contentHTML = content.optString("story", "");
            // A JSON null byline becomes "" rather than the text that optString returns for null.
            story.byLineHTML = content.isNull("byline") ? "" : content.optString("byline", "");
            story.dateline = content.optString("dateline", "");
            story.title = content.optString("title", story.title);
            story.ageless = response.optBoolean("isAgeless");
            story.id = response.optString("id", story.id);
            story.statCat = response.optString("statCat", story.statCat);
            story.type = response.optString("type", story.type);
            story.live = response.optBoolean("live");
            JSONObject banner = response.optJSONObject("banner");
            if (banner != null) {
                story.banner.active = banner.optBoolean("isActive");
                story.banner.path = banner.optString("path", null);
            }
            if (response.has("published")) {
                // Expects a UTC timestamp with milliseconds and a literal Z, and stores it as
                // epoch milliseconds. Any other shape throws ParseException. The fields already
                // set above stay changed, but the story is not shown again.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                story.published = format.parse(response.getString("published")).getTime();
            }
            // Reached only when every step above succeeded.
            this.fragment.loadStory(story);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        this.fragment.progressBar.setVisibility(View.GONE);
    }
}
