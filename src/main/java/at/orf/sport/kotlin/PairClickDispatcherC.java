/*
 * Two-object click listener dispatching on kind. Kind 0 calls BottomVideosFragment.onTeaserClickA
 * and kind 1 calls TopVideosFragment.shareVideo, each with a Video. Kind 2 calls L6.d with a D2_2
 * and an L6, and kind 3 calls V7.b with an R7.a_2 and a c8.d_2. The two objects must match the
 * casts of their branch or the click throws.
 */
package at.orf.sport.kotlin;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import models.Video;

import io.didomi.sdk.D2_2;
import io.didomi.sdk.L6;
import io.didomi.sdk.R7;
import io.didomi.sdk.V7;
import io.didomi.sdk.X8;
import io.didomi.sdk.c8;

public final class PairClickDispatcherC implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairClickDispatcherC(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BottomVideosFragment.onTeaserClickA((BottomVideosFragment) this.first, (Video) this.second, view);
                return;
            case 1:
                TopVideosFragment.shareVideo((TopVideosFragment) this.first, (Video) this.second, view);
                return;
            case 2:
                L6.d((D2_2) this.first, (L6) this.second, view);
                return;
            case 3:
                V7.b((R7.a_2) this.first, (c8.d_2) this.second, view);
                return;
            default:
                // Every kind of 4 or above, and any negative kind, lands here, so those objects
                // must be an X8 and an AppCompatButton.
                X8.c((X8) this.first, (AppCompatButton) this.second, view);
                return;
        }
    }
}
