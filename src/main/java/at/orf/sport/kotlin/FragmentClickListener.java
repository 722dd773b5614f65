/*
 * Click listener holding a fragment and the Video it was made for, routed by kind. Kind 0 goes to
 * TopVideosFragment.onSingleVideoClick, kind 1 to onVideoTileClick, and any other kind to
 * BottomVideosFragment.onTeaserClickB. The field is a plain Fragment, so kinds 0 and 1 need a
 * TopVideosFragment and the rest a BottomVideosFragment, or the cast fails on click.
 */
package at.orf.sport.kotlin;

import android.view.View;

import androidx.fragment.app.Fragment;

import models.Video;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Video item;
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, Video video, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = video;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                TopVideosFragment.onSingleVideoClick((TopVideosFragment) this.fragment, this.item, view);
                return;
            case 1:
                TopVideosFragment.onVideoTileClick((TopVideosFragment) this.fragment, this.item, view);
                return;
            default:
                BottomVideosFragment.onTeaserClickB((BottomVideosFragment) this.fragment, this.item, view);
                return;
        }
    }
}
