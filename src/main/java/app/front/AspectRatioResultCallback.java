/*
 * Called with a WebView script's result, it ignores that result and puts the player activity into
 * picture-in-picture shaped to its video size.
 */
package app.front;

import android.util.Rational;
import android.webkit.ValueCallback;

import android.app.PictureInPictureParams;

import at.orf.sport.activities.VideoPlayerBitmovin;

// Enters picture-in-picture with the video's aspect ratio once the script has run.
public final class AspectRatioResultCallback implements ValueCallback<String> {
    public final VideoPlayerBitmovin activity;

    public AspectRatioResultCallback(VideoPlayerBitmovin activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String v) {
        VideoPlayerBitmovin activity = this.activity;
        // Width and height are read when the script returns, so a 1920x1080 video yields a
        // 1920/1080 ratio.
        Rational aspectRatio = new Rational(activity.videoWidth, activity.videoHeight);
        activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build());
    }
}
