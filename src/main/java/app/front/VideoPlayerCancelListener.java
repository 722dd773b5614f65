/*
 * Listens for the dialog being cancelled and ends the player activity by calling finishPlayer with
 * a null argument.
 */
package app.front;

import android.content.DialogInterface;

import at.orf.sport.activities.VideoPlayerBitmovin;

// Ends the player when its dialog is cancelled.
public final class VideoPlayerCancelListener implements DialogInterface.OnCancelListener {
    public final VideoPlayerBitmovin activity;

    public VideoPlayerCancelListener(VideoPlayerBitmovin activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finishPlayer(null);
    }
}
