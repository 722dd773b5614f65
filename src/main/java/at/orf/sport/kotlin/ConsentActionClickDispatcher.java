/*
 * Shared click listener that routes a click to one of eleven static handlers chosen by kind. It
 * passes target, cast to that handler's parameter type, together with the clicked view. Kind 0
 * calls AudiosFragment.playPlayerClick, kinds 1 to 9 call io.didomi.sdk handlers, and every other
 * kind, including negatives, falls to w0_2.f. Kind and target must be chosen together, because a
 * mismatch only fails at click time.
 */
package at.orf.sport.kotlin;

import android.view.View;

import io.didomi.sdk.B4_2;
import io.didomi.sdk.K7;
import io.didomi.sdk.O8;
import io.didomi.sdk.Q_2;
import io.didomi.sdk.S6;
import io.didomi.sdk.Z1_2;
import io.didomi.sdk.c5_2;
import io.didomi.sdk.g9;
import io.didomi.sdk.r1_2;
import io.didomi.sdk.v4_2;
import io.didomi.sdk.w0_2;

public final class ConsentActionClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ConsentActionClickDispatcher(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudiosFragment.playPlayerClick((AudiosFragment) this.target, view);
                return;
            case 1:
                B4_2.f((B4_2) this.target, view);
                return;
            case 2:
                // Here the target type differs from the handler's class: Z1_2 for K7.c. Kind 9
                // likewise casts to r1_2 for v4_2.d.
                K7.c((Z1_2) this.target, view);
                return;
            case 3:
                O8.d((O8) this.target, view);
                return;
            case 4:
                Q_2.l((Q_2) this.target, view);
                return;
            case 5:
                S6.j((S6) this.target, view);
                return;
            case 6:
                c5_2.f((c5_2) this.target, view);
                return;
            case 7:
                g9.d((g9) this.target, view);
                return;
            case 8:
                io.didomi.sdk.notice.ctv.a_2.h((io.didomi.sdk.notice.ctv.a_2) this.target, view);
                return;
            case 9:
                v4_2.d((r1_2) this.target, view);
                return;
            default:
                w0_2.f((w0_2) this.target, view);
                return;
        }
    }
}
