/*
 * Click listener storing two objects whose types depend on kind, and passing both with the view to
 * a static handler. Kind 0 sends an AudiosFragment and CollectionItem to loadAudioOnClick. Kind 1
 * sends a Video to BottomVideosFragment.shareVideo, and kind 2 to
 * TopVideosFragment.onVideoCardClick. Any other kind calls W7.c with an R7.a_2 and a c8.e_2.
 */
package at.orf.sport.kotlin;

import android.view.View;

import models.CollectionItem;
import models.Video;

import io.didomi.sdk.R7;
import io.didomi.sdk.W7;
import io.didomi.sdk.c8;

public final class PairClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairClickDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudiosFragment.loadAudioOnClick((AudiosFragment) this.first, (CollectionItem) this.second, view);
                return;
            case 1:
                BottomVideosFragment.shareVideo((BottomVideosFragment) this.first, (Video) this.second, view);
                return;
            case 2:
                TopVideosFragment.onVideoCardClick((TopVideosFragment) this.first, (Video) this.second, view);
                return;
            default:
                W7.c((R7.a_2) this.first, (c8.e_2) this.second, view);
                return;
        }
    }
}
