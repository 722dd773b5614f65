/*
 * Opens a video player screen for the fragment's match when the view is clicked. The app's
 * useBitmovinPlayer flag picks one of two player activities, and the match's episodeId is passed
 * as a decimal string under the episodeId extra.
 */
package app.story;

import android.content.Intent;
import android.view.View;

import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;

public final class LivePlayerClickListener implements View.OnClickListener {

    public final LiveTickerFragment fragment;

    public LivePlayerClickListener(LiveTickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.app.useBitmovinPlayer) {
            Intent i = new Intent(fragment.getActivity(), VideoPlayerBitmovin.class);
            // The long id is put as a String, so 42 arrives as "42"; the receiving side must read
            // it as a string extra, not a long one.
            i.putExtra("episodeId", Long.toString(fragment.match.episodeId));
            fragment.startActivity(i);
        } else {
            Intent i = new Intent(fragment.getActivity(), VideoPlayerOonMedia.class);
            i.putExtra("episodeId", Long.toString(fragment.match.episodeId));
            fragment.getActivity().startActivity(i);
        }
    }
}
