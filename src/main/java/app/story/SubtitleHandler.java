/*
 * Fills a DetailView from a JSON object reply. It reveals the content, headline, teaser and info
 * views, and hides the live label. It picks headline and teaser text by the same fallback chains
 * as HeadlineHandler, and builds a comma-separated info line from sub-headline, date and duration
 * fields. It then scrolls a FrontScreen host to the article. The failure callbacks and the
 * array-success callback do nothing.
 */
package app.story;

import android.app.Activity;
import android.view.View;

import at.orf.sport.activities.FrontScreen;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubtitleHandler extends JsonHttpResponseHandler {
    public final DetailView detailView;

    public SubtitleHandler(DetailView detailView) {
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
            // Unlike HeadlineHandler, this hides the live label and starts no refresh task; info
            // gets fixed text instead.
            detailView.liveLabel.setVisibility(View.GONE);

            // Headline falls back from "headline" to "title" to "teaser_title". If none is
            // non-empty, the view is cleared and hidden again.
            if ( (!response.isNull("headline")) && (!response.getString("headline").equals("")))
                detailView.headlineText.setText(response.getString("headline"));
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

            // Parts are joined with ", " only between non-empty parts. For example, sub_headline
            // "A" and duration_as_string "01:30" give "A, Länge: 1:30", while a date alone gives
            // just the date.
            String info = "";

            if ((!response.isNull("sub_headline")) && (!response.getString("sub_headline").equals("")))
                info += response.getString("sub_headline");

            if ((!response.isNull("date_as_string")) && (!response.getString("date_as_string").equals(""))) {
                if (!info.equals(""))
                    info += ", ";

                info += response.getString("date_as_string");
            }

            if ((!response.isNull("duration_as_string")) && (!response.getString("duration_as_string").equals(""))) {
                if (!info.equals(""))
                    info += ", ";

                // One leading zero is dropped, so "05:12" shows as "5:12" and "00:45" becomes
                // "0:45".
                if (response.getString("duration_as_string").startsWith("0"))
                    info += "Länge: " + response.getString("duration_as_string").substring(1);
                else
                    info += "Länge: " + response.getString("duration_as_string");
            }

            // With no parts the info view gets an empty string but stays visible.
            detailView.infoText.setText(info);

            Activity a = detailView.hostActivity;

            // Only a FrontScreen host is scrolled; any other activity is left alone.
            if (a instanceof FrontScreen) {
                FrontScreen fs = (FrontScreen) a;

                fs.scrollToArticle();
            }

        } catch (Exception ex) {
            // Any JSON error ends the method early, leaving the views partly updated and skipping
            // the info text and the scroll.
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
