/*
 * Plays the URL from the "videoUrl" extra in a VideoView, with a MediaController shown whenever
 * the frame is touched. A cancelable progress dialog covers loading, and cancelling it finishes
 * the activity. A timer polls the playback position and removes the dialog once playback has
 * moved. Preparation starts playback; completion or back finishes the activity, and onDestroy
 * stops both timer and dialog.
 */
package app.front;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

// Plays a video in a VideoView and shows a progress dialog until playback has started.
public final class VideoPlayerActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public String videoUrl;
    public VideoView videoView;
    public Timer timer;
    public ProgressDialog progressDialog;

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback begins only once the player is prepared, and that is what moves the position
        // the timer watches.
        this.videoView.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras, videoUrl stays null and is still passed to setVideoPath.
        if (extras != null) {
            this.videoUrl = extras.getString("videoUrl");
        }
        setContentView(2131558762);
        this.videoView = (VideoView) findViewById(2131362878);
        this.videoView.setVideoPath(this.videoUrl);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnPreparedListener(this);
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(this.videoView);
        this.videoView.setMediaController(mediaController);
        this.videoView.requestFocus();
        ((FrameLayout) findViewById(2131363135)).setOnTouchListener(new MediaControllerTouchListener(mediaController));
        this.progressDialog = ProgressDialog.show(this, "", "Video wird geladen", true);
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                VideoPlayerActivity.this.finish();
            }
        });
        this.progressDialog.setCancelable(true);
        this.timer = new Timer();
        // Polls every 100 ms until the playback position moves, then hides the dialog.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A position other than 0 means playback has moved; until then the task runs at
                // once and again every 100 ms.
                if (VideoPlayerActivity.this.videoView.getCurrentPosition() != 0) {
                    VideoPlayerActivity.this.progressDialog.dismiss();
                    VideoPlayerActivity.this.timer.cancel();
                }
            }
        }, 0, 100);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The poll may already have cancelled the timer; calling cancel again then has no effect.
        this.timer.cancel();
        this.progressDialog.dismiss();
    }
}
