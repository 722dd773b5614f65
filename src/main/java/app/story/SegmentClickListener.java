/*
 * Opens a video player for one video segment. On click it reads the app-wide useBitmovinPlayer
 * flag through the fragment's app field and starts either VideoPlayerBitmovin or
 * VideoPlayerOonMedia, passing the segment's segmentId under the "segmentId" extra. The
 * VideoPlayerBitmovin path starts the activity from the fragment and the other path from the host
 * activity, so the fragment must be attached when clicked.
 */
package app.story;

import at.orf.sport.data.SportVideo;

import android.content.Intent;
import android.view.View;

import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;

public final class SegmentClickListener implements View.OnClickListener {
    public final HomeVideosFragment fragment;
    public final SportVideo segment;

    public SegmentClickListener(HomeVideosFragment homeVideosFragment, SportVideo segmentItem) {
        this.fragment = homeVideosFragment;
        this.segment = segmentItem;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        if (this.fragment.app.useBitmovinPlayer) {
            intent = new Intent(this.fragment.getActivity(), VideoPlayerBitmovin.class);
            intent.putExtra("segmentId", this.segment.segmentId);
            this.fragment.startActivity(intent);
        } else {
            intent = new Intent(this.fragment.getActivity(), VideoPlayerOonMedia.class);
            intent.putExtra("segmentId", this.segment.segmentId);
            this.fragment.getActivity().startActivity(intent);
        }
    }
}
