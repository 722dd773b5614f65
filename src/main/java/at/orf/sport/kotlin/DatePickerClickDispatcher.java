/*
 * Click listener that selects one of eleven actions by kind. Most kinds forward target, cast to
 * the handler's parameter type, plus the view to a static handler. Kind 0 goes to
 * AudiosFragment.pausePlayerClick, kind 1 to BottomVideosFragment.onMoreClick, and kinds 3 to 9 to
 * io.didomi.sdk handlers. Any other kind goes to the notice a_2.f. Kind 2 runs its steps inline on
 * a q_2 instead.
 */
package at.orf.sport.kotlin;

import android.view.View;

import com.google.android.material.datepicker.q_2;

import io.didomi.sdk.B4_2;
import io.didomi.sdk.E2_2;
import io.didomi.sdk.H6;
import io.didomi.sdk.I1_2;
import io.didomi.sdk.L7;
import io.didomi.sdk.Q_2;
import io.didomi.sdk.T4_2;
import io.didomi.sdk.c5_2;
import io.didomi.sdk.i9;

public final class DatePickerClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DatePickerClickDispatcher(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudiosFragment.pausePlayerClick((AudiosFragment) this.target, view);
                return;
            case 1:
                BottomVideosFragment.onMoreClick((BottomVideosFragment) this.target, view);
                return;
            case 2:
                q_2 q2 = (q_2) this.target;
                // b0's enabled state comes from m().l() and is set before Z toggles. O_3 is
                // updated before q(Z) and p() are called.
                q2.b0.setEnabled(q2.m().l());
                q2.Z.toggle();
                int current = q2.O_3;
                int next = 1;
                // O_3 flips between 1 and 0: 1 becomes 0, while 0 or any other value becomes 1.
                if (current == 1) {
                    next = 0;
                }
                q2.O_3 = next;
                q2.q(q2.Z);
                q2.p();
                return;
            case 3:
                B4_2.d((B4_2) this.target, view);
                return;
            case 4:
                H6.b((I1_2) this.target, view);
                return;
            case 5:
                L7.m((E2_2) this.target, view);
                return;
            case 6:
                Q_2.i((Q_2) this.target, view);
                return;
            case 7:
                T4_2.c((T4_2) this.target, view);
                return;
            case 8:
                c5_2.e((c5_2) this.target, view);
                return;
            case 9:
                // Kind 9 casts target to the N5.a_2 interface rather than to i9.
                i9.c((N5.a_2) this.target, view);
                return;
            default:
                io.didomi.sdk.notice.ctv.a_2.f((io.didomi.sdk.notice.ctv.a_2) this.target, view);
                return;
        }
    }
}
