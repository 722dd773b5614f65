/*
 * Plays the URL from the "videoUrl" extra in a VideoView with a standard media controller,
 * starting as soon as it is prepared. A progress dialog covers loading, and a Timer polls every
 * 100 ms until the position leaves 0, then dismisses the dialog and cancels itself. Completion,
 * back and cancelling the dialog all finish the activity.
 */
package at.orf.sport.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import at.orf.sport.R;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	
	private String videoUrl;

	private VideoView mVideoView;
	private ProgressDialog pgd;

	private Timer pgtimer;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	videoUrl = extras.getString("videoUrl");
        }
        setContentView(R.layout.view_videoplayer);
        
        mVideoView = (VideoView) findViewById(R.id.surfacevideoview);
        mVideoView.setVideoPath(videoUrl);

        //listen for completion
        mVideoView.setOnCompletionListener(this);

        //start on prepared
        mVideoView.setOnPreparedListener(this);
        
        //show the media controller
        final MediaController mControl = new MediaController(this);
        mControl.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mControl);

        //assign focus to vv
        mVideoView.requestFocus();
        
        ((FrameLayout)findViewById(R.id.videoContainer)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mControl.show();
				// Returning false leaves the event unconsumed; the tap only makes sure the
				// controller is shown.
				return false;
			}
		});
        
        pgd = ProgressDialog.show(this, "", "Video wird geladen", true);
        pgd.setOnCancelListener(new DialogInterface.OnCancelListener() {
        	public void onCancel(DialogInterface dialog) {
				VideoPlayer.this.finish();
			}
        });
        pgd.setCancelable(true);
      
        final TimerTask task = new TimerTask() {
            public void run() {
                // A nonzero position is taken as the sign that playback has begun; until then the
                // task keeps running every 100 ms on the Timer's thread.
                if (mVideoView.getCurrentPosition() != 0) {
                    pgd.dismiss();
                    pgtimer.cancel();
                }
            }
        };
        pgtimer = new Timer();
        pgtimer.schedule(task, 0, 100);
        
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling and closes the dialog in case the video never started.
		pgtimer.cancel();
		pgd.dismiss();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mVideoView.start();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
}
