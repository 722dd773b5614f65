package app.front;

import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

// Shows the media controls on any touch without consuming the event.
public final class MediaControllerTouchListener implements View.OnTouchListener {
    public final MediaController controller;

    public MediaControllerTouchListener(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.controller.show();
        // false leaves the event unconsumed, so the view's own touch handling still runs.
        return false;
    }
}
