/*
 * Handles the JSON outcome of the front-screen configuration request. A JSONObject success is
 * handed to SportApp.parseConfig together with the screen. Each of the three failure callbacks
 * first calls onLoadError on the screen and then sends a diagnostic ping of status code, headers
 * and body, without the Throwable. Every callback catches and drops all exceptions, so nothing
 * from parsing or pinging reaches the HTTP library.
 */
package app.handlers;

import at.orf.sport.SportApp;
import at.orf.sport.activities.FrontScreen;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public final class FrontScreenResponseHandler extends JsonHttpResponseHandler {
    public final SportApp app;
    public final FrontScreen screen;

    public FrontScreenResponseHandler(SportApp sportApp, FrontScreen frontScreen) {
        this.app = sportApp;
        this.screen = frontScreen;
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
        try {
            // This runs before the message is built, so the screen still learns of the failure
            // when building or sending the ping throws.
            this.screen.onLoadError();
            SportApp sportApp = this.app;
            // getClass acts as a null check: a null app throws here, after onLoadError, and the
            // catch skips the ping, which the static call alone would not do.
            sportApp.getClass();
            // A 500 with a null body gives sportApp - 500 - [headers] - null, since String.valueOf
            // prints null rather than throwing.
            SportApp.sendStmPing("sportApp - " + statusCode + " - " + Arrays.toString(headers) + " - " + String.valueOf(jsonArray));
        } catch (Exception unused) {
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
        try {
            this.screen.onLoadError();
            SportApp sportApp = this.app;
            sportApp.getClass();
            SportApp.sendStmPing("sportApp - " + statusCode + " - " + Arrays.toString(headers) + " - " + str);
        } catch (Exception unused) {
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        try {
            this.screen.onLoadError();
            SportApp sportApp = this.app;
            sportApp.getClass();
            SportApp.sendStmPing("sportApp - " + statusCode + " - " + Arrays.toString(headers) + " - " + String.valueOf(response));
        } catch (Exception unused) {
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            // Only object bodies are handled here; a JSONArray success goes to the base handler,
            // and parse errors are dropped without calling onLoadError.
            this.app.parseConfig(response, this.screen);
        } catch (Exception unused) {
        }
    }
}
