/*
 * Plays videos natively in a VideoView while a web page in a WebView decides what to play, talking
 * to it through the orfonapp JavascriptBridge. The page calls renderTech or changeVideo with a
 * JSON description; loadVideo parses it into the shared fields and sets the path, and onPrepared
 * or videoPrepared seeks if needed, announces init and starts playback. The progressTicker
 * runnable, reposted every 125 ms on the handler, reports play, pause, started and end-offset
 * completion back to the page as oon.pubsub.publish events. Back, pause, dialog cancel and the
 * page's quitPlayer all end in closePlayer, which stops playback and finishes the activity.
 */
package at.orf.sport.activities;

import app.front.NoOpDialogClickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerOonMedia extends Activity
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

  /**
   * Fallback fragment for the player page address, used only when segmentId, episodeId, vodParam
   * and videoParams are all null; overwritten from the params extra in onCreate.
   */
  public String launchParams;
  public WebView webView;
  public TextView adLabel;
  /**
   * Start and end of the wanted range in milliseconds, converted by loadVideo from the JSON
   * startTime and endTime seconds; -1 when a key is absent, and only values above zero trigger the
   * seek in onPrepared or the cut-off in progressTicker.
   */
  public double startOffsetMs;
  public double endOffsetMs;
  public String segmentId;
  public String episodeId;
  public String vodParam;
  public String videoParams;
  public VideoView videoView;
  public MediaController mediaController;
  public String videoUrl;
  /**
   * Non-empty only for clickable clips; the video's touch handler offers the leave-app dialog only
   * when this is set and the clip is an ad, presenter or bumper.
   */
  public String clickThroughUrl;
  public String clickTracking;
  /**
   * Suffix of every event name published to the page, so events such as play.<id> are addressed to
   * the current video.
   */
  public String videoId;
  public boolean autoPlay;
  /**
   * Set for ad, presenter or bumper clips: these get no MediaController and touches offer the
   * click-through dialog instead of toggling controls; the countdown label appears only for
   * isAdOrPresenter.
   */
  public boolean isAdOrPresenter;
  public boolean isBumper;
  /**
   * initSent makes the init event go out once per loaded video; startPending stays true until the
   * first started event, and the end-offset cut-off in progressTicker waits for it to clear.
   */
  public boolean initSent;
  public boolean startPending;
  public ProgressDialog loadingDialog;
  /**
   * Last play state reported to the page, 0 for paused and 1 for playing; progressTicker publishes
   * an event only when the VideoView disagrees with it.
   */
  public int playState;
  public SportApp sportApp;
  public JSONObject videoInfo;
  /**
   * The player handed to onPrepared; videoPrepared and the end-offset branch of progressTicker
   * rely on it having been set first.
   */
  public MediaPlayer mediaPlayer;
  /**
   * Created with the activity on the main thread, so progressTicker runs there and may touch
   * views.
   */
  public final Handler handler = new Handler();

  /**
   * Non-null defaults; onCreate replaces the string fields with extras, which are null when a key
   * is missing, while autoPlay and startPending start true so a video plays and reports started
   * unless the JSON says otherwise.
   */
  public VideoPlayerOonMedia() {
      this.launchParams = "";
      this.segmentId = "";
      this.episodeId = "";
      this.vodParam = "";
      this.videoParams = "";
      this.videoId = "";
      this.videoUrl = "";
      this.autoPlay = true;
      this.isAdOrPresenter = false;
      this.isBumper = false;
      this.clickThroughUrl = "";
      this.clickTracking = "";
      this.startPending = true;
      this.initSent = false;
      this.playState = 0;
  }

  @Override
  @SuppressLint("NewApi")
  public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // keep the screen on during playback
      getWindow().addFlags(128);
      this.sportApp = (SportApp) getApplication();
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
          this.launchParams = extras.getString("params");
          this.segmentId = extras.getString("segmentId");
          this.episodeId = extras.getString("episodeId");
          this.vodParam = extras.getString("vod");
          this.videoParams = extras.getString("vidParams");
      }
      setContentView(R.layout.activity_player);
  }

  @Override
  @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
  public final void onStart() {
      super.onStart();
      // Shown before the page is even loaded; loadVideo replaces it, onPrepared or videoPrepared
      // dismisses it, and cancelling it closes the player.
      showLoadingDialog();
      this.videoView = (VideoView) findViewById(R.id.activity_video_view_videoview);
      this.videoView.setOnCompletionListener(this);
      this.videoView.setOnPreparedListener(this);
      // Consumes every touch by returning true but acts only on ACTION_UP (1): normal videos
      // toggle the MediaController, while ad and bumper clips with a click-through URL open a
      // confirm dialog whose Ja button hands off to VideoPlayerClickListener.
      this.videoView.setOnTouchListener(new View.OnTouchListener() {
          @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case 1:
                    if (!VideoPlayerOonMedia.this.isAdOrPresenter && !VideoPlayerOonMedia.this.isBumper) {
                        if (VideoPlayerOonMedia.this.mediaController.isShown()) {
                            VideoPlayerOonMedia.this.mediaController.hide();
                            break;
                        } else {
                            VideoPlayerOonMedia.this.mediaController.show();
                            break;
                        }
                    } else if (!(VideoPlayerOonMedia.this.clickThroughUrl == null || VideoPlayerOonMedia.this.clickThroughUrl.equals(""))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerOonMedia.this);
                        builder.setPositiveButton("Ja",
                            new VideoPlayerClickListener(VideoPlayerOonMedia.this));
                        builder.setNegativeButton("Nein",
                            new NoOpDialogClickListener());
                        builder.setMessage("Möchten Sie auf die Website unseres Werbepartners wechseln?");
                        builder.setTitle("");
                        builder.show();
                        break;
                    }
            }
            return true;
        }
      });
      // The touch listeners read mediaController only when a touch arrives, so creating it after
      // installing them is enough; loadVideo later attaches it to the VideoView only for normal
      // videos.
      this.mediaController = new MediaController(this);
      this.mediaController.setMediaPlayer(this.videoView);
      this.adLabel = (TextView) findViewById(R.id.activity_video_view_label_ad);
      this.adLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Regular.ttf"));
      ((RelativeLayout) findViewById(R.id.activity_video_view_layout_master)).setOnTouchListener(new View.OnTouchListener() {
          @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case 1:
                    if (!VideoPlayerOonMedia.this.isAdOrPresenter && !VideoPlayerOonMedia.this.isBumper) {
                        if (VideoPlayerOonMedia.this.mediaController.isShown()) {
                            VideoPlayerOonMedia.this.mediaController.hide();
                            break;
                        } else {
                            VideoPlayerOonMedia.this.mediaController.show();
                            break;
                        }
                    }
            }
            return true;
        }
      });
      this.webView = (WebView) findViewById(R.id.activity_video_view_webview);
      this.webView.setWebChromeClient(new WebChromeClient());
      this.webView.setWebViewClient(new PlayerWebViewClient());
      // Exposes JavascriptBridge to page script under the name orfonapp; the page uses it to load
      // videos, control playback and read its state.
      this.webView.addJavascriptInterface(new JavascriptBridge(), "orfonapp");
      if (this.sportApp.webDebuggingEnabled) {
          WebView.setWebContentsDebuggingEnabled(true);
      }
      WebSettings webSettings = this.webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setDomStorageEnabled(true);
      // Cache mode 2 (LOAD_NO_CACHE) makes the player page come from the network on every load.
      webSettings.setCacheMode(2);
      // The first non-null extra decides the page fragment: segment, then episode, then vod, then
      // vidParams, else params. With no extras bundle the constructor's empty strings remain, so
      // the segment branch runs with an empty id.
      if (this.segmentId != null) {
          this.webView.loadUrl("https://sport.media.example/static/newsapp/android-video-fullscreen.html#/segment/" + this.segmentId);
      } else if (this.episodeId != null) {
          this.webView.loadUrl("https://sport.media.example/static/newsapp/android-video-fullscreen.html#/episode/" + this.episodeId);
      } else if (this.vodParam != null) {
              this.webView.loadUrl("https://sport.media.example/static/newsapp/android-video-fullscreen.html?vod#" +
                      vodParam);
      } else if (this.videoParams != null) {
          this.webView.loadUrl("https://sport.media.example/static/newsapp/android-video-fullscreen.html#" + this.videoParams);
      } else {
          this.webView.loadUrl("https://sport.media.example/static/newsapp/android-video-fullscreen.html#" + this.launchParams);
      }
  }

  @Override
  public final void onPause() {
      super.onPause();
      this.handler.removeCallbacks(this.progressTicker);
      closePlayer();
  }

  /**
   * Can run twice, for example from onBackPressed and then from the onPause that finish() leads
   * to; nulling loadingDialog keeps the second pass from dismissing it again.
   */
  public final void closePlayer() {
      this.videoView.pause();
      this.videoView.stopPlayback();
      this.handler.removeCallbacks(this.progressTicker);
      if (this.loadingDialog != null) {
          this.loadingDialog.dismiss();
          this.loadingDialog = null;
      }
      try {
          // Pauses the WebView by reflection; any failure is printed and swallowed so finish()
          // below is still reached.
          Class.forName("android.webkit.WebView").getMethod("onPause", new Class[0]).invoke(this.webView, new Object[0]);
      } catch (Exception e) {
          e.printStackTrace();
      }
      finish();
  }

  /**
   * Dismisses any previous dialog first so only one is ever showing; because it is cancelable,
   * backing out of it runs closePlayer and ends the activity.
   */
  public final void showLoadingDialog() {
      if (this.loadingDialog != null) {
          this.loadingDialog.dismiss();
          this.loadingDialog = null;
      }
      this.loadingDialog = ProgressDialog.show(this, "", "Video wird geladen", true);
      this.loadingDialog.setCancelable(true);
      this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          public void onCancel(DialogInterface dialog) {
              VideoPlayerOonMedia.this.closePlayer();
          }
      });
  }

  @Override
  public final void onCompletion(MediaPlayer mediaPlayer) {
      this.adLabel.setVisibility(8);
      this.handler.removeCallbacks(this.progressTicker);
      this.webView.loadUrl("javascript:oon.pubsub.publish('ended." + this.videoId + "');");
  }

  @Override
  public final void onPrepared(MediaPlayer mediaPlayer) {
      this.mediaPlayer = mediaPlayer;
      if (this.startOffsetMs > 0.0d) {
          mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
              @Override
              public void onSeekComplete(MediaPlayer mp) {
                VideoPlayerOonMedia.this.videoPrepared();
              }
          });
          this.videoView.seekTo((int) this.startOffsetMs);
          return;
      }
      if (this.loadingDialog != null) {
          this.loadingDialog.dismiss();
      }
      if (!this.initSent) {
          this.webView.loadUrl("javascript:oon.pubsub.publish('init." + this.videoId + "');");
          this.initSent = true;
      }
      if (this.autoPlay) {
          this.videoView.start();
      }
  }

  // Called once the initial seek to the start offset has finished.
  private void videoPrepared() {
      // Removing the seek listener first keeps later seeks through the MediaController from
      // rerunning init and autostart.
      this.mediaPlayer.setOnSeekCompleteListener(null);
      if (!this.initSent) {
          this.webView.loadUrl("javascript:oon.pubsub.publish('init." + this.videoId + "');");
          this.initSent = true;
      }
      if (this.loadingDialog != null) {
          this.loadingDialog.dismiss();
      }
      if (this.autoPlay) {
          this.videoView.start();
      }
  }

  /**
   * Runs on the UI thread via the bridge. Each absent or null key falls back to a default (null
   * strings, autoplay true, flags false, offsets -1), startPending and initSent are reset for the
   * new video, and setting the path leads the VideoView to call onPrepared. Any exception,
   * including bad JSON, closes the player.
   */
  public final void loadVideo(String video) {
      try {
          this.adLabel.setVisibility(8);
          showLoadingDialog();
          // Removing before posting keeps a single ticker chain running when loadVideo is called
          // again, and restarts it after onCompletion or the end-offset cut-off stopped it.
          this.handler.removeCallbacks(this.progressTicker);
          this.handler.post(this.progressTicker);
          this.videoInfo = new JSONObject(video);
          this.videoId = !this.videoInfo.isNull("id") ? this.videoInfo.getString("id") : null;
          this.videoUrl = !this.videoInfo.isNull("url")? this.videoInfo.getString("url") : null;
          this.autoPlay = !this.videoInfo.isNull("autoplay") ? this.videoInfo.getBoolean("autoplay") : true;
          this.isAdOrPresenter = !this.videoInfo.isNull("isAdOrPresenterVideo") ? this.videoInfo.getBoolean("isAdOrPresenterVideo") : false;
          this.isBumper = !this.videoInfo.isNull("isBumper") ? this.videoInfo.getBoolean("isBumper") : false;
          this.clickThroughUrl = !this.videoInfo.isNull("clickThroughUrl") ? this.videoInfo.getString("clickThroughUrl") : null;
          this.clickTracking = !this.videoInfo.isNull("clickTracking") ? this.videoInfo.getString("clickTracking") : null;
          // Example: startTime 12.5 and endTime 30 become 12500 and 30000 ms; a missing key gives
          // -1, which disables the seek or the cut-off.
          this.startOffsetMs = !this.videoInfo.isNull("startTime")? (this.videoInfo.getDouble("startTime") * 1000.0d) : -1.0d;
          this.endOffsetMs = !this.videoInfo.isNull("endTime") ? (this.videoInfo.getDouble("endTime") * 1000.0d) : -1.0d;
          this.startPending = true;
          this.initSent = false;
          // Ads and bumpers get no MediaController, so there is no seek bar for them; normal
          // videos get the shared controller back.
          if (this.isAdOrPresenter || this.isBumper) {
              this.videoView.setMediaController(null);
          } else {
              this.videoView.setMediaController(this.mediaController);
          }
          this.videoView.setVideoPath(this.videoUrl);
      } catch (JSONException e) {
          e.printStackTrace();
          closePlayer();
      } catch (Exception e2) {
          e2.printStackTrace();
          closePlayer();
      }
  }

  @Override
  public final void onBackPressed() {
      closePlayer();
  }

  /**
   * Page script calls these methods on a WebView background thread, so the ones that change
   * playback post to the UI thread, while the getters call the VideoView directly and return at
   * once.
   */
  public final class JavascriptBridge {
      /**
       * renderTech and changeVideo behave identically: both hand the JSON description to
       * loadVideo.
       */
      @JavascriptInterface
      public void renderTech(final String videoInfo) {
          VideoPlayerOonMedia.this.runOnUiThread(new Runnable() {
              public void run() {
                VideoPlayerOonMedia.this.loadVideo(videoInfo);
              }
          });
      }

      @JavascriptInterface
      public void changeVideo(final String videoInfo) {
          VideoPlayerOonMedia.this.runOnUiThread(new Runnable() {
              public void run() {
                VideoPlayerOonMedia.this.loadVideo(videoInfo);
              }
          });
      }

      @JavascriptInterface
      public void togglePlay() {
          VideoPlayerOonMedia.this.runOnUiThread(new Runnable() {
              public void run() {
                  if (VideoPlayerOonMedia.this.videoView.isPlaying()) {
                      VideoPlayerOonMedia.this.videoView.pause();
                  } else {
                      VideoPlayerOonMedia.this.videoView.start();
                  }
              }
          });
      }

      /**
       * Positions and durations are whole seconds by integer division: 61999 ms reports 61.
       */
      @JavascriptInterface
      public int getVideoPosition() {
          return VideoPlayerOonMedia.this.videoView.getCurrentPosition() / 1000;
      }

      @JavascriptInterface
      public int getVideoDuration() {
          return VideoPlayerOonMedia.this.videoView.getDuration() / 1000;
      }

      @JavascriptInterface
      public boolean isPaused() {
          return !VideoPlayerOonMedia.this.videoView.isPlaying();
      }

      @JavascriptInterface
      public String getAdvertisingId() {
          return VideoPlayerOonMedia.this.sportApp.advertisingId;
      }

      /**
       * A null or empty message closes silently; otherwise it is shown as a short toast before
       * closePlayer runs.
       */
      @JavascriptInterface
      public void quitPlayer(final String message) {
          VideoPlayerOonMedia.this.runOnUiThread(new Runnable() {
              public void run() {
                  if (!(message == null || message.equals(""))) {
                      Toast.makeText(VideoPlayerOonMedia.this.getApplicationContext(),
                          message, Toast.LENGTH_SHORT).show();
                  }
                  VideoPlayerOonMedia.this.closePlayer();
              }
          });
      }
  }

  // Polls the playback state and reports changes to the web page.
  public final Runnable progressTicker = new Runnable() {
      public void run() {
          // End-offset cut-off: once started has gone out and playback passes endOffsetMs, the
          // video is paused and treated as completed; returning without reposting stops the ticker
          // until the next loadVideo. Example: endTime 30 stops at the first tick past 30000 ms,
          // at most 125 ms late.
          if (VideoPlayerOonMedia.this.endOffsetMs > 0.0d && !VideoPlayerOonMedia.this.startPending &&
                  VideoPlayerOonMedia.this.videoView.isPlaying() &&
                  VideoPlayerOonMedia.this.videoView.getCurrentPosition() > VideoPlayerOonMedia.this.endOffsetMs) {
              VideoPlayerOonMedia.this.videoView.pause();
              VideoPlayerOonMedia.this.onCompletion(VideoPlayerOonMedia.this.mediaPlayer);
              return;
          }
          // Publishes play only on a paused-to-playing change; the first such change for a video
          // also publishes started, once.
          if (VideoPlayerOonMedia.this.videoView.isPlaying() && VideoPlayerOonMedia.this.playState == 0) {
              VideoPlayerOonMedia.this.playState = 1;
              VideoPlayerOonMedia.this.webView.loadUrl("javascript:oon.pubsub.publish('play." + VideoPlayerOonMedia.this.videoId + "');");
              if (VideoPlayerOonMedia.this.startPending) {
                  VideoPlayerOonMedia.this.webView.loadUrl("javascript:oon.pubsub.publish('started." + VideoPlayerOonMedia.this.videoId + "');");
                  VideoPlayerOonMedia.this.startPending = false;
              }
          } else if (!VideoPlayerOonMedia.this.videoView.isPlaying() && VideoPlayerOonMedia.this.playState == 1) {
              VideoPlayerOonMedia.this.playState = 0;
              VideoPlayerOonMedia.this.webView.loadUrl("javascript:oon.pubsub.publish('pause." + VideoPlayerOonMedia.this.videoId + "');");
          }
          // The countdown for ad or presenter clips uses whole seconds left plus one. Example:
          // duration 15000 and position 12300 give diff 2 and show 3 Sekunden; at position 14500
          // diff is 0 and shows 1 Sekunde.
          if (VideoPlayerOonMedia.this.isAdOrPresenter && VideoPlayerOonMedia.this.videoView.isPlaying()) {
              int diff = (VideoPlayerOonMedia.this.videoView.getDuration() - VideoPlayerOonMedia.this.videoView.getCurrentPosition()) / 1000;
              if (diff > 0) {
                  VideoPlayerOonMedia.this.adLabel.setText("WERBUNG - Video beginnt in " + (diff + 1) + " Sekunden");
              } else {
                  VideoPlayerOonMedia.this.adLabel.setText("WERBUNG - Video beginnt in " + (diff + 1) + " Sekunde");
              }
              VideoPlayerOonMedia.this.adLabel.setVisibility(0);
          } else {
              VideoPlayerOonMedia.this.adLabel.setVisibility(8);
          }
          // Reposts itself every 125 ms; closePlayer, onPause, onCompletion and loadVideo remove
          // it.
          VideoPlayerOonMedia.this.handler.postDelayed(this, 125L);
      }
  };
}
