/*
 * Click listener that picks one of eight static handlers by kind. It passes each handler target,
 * cast to the handler's parameter type, plus the clicked view. Kind 0 calls
 * AudiosFragment.showContainer2Click, and kinds 1 to 6 call io.didomi.sdk handlers. Every other
 * kind falls through to w0_2.d. A target of the wrong type throws ClassCastException only when the
 * view is clicked.
 */
package at.orf.sport.kotlin;

import android.view.View;

import io.didomi.sdk.F5_2;
import io.didomi.sdk.O5;
import io.didomi.sdk.R6;
import io.didomi.sdk.X8;
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity;
import io.didomi.sdk.view.ctv.DidomiTVSwitch;
import io.didomi.sdk.w0_2;

public final class ConsentClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ConsentClickDispatcher(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudiosFragment.showContainer2Click((AudiosFragment) this.target, view);
                return;
            case 1:
                F5_2.b((F5_2) this.target, view);
                return;
            case 2:
                O5.b((O5) this.target, view);
                return;
            case 3:
                // This handler takes a DidomiTVSwitch target, not an R6.
                R6.b((DidomiTVSwitch) this.target, view);
                return;
            case 4:
                X8.b((X8) this.target, view);
                return;
            case 5:
                io.didomi.sdk.notice.ctv.a_2.j((io.didomi.sdk.notice.ctv.a_2) this.target, view);
                return;
            case 6:
                TVPreferencesDialogActivity.t((TVPreferencesDialogActivity) this.target, view);
                return;
            default:
                w0_2.d((w0_2) this.target, view);
                return;
        }
    }
}
