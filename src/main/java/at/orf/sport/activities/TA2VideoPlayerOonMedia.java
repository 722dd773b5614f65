/*
 * Plays a video whose page, URL and options come from a web page loaded in a WebView, and reports
 * playback back to that page as events. onStart loads the page with a route chosen from the intent
 * extras, and the page calls the JavaScript bridge to start or replace a video through initPlayer.
 * initPlayer reads a JSON object into the fields that onPrepared, the touch listeners and the 125
 * ms monitoring loop then use. The loop publishes play, started and pause events, counts down ad
 * videos and cuts playback at the end time, and exitPlayer tears everything down and finishes the
 * activity.
 */
package at.orf.sport.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import at.orf.sport.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TA2VideoPlayerOonMedia extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	
	/**
	 * Base page for the player WebView; onStart appends a route after "#" (or "?vod#") to pick the
	 * content.
	 */
	private static final String PLAYER_URL = "https://newsapp.example/static/newsapp/android-video-fullscreen.html";
	
	private RelativeLayout container;
	
	/**
	 * Intent extras that choose the route in onStart; Bundle.getString returns null for a missing
	 * key, which lets onStart fall through to the next route.
	 */
	private String oonParams   = "";
	private String segmentId   = "";
	private String episodeId   = "";
	private String vod		   = "";
	private String vidParams   = "";
	/**
	 * Set from the "id" of the player JSON and appended to every event name, so "play." with id
	 * "abc" becomes the event "play.abc".
	 */
	private String eventNamespace = "";
    private String videoUrl 	  = "";
	
	private boolean autoplay = true;
	private boolean isAdOrPresenter = false;
	private boolean isBumper = false;
	private String clickThroughUrl = "";
	private String clickTrackingUrl = "";
	/**
	 * Milliseconds after initPlayer (JSON seconds times 1000), or -1 when the key is absent.
	 */
	private double startTime;
	private double endTime;
	/**
	 * Both are reset by initPlayer, so "started" and "init" are published at most once per loaded
	 * video.
	 */
	private boolean isFirstPlay = true;
	private boolean initSent = false;
		
	private ProgressDialog pgd;
	
	private VideoView mVideoView;
	private MediaController mControl;
	private WebView webView;
	private TextView adInfoText;
	
	/**
	 * Captured in onPrepared so the monitoring loop has a player to hand to onCompletion when it
	 * cuts off at endTime.
	 */
	private MediaPlayer mediaPlayer;
	
	private int playState = 0; // 0 not playing, 1 playing
    
	/**
	 * Created on the main thread, so the monitoring runnable runs on the UI thread and may touch
	 * views directly.
	 */
	private Handler monitoringHandler = new Handler();
  	private Runnable monitoringRunnable = new Runnable() {
  	    public void run() {
  	    	// cut off video at the end time if necessary
  	    	// and adjust playState
  	    	if (endTime > 0 &&
  	    		!isFirstPlay &&
  	    		mVideoView.isPlaying() &&
  		    	mVideoView.getCurrentPosition() > endTime) {
  		    	mVideoView.pause();  		    	
  		    	onCompletion(mediaPlayer);
  		    	return;
  	    	}
  	    	
  	    	// Events fire only on a change of state, so a video that keeps playing publishes
  	    	// "play" once and not on every 125 ms tick.
  	    	if (mVideoView.isPlaying() && playState == 0) {
  	    		playState = 1;
          	    webView.loadUrl("javascript:oon.pubsub.publish(" + toJsString("play." + eventNamespace) + ");");
          	    if (isFirstPlay) {
          	  	    webView.loadUrl("javascript:oon.pubsub.publish(" + toJsString("started." + eventNamespace) + ");");
          	  	    isFirstPlay = false;
          	    }
  	    	} else if (!mVideoView.isPlaying() && playState == 1) {	
  	    		playState = 0;
          	    webView.loadUrl("javascript:oon.pubsub.publish(" + toJsString("pause." + eventNamespace) + ");");
  	    	}
  	    	
			if (isAdOrPresenter && mVideoView.isPlaying()) {
				// Remaining milliseconds: with duration 10000 and position 3500 this is 6500,
				// secondsLeft is 6 and the text shows 7; under one second left, secondsLeft is 0
				// and the singular form shows 1.
				int currentPosition = mVideoView.getDuration() - (mVideoView.getCurrentPosition());
				int secondsLeft = currentPosition / 1000;
				if (secondsLeft > 0) {
					adInfoText.setText("WERBUNG - Video beginnt in " + (secondsLeft+1) + " Sekunden");
				} else {
					adInfoText.setText("WERBUNG - Video beginnt in " + (secondsLeft+1) + " Sekunde");
				}
				adInfoText.setVisibility(View.VISIBLE);
			} else {
				adInfoText.setVisibility(View.GONE);
			}
  	    	
  	    	// Reschedules itself; the loop only stops when removeCallbacks is called or the
  	    	// end-time branch returns early.
  	    	monitoringHandler.postDelayed(this, 125);  	    	
  	  }
  	};

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole time this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	oonParams = extras.getString("params");
        	segmentId = extras.getString("segmentId");
        	episodeId = extras.getString("episodeId");
        	vod = extras.getString("vod");
        	vidParams = extras.getString("vidParams");
        }
        setContentView(R.layout.view_videoplayer_withads);
    }
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The dialog stays up until onPrepared, or the seek that follows it, hides it; cancelling
		// it exits the player.
		showProgressDialog();
		
		mVideoView = (VideoView) findViewById(R.id.surfacevideoview);		
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction() == MotionEvent.ACTION_UP) {
		    		// For ads and bumpers a tap opens the click-through question instead of
		    		// toggling the controller, and only when a click-through URL is set.
		    		if (!isAdOrPresenter && !isBumper) {
		        		if (mControl.isShown()) {
		        			mControl.hide();
		        		} else {
		        			mControl.show();
		        		}
		    		} else {
		    			if (clickThroughUrl != null && !clickThroughUrl.equals("")) {
		    				askForClickThrough();
		    			}
		    		}
		    	}
		        // Returning true consumes the event, so the VideoView's own touch handling does
		        // not also toggle the controller.
		        return true;
		    }
		});
		mControl = new MediaController(this);
	    mControl.setMediaPlayer(mVideoView);
	    
	    adInfoText = (TextView) findViewById(R.id.adInfoText);
	    
	    container = (RelativeLayout)findViewById(R.id.videoContainer);
	    // Taps outside the video only toggle the controller, and never for ads or bumpers.
	    container.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction() == MotionEvent.ACTION_UP) {
		    		if (!isAdOrPresenter && !isBumper) {
		        		if (mControl.isShown()) {
		        			mControl.hide();
		        		} else {
		        			mControl.show();
		        		}
		    		}
		    	}
		        return true;
		    }
	    });
	    
	    webView = (WebView) findViewById(R.id.oonWebView);
	    webView.setWebChromeClient(new WebChromeClient());
	    webView.setWebViewClient(new WebViewClient() {});
	    // Exposes the bridge methods to the page's JavaScript under the given name; JavaScript
	    // must be enabled for the page to call them.
	    webView.addJavascriptInterface(new OrfOnJavaScriptInterface(), "orfonapp");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
	    // Route priority is segment, episode, vod, vidParams, then oonParams; without extras the
	    // fields keep their empty-string defaults, which are not null, so the segment branch is
	    // taken.
	    if (segmentId != null) {
	    	webView.loadUrl(PLAYER_URL + "#/segment/" + segmentId);
	    } else if (episodeId != null) {
	    	webView.loadUrl(PLAYER_URL + "#/episode/" + episodeId);
	    } else if (vod != null) {
	    	webView.loadUrl(PLAYER_URL + "?vod#" + vod);
	    } else if (vidParams != null) {
	    	webView.loadUrl(PLAYER_URL + "#" + vidParams);
	    } else {
	    	webView.loadUrl(PLAYER_URL + "#" + oonParams);
	    }
	}	 
		
	/**
	 * Methods called from page JavaScript on a thread other than the UI thread; those that change
	 * views or the player are posted with runOnUiThread.
	 */
	private class OrfOnJavaScriptInterface {
		
		public OrfOnJavaScriptInterface() {}
		
		@JavascriptInterface
		public void renderTech(final String jsonParamStr) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initPlayer(jsonParamStr);
				}
				}
			);
		}
		
		@JavascriptInterface
		public void togglePlay() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mpTogglePlay();
				}
				}
			);
		}
		
		@JavascriptInterface
		public boolean isPaused() {
			return !mVideoView.isPlaying();
		}
		
		@JavascriptInterface
		public int getVideoPosition() {
			// Whole seconds by integer division, e.g. 90500 ms gives 90.
			return mVideoView.getCurrentPosition() / 1000;
		}
		
		@JavascriptInterface
		public int getVideoDuration() {
			return mVideoView.getDuration() / 1000;
		}
		
		@JavascriptInterface
		public void changeVideo(final String destUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initPlayer(destUrl);
				}
				}
			);
		}

		@JavascriptInterface
		public void quitPlayer(final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					videoNotAvailable(message);
				}
				}
			);
		}
	}
		
	/**
	 * Loads a new video from the page's JSON: resets the overlay and dialog, restarts the
	 * monitoring loop, reads the options into fields, then sets the path, which leads to
	 * onPrepared. Any failure, including malformed JSON, exits the player.
	 */
	public void initPlayer(String jsonPlayerStr) {
        try {
        	adInfoText.setVisibility(View.GONE);
        	showProgressDialog();
        	
        	// cancel old monitoring loop and start new one
        	monitoringHandler.removeCallbacks(monitoringRunnable);
        	monitoringHandler.post(monitoringRunnable);
        	
        	// retrieve startup parameters
        	videoParams = new JSONObject(jsonPlayerStr);
        	// isNull is true both for a missing key and for a JSON null, so either case falls back
        	// to the default.
        	if (!videoParams.isNull("id")) {
        		eventNamespace = videoParams.getString("id");
        	} else {
        		eventNamespace = null;
        	}
        	if (!videoParams.isNull("url")) {
        		videoUrl = videoParams.getString("url");
        	} else {
        		videoUrl = null;
        	}
        	if (!videoParams.isNull("autoplay")) {
        		autoplay = videoParams.getBoolean("autoplay");
        	} else {
        		autoplay = true;
        	}
        	if (!videoParams.isNull("isAdOrPresenterVideo")) {
        		isAdOrPresenter = videoParams.getBoolean("isAdOrPresenterVideo");
        	} else {
        		isAdOrPresenter = false;
        	}
        	if (!videoParams.isNull("isBumper")) {
        		isBumper = videoParams.getBoolean("isBumper");
        	} else {
        		isBumper = false;
        	}
        	if (!videoParams.isNull("clickThroughUrl")) {
        		clickThroughUrl = videoParams.getString("clickThroughUrl");
        	} else {
        		clickThroughUrl = null;
        	}
        	if (!videoParams.isNull("clickTracking")) {
        		clickTrackingUrl = videoParams.getString("clickTracking");
        	} else {
        		clickTrackingUrl = null;
        	}        	
        	if (!videoParams.isNull("startTime")) {
        		// Seconds to milliseconds, e.g. 12.5 becomes 12500 for seekTo and the end-time
        		// comparison.
        		startTime = videoParams.getDouble("startTime") * 1000;
        	} else {
        		startTime = -1;
        	}   
        	if (!videoParams.isNull("endTime")) {
        		endTime = videoParams.getDouble("endTime") * 1000;
        	} else {
        		endTime = -1;
        	} 
        	isFirstPlay = true;
        	initSent = false;
        	
    		// Ads and bumpers get no media controller, so the viewer cannot pause or seek them.
    		if (isAdOrPresenter || isBumper) {
        		mVideoView.setMediaController(null);
        	} else {
                mVideoView.setMediaController(mControl);
        	}
    		
        	// Preparation continues asynchronously and ends in onPrepared, which uses the fields
        	// set above.
        	mVideoView.setVideoPath(videoUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			exitPlayer();
		} catch (Exception e) {
			e.printStackTrace();
			exitPlayer();
		}
	}

	public void mpTogglePlay() {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		} else {
			mVideoView.start();	
		}
	}
	
	private JSONObject videoParams;
    
    /**
     * Dismisses any earlier dialog first, so repeated calls from onStart and initPlayer leave only
     * one dialog open.
     */
    public void showProgressDialog() {
    	if (pgd != null) {
    		pgd.dismiss();
    		pgd = null;
    	}
		pgd = ProgressDialog.show(this, "", "Video wird geladen", true);
        pgd.setCancelable(true);
        pgd.setOnCancelListener(new DialogInterface.OnCancelListener() {
        	public void onCancel(DialogInterface dialog) {
        		exitPlayer();
			}
        });				
    }
    
    public void hideProgressDialog() {
    	if (pgd != null) {
    		pgd.dismiss();
    	}
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		adInfoText.setVisibility(View.GONE);
		monitoringHandler.removeCallbacks(monitoringRunnable);
		webView.loadUrl("javascript:oon.pubsub.publish(" + toJsString("ended." + eventNamespace) + ");");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground ends the session; the activity finishes rather than resuming
		// later.
		monitoringHandler.removeCallbacks(monitoringRunnable);
		exitPlayer();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		
		mediaPlayer = mp;
		
		// With a start time the "init" event and autoplay wait until the seek completes, so the
		// page never sees playback from position 0.
		if (startTime > 0) {
			mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					// Detached after the first seek, so later seeks from the controller do not
					// repeat init or restart playback.
					mediaPlayer.setOnSeekCompleteListener(null);
					if (!initSent) {
						webView.loadUrl("javascript:oon.pubsub.publish(" + toJsString("init." + eventNamespace) + ");");
						initSent = true;
					}
					hideProgressDialog();
					if (autoplay) {
			        	mVideoView.start();      		
			        }					
				}	        		
	        });
	
			mVideoView.seekTo((int)startTime);
		} else {
			hideProgressDialog();
			if (!initSent) {
				webView.loadUrl("javascript:oon.pubsub.publish(" + toJsString("init." + eventNamespace) + ");");
				initSent = true;
			}
			if (autoplay) {
	        	mVideoView.start();      		
	        }
		}
	}
	
	@Override
	public void onBackPressed() {
		exitPlayer();
	}
	
	/**
	 * Confirmation dialog for ad taps: "Ja" sends the tracking request and opens the click-through
	 * URL in another app, and "Nein" just closes the dialog; failures in either step are ignored.
	 */
	private void askForClickThrough() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Ja",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// send click trackings
                        try {
                        	if (clickTrackingUrl != null && !clickTrackingUrl.equals("")) {
                    			sendTrackRequestInBackground();
                    		}
                        } catch (Exception e) {}
                        // load webpage
                		try {
                        	if (clickThroughUrl != null && !clickThroughUrl.equals("")) {
                        		Intent intent = new Intent(Intent.ACTION_VIEW);
                        		intent.setData(Uri.parse(clickThroughUrl));
                				startActivity(intent);
                        	}
                        } catch (Exception e) {}
                    }
                });
        builder.setNegativeButton("Nein",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {  
                    }
                });
        builder.setMessage("Möchten Sie auf die Website unseres Werbepartners wechseln?");
        builder.setTitle("");
        builder.show();
	}
	
	private void sendTrackRequestInBackground() {
		// The request runs on its own thread; the body is read to the end and discarded, and the
		// connection is always disconnected.
		Thread websiteCallThread = new Thread() {
			public void run() {
				try {
                	URL trackingUrl = new URL(clickTrackingUrl);

                    HttpURLConnection urlConnection = (HttpURLConnection) trackingUrl.openConnection();
                    BufferedReader reader = null;
                    try {
                        BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                       
                        reader = new BufferedReader(new InputStreamReader(in));
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                        	// do nothing, everything read...
                        }
                    } finally {
                    	urlConnection.disconnect();
                    	if (reader != null) {
                    		reader.close();
                    	}
                    }
                } catch (IOException e) {
                	// do nothing here, just in case of basic errors.
                }
            }
        };
        websiteCallThread.start();
	}
	
	/**
	 * Shared exit path for back, onPause, a cancelled dialog, parse errors and quitPlayer: stops
	 * playback and the loop, pauses the WebView, then finishes.
	 */
	private void exitPlayer() {
		mVideoView.pause();
        mVideoView.stopPlayback();
        
        monitoringHandler.removeCallbacks(monitoringRunnable);
        try {
            // Calls WebView.onPause through reflection; any exception is only printed, and the
            // exit continues.
            Class.forName("android.webkit.WebView")
                .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);

        } catch(Exception e) {
        	e.printStackTrace();
        }
		hideProgressDialog();
		finish();
	}
	
	private void videoNotAvailable(String message) {
		if (message != null && !message.equals("")) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();	
		}
		exitPlayer();
	}
	
	private static String toJsString(String value) {
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '_' || c == '-') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		sb.append('\'');
		return sb.toString();
	}
}
