/*
 * Dialog button listener for a VideoPlayerOonMedia. It first sends a GET to the player's
 * clickTracking URL with a VideoPlayerResponseHandler that ignores the reply. It then opens
 * clickThroughUrl with a VIEW intent. Each step is skipped when its URL is null or empty, and any
 * exception in either step is swallowed.
 */
package at.orf.sport.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;

public final class VideoPlayerClickListener implements DialogInterface.OnClickListener {
    public final VideoPlayerOonMedia player;

    public VideoPlayerClickListener(VideoPlayerOonMedia player) {
        this.player = player;
    }

    public void onClick(DialogInterface dialog, int i) {
        VideoPlayerOonMedia player = this.player;
        if (player.clickTracking != null && !player.clickTracking.equals("")) {
            try {
                String trackingUrl = player.clickTracking;
                if (!(trackingUrl == null || trackingUrl.equals(""))) {
                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                    VideoPlayerResponseHandler videoPlayerResponseHandler = new VideoPlayerResponseHandler();
                    // The request is asynchronous, so the intent below starts without waiting for
                    // it.
                    asyncHttpClient.get(player.clickTracking, videoPlayerResponseHandler);
                }
            } catch (Exception e) {
            }
        }
        // The click-through does not depend on tracking and still runs when clickTracking is
        // empty.
        if (player.clickThroughUrl != null && !player.clickThroughUrl.equals("")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(player.clickThroughUrl));
                player.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
