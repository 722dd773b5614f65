/*
 * Opens a video player for one live episode. On click it reads the app-wide useBitmovinPlayer flag
 * through the fragment's app field and starts either VideoPlayerBitmovin or VideoPlayerOonMedia,
 * passing the episode's episodeId under the "episodeId" extra. The VideoPlayerBitmovin path starts
 * the activity from the fragment and the other path from the fragment's host activity, so the
 * fragment must be attached when the click happens.
 */
package app.story;

import at.orf.sport.data.SportVideoLive;

import android.content.Intent;
import android.view.View;

import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;

public final class EpisodeClickListener implements View.OnClickListener {
    public final HomeVideosFragment fragment;
    public final SportVideoLive episode;

    public EpisodeClickListener(HomeVideosFragment homeVideosFragment, SportVideoLive episodeItem) {
        this.fragment = homeVideosFragment;
        this.episode = episodeItem;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        if (this.fragment.app.useBitmovinPlayer) {
            intent = new Intent(this.fragment.getActivity(), VideoPlayerBitmovin.class);
            intent.putExtra("episodeId", this.episode.episodeId);
            this.fragment.startActivity(intent);
        } else {
            intent = new Intent(this.fragment.getActivity(), VideoPlayerOonMedia.class);
            intent.putExtra("episodeId", this.episode.episodeId);
            this.fragment.getActivity().startActivity(intent);
        }
    }
}
