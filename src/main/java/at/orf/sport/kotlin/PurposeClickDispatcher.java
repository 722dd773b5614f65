/*
 * Two-object click listener with seven branches chosen by kind. Kinds 0 and 1 pass a Video to
 * BottomVideosFragment.onTeaserClickE and TopVideosFragment.onVideoListClick. Kinds 2 to 5 call
 * io.didomi.sdk handlers, and every other kind calls r8.o with a D2_2 and an r8. The objects are
 * cast only at click time, so a wrong pairing throws ClassCastException then.
 */
package at.orf.sport.kotlin;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import models.Video;

import io.didomi.sdk.B4_2;
import io.didomi.sdk.D2_2;
import io.didomi.sdk.K4;
import io.didomi.sdk.L4_2;
import io.didomi.sdk.P4_2;
import io.didomi.sdk.R4_2;
import io.didomi.sdk.X8;
import io.didomi.sdk.models.InternalPurpose;
import io.didomi.sdk.r8;

public final class PurposeClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PurposeClickDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BottomVideosFragment.onTeaserClickE((BottomVideosFragment) this.first, (Video) this.second, view);
                return;
            case 1:
                TopVideosFragment.onVideoListClick((TopVideosFragment) this.first, (Video) this.second, view);
                return;
            case 2:
                // B4_2 is the first object and an InternalPurpose the second.
                B4_2.e((B4_2) this.first, (InternalPurpose) this.second, view);
                return;
            case 3:
                // The handler's class P4_2 is the second object here, with a K4 first.
                P4_2.c((K4) this.first, (P4_2) this.second, view);
                return;
            case 4:
                R4_2.c((R4_2) this.first, (L4_2) this.second, view);
                return;
            case 5:
                // Kind 5 is the branch whose first object is a String, paired with an
                // AppCompatButton.
                X8.f((String) this.first, (AppCompatButton) this.second, view);
                return;
            default:
                r8.o((D2_2) this.first, (r8) this.second, view);
                return;
        }
    }
}
