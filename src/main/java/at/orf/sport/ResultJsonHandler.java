/*
 * Forwards the outcome of an asynchronous JSON HTTP request to a LiveEventCallback. A parsed JSON
 * object goes to onDataReceived, and both failure variants go to onLoadError. Exceptions thrown by
 * the callback are swallowed, so they never propagate back into the HTTP library's response
 * dispatch.
 */
package at.orf.sport;

import app.links.LiveEventCallback;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

final class ResultJsonHandler extends JsonHttpResponseHandler {

    private final LiveEventCallback callback;

    ResultJsonHandler(LiveEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            callback.onDataReceived(response);
        } catch (Exception ignored) {
            // Nichts tun
        }

    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        try {
            callback.onLoadError();
        } catch (Exception ignored) {

        }
    }

    /**
     * Same handling as the JSON-body failure above, so the callback gets one error signal
     * whichever form the error body took.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        try {
            callback.onLoadError();
        } catch (Exception ignored) {

        }
    }
}
