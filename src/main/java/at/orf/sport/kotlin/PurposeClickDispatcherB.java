/*
 * Two-object click listener with seven branches chosen by kind. Kinds 0 and 1 pass a Video to
 * BottomVideosFragment.onTeaserClickC and TopVideosFragment.onVideoRowClick. Kinds 2 to 5 call
 * io.didomi.sdk handlers, and every other kind calls o7.d with an i7.a_2 and an E6.f_2. Each
 * branch casts both objects to its own pair of types when clicked.
 */
package at.orf.sport.kotlin;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import models.Video;

import io.didomi.sdk.B4_2;
import io.didomi.sdk.E6;
import io.didomi.sdk.Q6;
import io.didomi.sdk.S6;
import io.didomi.sdk.X8;
import io.didomi.sdk.a9;
import io.didomi.sdk.e9;
import io.didomi.sdk.i7;
import io.didomi.sdk.l9;
import io.didomi.sdk.models.InternalPurpose;
import io.didomi.sdk.o7;

public final class PurposeClickDispatcherB implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PurposeClickDispatcherB(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BottomVideosFragment.onTeaserClickC((BottomVideosFragment) this.first, (Video) this.second, view);
                return;
            case 1:
                TopVideosFragment.onVideoRowClick((TopVideosFragment) this.first, (Video) this.second, view);
                return;
            case 2:
                // This is the same pair as in PurposeClickDispatcher kind 2, but it is routed to
                // B4_2.c instead of B4_2.e.
                B4_2.c((B4_2) this.first, (InternalPurpose) this.second, view);
                return;
            case 3:
                // second must be the nested Q6.b_2 type, and S6 is the first object.
                Q6.b_2 item = (Q6.b_2) this.second;
                S6.b((S6) this.first, item, view);
                return;
            case 4:
                // The first object is a String here, as in X8.f in PurposeClickDispatcher.
                X8.e((String) this.first, (AppCompatButton) this.second, view);
                return;
            case 5:
                // The nested e9.a_2 and a9.c_2 types come from two different outer classes.
                l9.c((e9.a_2) this.first, (a9.c_2) this.second, view);
                return;
            default:
                o7.d((i7.a_2) this.first, (E6.f_2) this.second, view);
                return;
        }
    }
}
