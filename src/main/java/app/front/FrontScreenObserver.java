package app.front;

import androidx.lifecycle.Observer;

import model.CollectionPayload;

import at.orf.sport.activities.FrontScreen;

// Marks the front page data as arrived and updates the sections once both sources are in.
public final class FrontScreenObserver implements Observer<CollectionPayload> {
    public final FrontScreen screen;

    public FrontScreenObserver(FrontScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(CollectionPayload frontContentData) {
        // Mirrors the list observer: whichever of the two fires last calls updateVideoSections;
        // the data itself is not read.
        this.screen.audiosSkipped = true;
        if (this.screen.videosSkipped) {
            this.screen.refreshTopVideos();
        }
    }
}
