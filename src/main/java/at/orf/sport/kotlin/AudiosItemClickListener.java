/*
 * Click listener that holds an AudiosFragment and one CollectionItem fixed at construction, so
 * each item needs its own listener. Kind 0 sends both, with the view, to loadAudioOnTap. Any other
 * kind sends them to shareAudio.
 */
package at.orf.sport.kotlin;

import android.view.View;

import models.CollectionItem;

public final class AudiosItemClickListener implements View.OnClickListener {
    public final int kind;
    public final AudiosFragment fragment;
    public final CollectionItem item;

    public AudiosItemClickListener(AudiosFragment audiosFragment, CollectionItem collectionItem, int kind) {
        this.kind = kind;
        this.fragment = audiosFragment;
        this.item = collectionItem;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudiosFragment.loadAudioOnTap(this.fragment, this.item, view);
                return;
            default:
                AudiosFragment.shareAudio(this.fragment, this.item, view);
                return;
        }
    }
}
