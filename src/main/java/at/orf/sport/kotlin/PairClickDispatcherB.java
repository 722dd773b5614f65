/*
 * Click listener that stores two objects and hands them, with the view, to a static handler chosen
 * by kind. Kind 0 calls BottomVideosFragment.onTeaserClickD and kind 1 calls
 * TopVideosFragment.onVideoThumbClick, each with a Video. Kind 2 calls S7.c, and any other kind
 * calls V5_2.c with a V5_2 and a g4_2.
 */
package at.orf.sport.kotlin;

import android.view.View;

import models.Video;

import io.didomi.sdk.R7;
import io.didomi.sdk.S7;
import io.didomi.sdk.V5_2;
import io.didomi.sdk.c8;
import io.didomi.sdk.g4_2;

public final class PairClickDispatcherB implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairClickDispatcherB(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BottomVideosFragment.onTeaserClickD((BottomVideosFragment) this.first, (Video) this.second, view);
                return;
            case 1:
                TopVideosFragment.onVideoThumbClick((TopVideosFragment) this.first, (Video) this.second, view);
                return;
            case 2:
                // The pair here comes in the order c8.a_2, then R7.a_2, which is the reverse of
                // the order the sibling dispatchers use for these types.
                S7.c((c8.a_2) this.first, (R7.a_2) this.second, view);
                return;
            default:
                V5_2.c((V5_2) this.first, (g4_2) this.second, view);
                return;
        }
    }
}
