/*
 * Response handler whose success and failure callbacks both discard the status, headers, body and
 * error. It serves requests whose outcome nobody reads.
 */
package at.orf.sport.activities;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public final class VideoPlayerResponseHandler extends AsyncHttpResponseHandler {
    public VideoPlayerResponseHandler() {
    }

    public void onSuccess(int i, Header[] headerArr, byte[] bArr) {
    }

    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
    }
}
