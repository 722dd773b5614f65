/*
 * Builds a list of small video tiles from the application's shared live-stream and video-segment
 * lists. onCreateView picks a layout by the app's tablet flag. onViewCreated then adds one tile
 * per live stream, one per video segment, and a final fixed tile that opens the video library.
 * Each tile is inflated from the same item layout, sized from the app's image dimensions, given
 * fonts loaded from assets, and bound to a click listener that holds this fragment and its item.
 */
package app.story;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.images.ImageLoader;
import at.orf.sport.data.SportVideoLive;
import at.orf.sport.data.SportVideo;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import java.util.ArrayList;

public class HomeVideosFragment extends Fragment {
    public ViewGroup rootView;

    public SportApp app;

    public ImageLoader imageLoader;

    public LinearLayout listContainer;

    public ArrayList<SportVideoLive> teasers;
    public ArrayList<SportVideo> videos;

    public HomeVideosFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass gets null instead of savedInstanceState, so it has no saved state to
        // restore.
        super.onCreate(null);
        // onCreateView depends on this assignment, because it reads isTablet before onViewCreated
        // sets app again.
        app = ((SportApp)(getActivity().getApplication()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ( app.isTablet ) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home_videos_tablet, container, false);
        }else
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home_videos, container, false);

        // Both layouts must provide video_list here and title, which is read in onViewCreated;
        // otherwise the casts or later calls fail.
        listContainer = (LinearLayout) rootView.findViewById(R.id.video_list);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        app = ((SportApp)(getActivity().getApplication()));

        imageLoader = ImageLoader.getInstance();

        TextView title = (TextView) rootView.findViewById(R.id.title);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), app.titleFontFile);
        title.setTypeface(tf);

        // Either list may be null, in which case its loop is skipped.
        videos = app.videoSegments;
        teasers = app.liveStreams;

        if ( teasers!= null ) {
            for (int i = 0; i < teasers.size(); i++) {
                // Inflating with a null parent drops the item root's layout params, so explicit
                // LinearLayout params are set before the tile is added.
                View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_item_small, null);

                final SportVideoLive item = teasers.get(i);

                // Without an image URL the thumbnail keeps its inflated size and no image is
                // loaded.
                if (item.imageUrl != null) {
                    ImageView iv = (ImageView) v.findViewById(R.id.video_thumb);

                    // Set size
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    // App-wide dimensions give every thumbnail the same size.
                    lp.width = app.imageWidth;
                    lp.height = app.imageHeight;

                    imageLoader.displayImage(iv, item.imageUrl);
                }

                TextView headline = (TextView) v.findViewById(R.id.video_title);
                headline.setText(item.title);

                Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), app.bodyFontFile);
                headline.setTypeface(tf2);

                // Set size
                ViewGroup.LayoutParams contextParams = headline.getLayoutParams();
                // The title is limited to the thumbnail's width.
                contextParams.width = app.imageWidth;

                TextView duration = (TextView) v.findViewById(R.id.video_date);
                // Live streams show a fixed LIVE label in the slot that ordinary videos use for
                // their duration.
                duration.setText("LIVE");

                duration.setTypeface(tf2);

                // Live items open through EpisodeClickListener; segments below use
                // SegmentClickListener.
                v.setOnClickListener(new EpisodeClickListener(this,item));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Right and bottom margins of 8 dp space the tiles apart.
                lp.setMargins(0, 0, app.dpToPx(8), app.dpToPx(8));

                v.setLayoutParams(lp);

                listContainer.addView(v);
            }
        }


        if ( videos != null ) {
            for (int i = 0; i < videos.size(); i++) {
                View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_item_small, null);

                final SportVideo item = videos.get(i);

                if (item.imageUrl != null) {
                    ImageView iv = (ImageView) v.findViewById(R.id.video_thumb);
                    // Set size
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.width = app.imageWidth;
                    lp.height = app.imageHeight;

                    imageLoader.displayImage(iv, item.imageUrl);
                }

                TextView headline = (TextView) v.findViewById(R.id.video_title);
                headline.setText(item.title);

                Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), app.bodyFontFile);
                headline.setTypeface(tf2);

                // Set size
                ViewGroup.LayoutParams contextParams = headline.getLayoutParams();
                contextParams.width = app.imageWidth;

                // A zero duration leaves the date view as inflated, with no text or font set here.
                if (item.duration != 0) {
                    TextView duration = (TextView) v.findViewById(R.id.video_date);

                    // Whole minutes of item.duration, which is treated as milliseconds.
                    long ms = item.duration / (1000 * 60);

                    String minuten = "";

                    long h = 0;
                    // Hours are split off from 60 minutes on, so exactly 60 minutes gives 1:00:00.
                    if (ms >= 60) {
                        h = ms / 60;

                        minuten += h + ":";
                        ms = ms - (h * 60);
                    }

                    // Minutes are zero-padded only when hours are shown. For example, 3,725,000 ms
                    // gives 62 minutes, so h = 1 and ms = 2, producing 1:02:05. By contrast,
                    // 125,000 ms gives 2:05.
                    if ((ms < 10) && (h > 0))
                        minuten += "0";

                    minuten += ms + ":";

                    // Seconds are what remains after subtracting the hours and minutes already
                    // printed, truncated.
                    long sekunden = (item.duration - h * 3600 * 1000 - ms * 60 * 1000) / 1000;

                    if (sekunden < 10)
                        minuten += "0";

                    minuten += sekunden;

                    duration.setText(minuten);

                    duration.setTypeface(tf2);
                }

                v.setOnClickListener(new SegmentClickListener(this,item));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, app.dpToPx(8), app.dpToPx(8));

                v.setLayoutParams(lp);

                listContainer.addView(v);
            }
        }

        // This trailing tile is added even when both lists are null or empty.
        View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_item_small, null);

        ImageView iv = (ImageView) v.findViewById(R.id.video_thumb);
        // Set size
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        lp.width = app.imageWidth;
        lp.height = app.imageHeight;

        imageLoader.displayImage(iv, "drawable://"+R.drawable.sportvideo_vid);


        TextView headline = (TextView) v.findViewById(R.id.video_title);
        headline.setText("Mehr Sport-Videos in der TVthek");

        Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), app.bodyFontFile);
        headline.setTypeface(tf2);

        // Set size
        ViewGroup.LayoutParams contextParams = headline.getLayoutParams();
        contextParams.width = app.imageWidth;

        LinearLayout container = (LinearLayout) v.findViewById(R.id.video_container);
        // Hides the item layout's video_container, which the video tiles leave visible.
        container.setVisibility(View.GONE);

        v.setOnClickListener(new VideoLibraryClickListener(this));

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Unlike the other tiles, this one has no right margin.
        lp2.setMargins(0, 0, 0, app.dpToPx(8));

        v.setLayoutParams(lp2);

        listContainer.addView(v);
    }
}
