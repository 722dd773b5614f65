/*
 * Passes a successful JSON object reply straight to DetailView.applyDetail for the view given at
 * construction, printing any exception instead of propagating it. The failure callbacks and the
 * array-success callback are empty, so a failed or array-shaped reload leaves the view unchanged
 * and reports nothing.
 */
package app.story;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReloadHandler extends JsonHttpResponseHandler {
    public final DetailView detailView;

    public ReloadHandler(DetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            DetailView.applyDetail(detailView, response);
        } catch (Exception ex) {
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
