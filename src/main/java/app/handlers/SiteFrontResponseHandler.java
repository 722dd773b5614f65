/*
 * Connects the site-front request to SiteFrontScreen: a JSONObject body goes to parseFrontPage,
 * while text and object failures call hideProgress. Every exception, including one from
 * hideProgress itself, is caught and dropped. Array successes and array failures are not
 * overridden and go to the base handler.
 */
package app.handlers;

import at.orf.sport.activities.SiteFrontScreen;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public final class SiteFrontResponseHandler extends JsonHttpResponseHandler {
    public final SiteFrontScreen screen;

    public SiteFrontResponseHandler(SiteFrontScreen siteFrontScreen) {
        this.screen = siteFrontScreen;
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
        try {
            this.screen.hideProgress();
        } catch (Exception unused) {
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // If parseFrontPage throws, the error is swallowed and this handler hides
        // progress.
        try {
            // After a parse that does not throw, this handler does not call hideProgress itself.
            this.screen.parseFrontPage(response);
        } catch (Exception unused) {
            try {
                this.screen.hideProgress();
            } catch (Exception ignored) {
            }
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        try {
            this.screen.hideProgress();
        } catch (Exception unused) {
        }
    }
}
