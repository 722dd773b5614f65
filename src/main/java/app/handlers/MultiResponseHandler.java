/*
 * Shared JSON response handler whose type selects both the target and the reaction. Type 0 treats
 * target as OrfApps and passes object or array data to populateFromJson. Any other type treats
 * target as a DetailView: it fills the headline, teaser and meta text on an object success, and
 * hides the progress view on text or object failures. target is cast inside each callback, so a
 * type that does not match the target's class throws ClassCastException there.
 */
package app.handlers;

import app.story.DetailView;

import android.app.Activity;
import android.view.View;

import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.OrfApps;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiResponseHandler extends JsonHttpResponseHandler {
    /**
     * OrfApps when type is 0, DetailView for every other type.
     */
    public final Object target;
    public final int type;

    public MultiResponseHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    private final void handleArrayError(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
    }

    private final void handleArrayResult(int statusCode, Header[] headers, JSONArray jsonArray) {
    }

    private final void handleObjectError(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
    }

    private final void handleObjectFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
    }

    private final void handleTextError(int statusCode, Header[] headers, String str, Throwable throwable) {
    }

    private final void handleTextFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
        // Text failures are ignored for type 0. Any other type stops the DetailView progress view.
        switch (this.type) {
            case 0:
                return;
            default:
                ((DetailView) this.target).progressView.setVisibility(View.GONE);
                return;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        // Only type 0 uses an array body: it is wrapped as the value of key array so
        // populateFromJson receives a JSONObject, the same entry point as object responses; other
        // types ignore it.
        switch (this.type) {
            case 0: {
                OrfApps orfApps = (OrfApps) this.target;
                JSONObject wrapper;
                try {
                    wrapper = new JSONObject();
                    wrapper.put("array", jsonArray);
                } catch (JSONException unused) {
                    // A failed wrap ends the call without reaching populateFromJson.
                    return;
                }
                try {
                    orfApps.populateFromJson(wrapper);
                } catch (Exception unused2) {
                }
                return;
            }
            default:
                return;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
        // Type 1 drops array failures; type 0 and every other type pass them to the base handler.
        switch (this.type) {
            case 1:
                return;
            default:
                super.onFailure(statusCode, headers, throwable, jsonArray);
                return;
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        // Object failures are ignored for type 0. Any other type hides the DetailView progress
        // view.
        switch (this.type) {
            case 0:
                return;
            default:
                ((DetailView) this.target).progressView.setVisibility(View.GONE);
                return;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        switch (this.type) {
            case 0:
                // Exceptions from populateFromJson are swallowed with no fallback.
                try {
                    ((OrfApps) this.target).populateFromJson(response);
                } catch (Exception unused) {
                }
                return;
            default: {
                DetailView detailView = (DetailView) this.target;
                try {
                    // All four views are shown and progress is hidden before parsing, so each
                    // field is re-hidden only where its data is missing, and any exception below
                    // leaves them shown with partial text.
                    detailView.contentContainer.setVisibility(View.VISIBLE);
                    detailView.headlineText.setVisibility(View.VISIBLE);
                    detailView.teaserText.setVisibility(View.VISIBLE);
                    detailView.infoText.setVisibility(View.VISIBLE);
                    detailView.progressView.setVisibility(View.GONE);
                    // Title: first non-empty of headline, title, teaser_title
                    if (!response.isNull("headline") && !response.getString("headline").equals("")) {
                        detailView.headlineText.setText(response.getString("headline"));
                    } else if (!response.isNull("title") && !response.getString("title").equals("")) {
                        detailView.headlineText.setText(response.getString("title"));
                    } else if (!response.isNull("teaser_title") && !response.getString("teaser_title").equals("")) {
                        detailView.headlineText.setText(response.getString("teaser_title"));
                    } else {
                        // With no usable title key the text is cleared, which removes any text
                        // left from an earlier response, and the view is hidden.
                        detailView.headlineText.setText("");
                        detailView.headlineText.setVisibility(View.GONE);
                    }
                    // Teaser body uses teaser_text, else description; with neither, the view is
                    // cleared and hidden like the headline.
                    if (!response.isNull("teaser_text") && !response.getString("teaser_text").equals("")) {
                        detailView.teaserText.setText(response.getString("teaser_text"));
                    } else if (!response.isNull("description") && !response.getString("description").equals("")) {
                        detailView.teaserText.setText(response.getString("description"));
                    } else {
                        detailView.teaserText.setText("");
                        detailView.teaserText.setVisibility(View.GONE);
                    }
                    // Meta line: sub headline, date and duration joined by commas
                    String str;
                    if (!response.isNull("sub_headline") && !response.getString("sub_headline").equals("")) {
                        str = "" + response.getString("sub_headline");
                    } else {
                        str = "";
                    }
                    if (!response.isNull("date_as_string") && !response.getString("date_as_string").equals("")) {
                        // A separator is added only after earlier text, so the line never starts
                        // with a comma.
                        if (!str.equals("")) {
                            str = str + ", ";
                        }
                        str = str + response.getString("date_as_string");
                    }
                    if (!response.isNull("duration_as_string") && !response.getString("duration_as_string").equals("")) {
                        if (!str.equals("")) {
                            str = str + ", ";
                        }
                        // A single leading zero is cut from the duration: 03:10 becomes Länge:
                        // 3:10 and 00:45 becomes Länge: 0:45.
                        if (response.getString("duration_as_string").startsWith("0")) {
                            str = str + "Länge: " + response.getString("duration_as_string").substring(1);
                        } else {
                            str = str + "Länge: " + response.getString("duration_as_string");
                        }
                    }
                    // With no sub_headline, date_as_string d and duration_as_string 03:10, this
                    // shows d, Länge: 3:10; infoText stays visible even when str is empty.
                    detailView.infoText.setText(str);
                    Activity activity = detailView.hostActivity;
                    // Scrolling happens only when the DetailView's host activity is a FrontScreen.
                    if (activity instanceof FrontScreen) {
                        ((FrontScreen) activity).scrollToArticle();
                    }
                } catch (Exception e) {
                    // Failures are only printed; views already made visible stay visible and
                    // progress stays hidden.
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
