/*
 * Click listener bound to an AudiosFragment. Kind 0 forwards the clicked view to
 * hideContainer2Click, and any other kind forwards it to exitPlayerOnTap.
 */
package at.orf.sport.kotlin;

import android.view.View;

public final class AudiosClickListener implements View.OnClickListener {
    public final int kind;
    public final AudiosFragment fragment;

    public AudiosClickListener(AudiosFragment audiosFragment, int kind) {
        this.kind = kind;
        this.fragment = audiosFragment;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudiosFragment.hideContainer2Click(this.fragment, view);
                return;
            default:
                AudiosFragment.exitPlayerOnTap(this.fragment, view);
                return;
        }
    }
}
