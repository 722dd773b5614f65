/*
 * Response handler for AsyncHttpClient requests whose outcome does not matter: the retry, start,
 * success and failure callbacks all do nothing, so every response and error is discarded.
 */
package app.story;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public final class EmptyResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public final void onRetry(int retryNo) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] body) {
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] bodyBytes, Throwable error) {
    }

    public EmptyResponseHandler() {
    }
}
