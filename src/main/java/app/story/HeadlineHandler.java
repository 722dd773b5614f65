/*
 * Handles the JSON object reply for an item shown in a DetailView. On success it reveals the
 * content, headline, teaser, info and live-label views, and fills the headline and teaser from the
 * first non-empty of several fields. It then starts a repeating handler task that writes the
 * minutes elapsed since the "start" field into the info text, and asks a FrontScreen host to
 * scroll to the article. The failure callbacks and the array-success callback do nothing, so a
 * failed request leaves the views as they were.
 */
package app.story;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import at.orf.sport.activities.FrontScreen;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadlineHandler extends JsonHttpResponseHandler {
    public final DetailView detailView;

    public HeadlineHandler(DetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            detailView.contentContainer.setVisibility(View.VISIBLE);

            // Show headline text view
            detailView.headlineText.setVisibility(View.VISIBLE);

            // Show teaser text view
            detailView.teaserText.setVisibility(View.VISIBLE);

            // Show info view
            detailView.infoText.setVisibility(View.VISIBLE);

            detailView.liveLabel.setVisibility(View.VISIBLE);

            // Headline falls back from "headline" to "title" to "teaser_title". A field counts
            // only if it is present, not null and not empty. If none qualifies, the view is
            // emptied and hidden, undoing the VISIBLE set above.
            if ( (!response.isNull("headline")) && (!response.getString("headline").equals("")))
                detailView. headlineText.setText(response.getString("headline"));
            else {
                if (( (!response.isNull("title")) && (!response.getString("title").equals("")) )) {
                    detailView.headlineText.setText(response.getString("title"));
                } else {
                    if (( (!response.isNull("teaser_title")) && (!response.getString("teaser_title").equals("")) ))
                        detailView.headlineText.setText(response.getString("teaser_title"));
                    else {
                        detailView.headlineText.setText("");
                        detailView.headlineText.setVisibility(View.GONE);
                    }
                }
            }

            // Teaser uses "teaser_text", then "description"; otherwise it is cleared and hidden.
            if (( (!response.isNull("teaser_text")) && (!response.getString("teaser_text").equals("")) ))
                detailView.teaserText.setText(response.getString("teaser_text"));
            else {
                if (( (!response.isNull("description")) && (!response.getString("description").equals("")) )) {
                    detailView.teaserText.setText(response.getString("description"));
                } else {
                    detailView.teaserText.setText("");
                    detailView.teaserText.setVisibility(View.GONE);
                }
            }

            try {
                // A missing "start" makes getString throw, which lands in the catch below: the
                // info text is blanked and no refresh task is scheduled.
                final String start = response.getString("start");

                // Handler and runnable are stored on the DetailView, so the runnable can repost
                // itself through the same fields.
                detailView.refreshHandler = new Handler();
                detailView.refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                            try {
                                // The pattern expects a numeric zone offset after the seconds. A
                                // string that does not match makes parse throw, and the empty
                                // catch then ends the loop without reposting.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                                Date date = format.parse(start);

                                // Elapsed milliseconds are truncated to whole minutes, so 150
                                // seconds gives 2. Any value under 1, including a start time in
                                // the future, is shown as 1.
                                long min = ((Calendar.getInstance().getTime().getTime() - date.getTime())) / 1000 / 60;

                                if ( min < 1 )
                                    min = 1;

                                detailView.infoText.setText("Gestartet vor "+min+" Min.");
                                // The task reposts itself every 60 seconds, so the label keeps
                                // updating for as long as each run succeeds.
                                detailView.refreshHandler.postDelayed(detailView.refreshRunnable,60 * 1000);
                            } catch (Exception ex) {
                            }
                    }
                };

                // The first update runs after one second, not at once.
                detailView.refreshHandler.postDelayed(detailView.refreshRunnable, 1 * 1000);
            } catch (Exception ex) {
                ex.printStackTrace();
                detailView.infoText.setText("");
            }

            Activity a = detailView.hostActivity;

            // Only a FrontScreen host is scrolled; any other activity is left alone.
            if (a instanceof FrontScreen) {
                FrontScreen fs = (FrontScreen) a;
                fs.scrollToArticle();
            }

        } catch (Exception ex) {
            // Any JSON error in the text fields ends the method early, skipping the refresh task
            // and the scroll.
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
    }
}
