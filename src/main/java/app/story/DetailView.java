/*
 * Shows one article pane from public fields that the creator assigns before the view is made:
 * headline, teaser, an info line joined with "·", an image loaded through the shared ImageLoader,
 * and an optional video in a WebView whose chrome client can take it fullscreen. When url is set,
 * the details are requested as soon as the view is built, and the progress view is shown. Later,
 * reload and applyDetail route a document to HeadlineHandler or SubtitleHandler, both of which
 * take this fragment. A refresh posted on refreshHandler is dropped when the view is destroyed.
 */
package app.story;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.handlers.MultiResponseHandler;
import app.links.FullscreenChromeClient;

import at.orf.sport.R;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * The article pane on the front page: image, headline, teaser and the article's video, with the
 * details that its address serves (headline, teaser, start or date and length) filled in once loaded.
 */
public class DetailView extends Fragment {
    /**
     * The details address. When it is null or empty, onCreateView makes no request, and reload
     * cannot fetch while it is null.
     */
    public String url;
    public String headline;
    public String teaser;
    public String imageUrl;
    public String category;
    public String source;
    public String date;
    public String videoUrl;
    public String shareUrl;
    public float imageRatio;
    public boolean autoPlay;
    public boolean videoPlaying;
    /**
     * hiddenViews and fullscreenContainer are handed to the chrome client when the video is set
     * up, so they must be assigned before the view is created.
     */
    public List<View> hiddenViews;
    public FrameLayout fullscreenContainer;
    public FullscreenChromeClient chromeClient;

    public Activity hostActivity;
    public View contentContainer;
    public View progressView;
    public TextView headlineText;
    public TextView teaserText;
    public TextView infoText;
    public TextView liveLabel;
    public Handler refreshHandler;
    public Runnable refreshRunnable;
    private final AsyncHttpClient httpClient = new AsyncHttpClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.detail_view, container, false);
        this.hostActivity = getActivity();
        this.contentContainer = root.findViewById(R.id.detail_content);
        this.progressView = root.findViewById(R.id.detail_progress);
        this.headlineText = root.findViewById(R.id.detail_headline);
        this.teaserText = root.findViewById(R.id.detail_teaser);
        this.infoText = root.findViewById(R.id.detail_info);
        this.liveLabel = root.findViewById(R.id.detail_live);
        this.headlineText.setText(this.headline);
        this.teaserText.setText(this.teaser);
        // join skips null and empty parts, so a missing category, source or date leaves no stray
        // separator.
        this.infoText.setText(join(this.category, this.source, this.date));
        ImageView image = root.findViewById(R.id.detail_image);
        if (this.imageUrl != null && !this.imageUrl.isEmpty()) {
            ImageLoader.getInstance().displayImage(this.imageUrl, image);
        }
        WebView video = root.findViewById(R.id.detail_video);
        if (this.videoUrl != null && !this.videoUrl.isEmpty()) {
            video.getSettings().setJavaScriptEnabled(true);
            // Without auto-play, the page may start media only after a tap. videoPlaying starts
            // out equal to autoPlay.
            video.getSettings().setMediaPlaybackRequiresUserGesture(!this.autoPlay);
            this.chromeClient = new FullscreenChromeClient(getActivity(), this.hiddenViews, this.fullscreenContainer, video);
            video.setWebChromeClient(this.chromeClient);
            video.loadUrl(this.videoUrl);
            this.videoPlaying = this.autoPlay;
        } else {
            // With no video address, the WebView is taken out of the layout rather than left
            // blank.
            video.setVisibility(View.GONE);
        }
        if (this.url != null && !this.url.isEmpty()) {
            // Only this first request shows the progress view; the request made in reload does
            // not.
            this.progressView.setVisibility(View.VISIBLE);
            this.httpClient.get(this.url, new MultiResponseHandler(1, this));
        }
        return root;
    }

    /** Shows data when given, else loads the details again when fetch is set. */
    public void reload(JSONObject data, boolean fetch) {
        // Data wins over fetch. With null data and fetch false, or with no url, the call does
        // nothing.
        if (data != null) {
            applyDetail(this, data);
        } else if (fetch && this.url != null) {
            this.httpClient.get(this.url, new ReloadHandler(this));
        }
    }

    /** A live item ("start") shows its running time, any other its date and length. */
    public static void applyDetail(DetailView detailView, JSONObject data) {
        // A "start" key is enough to choose the live path, even when its value is null. Either
        // handler is driven directly with status 200 and no headers, as if its own request had
        // just succeeded.
        if (data.has("start")) {
            new HeadlineHandler(detailView).onSuccess(200, null, data);
        } else {
            new SubtitleHandler(detailView).onSuccess(200, null, data);
        }
    }

    @Override
    public void onDestroyView() {
        if (this.refreshHandler != null) {
            // Removes a pending refresh so that it cannot run against views that no longer exist.
            this.refreshHandler.removeCallbacks(this.refreshRunnable);
        }
        super.onDestroyView();
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                // Example: the parts "A", null, "" and "B" give "A · B". When every part is empty,
                // the result is "".
                text.append(text.length() > 0 ? " · " : "").append(part);
            }
        }
        return text.toString();
    }
}
