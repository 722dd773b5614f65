/*
 * Builds a list of video tiles from the data held by SportApp. It adds live streams first, then
 * recorded videos, and a final tile that opens an outside link. Each tile is inflated from
 * frag_videoelement, sized to SportApp's preview width and height, and given fonts from the
 * assets. Tapping a stream or video tile opens one of two player activities, chosen by
 * useBitmovinFSPlayer. Streams pass an episodeId and videos pass a segmentId. onCreateView must
 * run before onViewCreated, because it sets rootView and videoListContainer. load only appends
 * tiles and never removes them, so it runs once for each view that is created.
 */
package at.orf.sport.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.data.SportVideo;
import at.orf.sport.data.SportVideoLive;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VideoChooserFragment extends Fragment {

    private ImageLoader imgLoader;
    private LinearLayout videoListContainer;
    private ArrayList<SportVideo> videos;
    private ArrayList<SportVideoLive> streams;

    private SportApp sportApp;

    private ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // onViewCreated fetches the same application object again, so either assignment is enough
        // for load.
        sportApp = ((SportApp) getActivity().getApplication());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // useFront14 picks an alternate layout; both layouts must contain the videoListContainer
        // and header ids that are looked up below.
        if (sportApp.useFront14) {
           rootView = (ViewGroup) inflater.inflate(R.layout.frag_videochooser_14, container, false);
        }
        else {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_videochooser, container, false);
        }
        videoListContainer = (LinearLayout) rootView.findViewById(R.id.videoListContainer);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        sportApp = ((SportApp) getActivity().getApplication());
        imgLoader = ImageLoader.getInstance();

        // The header is found through the rootView field that onCreateView stored, not through the
        // view parameter.
        TextView videoChooserheader = (TextView) rootView.findViewById(R.id.header);
        videoChooserheader.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridNormalFontSite()));

        load();

    }


    private void load() {
        // Either list may be null: a null list is skipped, an empty one adds no tiles, and the
        // link tile is added in both cases.
        videos = sportApp.getSportVideos();
        streams = sportApp.getTvThekLiveStreams();

        if (streams != null) {
            for (int i = 0; i < streams.size(); i++) {
                // Tiles are inflated without a parent, so their LinearLayout params are set by
                // hand before each addView.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View videoElement = inflater.inflate(R.layout.frag_videoelement, null, false);

                final SportVideoLive stream = streams.get(i);

                // Without a preview URL the image keeps its layout size and gets no picture.
                if (stream.getPreviewUrl() != null) {
                    ImageView previewImage = (ImageView) videoElement.findViewById(R.id.previewImage);
                    ViewGroup.LayoutParams lp = previewImage.getLayoutParams();
                    lp.width = sportApp.getVideoPreviewWidth();
                    lp.height = sportApp.getVideoPreviewHeight();

                    imgLoader.displayImage(stream.getPreviewUrl(), previewImage);
                }

                TextView previewTitle = (TextView) videoElement.findViewById(R.id.previewTitle);
                previewTitle.setText(stream.getTitle());
                previewTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridNormalFontTitle()));

                // The title width matches the preview width so that long titles wrap under the
                // image instead of widening the tile.
                ViewGroup.LayoutParams lp = previewTitle.getLayoutParams();
                lp.width = sportApp.getVideoPreviewWidth();

                TextView durationTextView = (TextView) videoElement.findViewById(R.id.videoDuration);

                // Live tiles show a fixed label instead of a duration.
                durationTextView.setText("LIVE");
                durationTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridNormalFontTitle()));


                videoElement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read at tap time, so a change in SportApp affects tiles that
                        // were already built.
                        if (sportApp.useBitmovinFSPlayer) {
                            Intent intent = new Intent(getActivity(), VideoPlayerBitmovin.class);
                            intent.putExtra("episodeId", stream.getEpisodeId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), VideoPlayerOonMedia.class);
                            intent.putExtra("episodeId", stream.getEpisodeId());
                            getActivity().startActivity(intent);
                        }
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each tile gets 8 dp of right and bottom margin, converted to pixels by dpToPx.
                params.setMargins(0, 0, sportApp.dpToPx(8), sportApp.dpToPx(8));
                videoElement.setLayoutParams(params);
                videoListContainer.addView(videoElement);

            }

        }



        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View videoElement = inflater.inflate(R.layout.frag_videoelement, null, false);

                final SportVideo video = videos.get(i);

                if (video.getPreviewUrl() != null) {
                    ImageView previewImage = (ImageView) videoElement.findViewById(R.id.previewImage);
                    ViewGroup.LayoutParams lp = previewImage.getLayoutParams();
                    lp.width = sportApp.getVideoPreviewWidth();
                    lp.height = sportApp.getVideoPreviewHeight();

                    imgLoader.displayImage(video.getPreviewUrl(), previewImage);
                }

                TextView previewTitle = (TextView) videoElement.findViewById(R.id.previewTitle);
                previewTitle.setText(video.getTitle());
                previewTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridNormalFontTitle()));

                ViewGroup.LayoutParams lp = previewTitle.getLayoutParams();
                lp.width = sportApp.getVideoPreviewWidth();

                // A duration of 0 leaves the duration label as the layout defines it.
                if (video.getDuration() != 0) {
                    TextView durationTextView = (TextView) videoElement.findViewById(R.id.videoDuration);

                    durationTextView.setText(formatDuration(video.getDuration()));
                    durationTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridNormalFontTitle()));
                }

                videoElement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sportApp.useBitmovinFSPlayer) {
                            Intent intent = new Intent(getActivity(), VideoPlayerBitmovin.class);
                            // Recorded videos pass segmentId, where live streams pass episodeId
                            // under a different key.
                            intent.putExtra("segmentId", video.getSegmentId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), VideoPlayerOonMedia.class);
                            intent.putExtra("segmentId", video.getSegmentId());
                            getActivity().startActivity(intent);
                        }
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, sportApp.dpToPx(8), sportApp.dpToPx(8));
                videoElement.setLayoutParams(params);
                videoListContainer.addView(videoElement);

            }
        }

        // The link tile is appended last, after all streams and videos.
        final String tvThekLink = "Mehr Sport-Videos in der TVthek";

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View videoElement = inflater.inflate(R.layout.frag_videoelement, null, false);

        ImageView previewImage = (ImageView) videoElement.findViewById(R.id.previewImage);
        ViewGroup.LayoutParams lp = previewImage.getLayoutParams();
        lp.width = sportApp.getVideoPreviewWidth();
        lp.height = sportApp.getVideoPreviewHeight();

        imgLoader.displayImage("drawable://2131165611", previewImage);

        TextView previewTitle = (TextView) videoElement.findViewById(R.id.previewTitle);
        previewTitle.setText(tvThekLink);
        previewTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridNormalFontTitle()));

        ViewGroup.LayoutParams lp1 = previewTitle.getLayoutParams();
        lp1.width = sportApp.getVideoPreviewWidth();

        // The play info area is hidden, so the link tile shows no duration or LIVE label.
        LinearLayout llVideoInfo = (LinearLayout) videoElement.findViewById(R.id.playInfo);
        llVideoInfo.setVisibility(View.GONE);

        videoElement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read when tapped and opened with ACTION_VIEW by whichever app
                // handles that URI.
                String link = sportApp.getVideoChooserTvThekLink();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a bottom margin is set here, unlike the right and bottom margins of the video
        // tiles.
        params.setMargins(0,0,0,sportApp.dpToPx(8));
        videoElement.setLayoutParams(params);

        videoListContainer.addView(videoElement);

    }

    /**
     * Turns a duration in milliseconds into m:ss, or h:mm:ss from one hour on. For 3,725,000 ms,
     * secs is 62, so hours is 1, secs becomes 2, and s is 3,725,000 minus 3,600,000 minus 120,000,
     * which is 5,000 ms or 5 s, giving "1:02:05". For 65,000 ms the result is "1:05".
     */
    private String formatDuration(long duration) {
        // Despite its name, secs holds whole minutes here.
        long secs = duration / 1000 / 60;
        String retValue = "";
        long hours = 0;

        // From 60 minutes on, whole hours move into a leading field and secs keeps only the
        // remaining minutes.
        if (secs >= 60) {
            hours = secs / 60;
            retValue += String.valueOf(hours) + ":";
            secs = secs - hours * 60;
        }

        // Minutes are padded to two digits only after an hour field, so 9 minutes alone gives
        // "9:".
        if (secs < 10 && hours > 0) {
            retValue += "0";
        }

        retValue += String.valueOf(secs) + ":";

        // This is the millisecond remainder after hours and minutes are removed, then truncated to
        // whole seconds.
        long s = duration - hours * 60 * 60 * 1000 - secs * 60 * 1000;

        s = s / 1000;


        if (s < 10) {
            retValue += "0";
        }

        retValue += String.valueOf(s);

        return retValue;
    }



}
