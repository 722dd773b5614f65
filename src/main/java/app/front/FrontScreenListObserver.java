package app.front;

import androidx.lifecycle.Observer;

import at.orf.sport.activities.FrontScreen;

import java.util.List;

// Marks the list data as arrived and updates the sections once both sources are in.
public final class FrontScreenListObserver implements Observer<List<?>> {
    public final FrontScreen screen;

    public FrontScreenListObserver(FrontScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(List<?> list) {
        // Sections update only once both this flag and audiosSkipped are set; whichever observer
        // fires second triggers it.
        this.screen.videosSkipped = true;
        if (this.screen.audiosSkipped) {
            this.screen.refreshTopVideos();
        }
    }
}
