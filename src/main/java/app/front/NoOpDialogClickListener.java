package app.front;

import android.content.DialogInterface;

// Dialog button that does nothing beyond closing the dialog.
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Empty body; the dialog dismisses itself after the button press.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
