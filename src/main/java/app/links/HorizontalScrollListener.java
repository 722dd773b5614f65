package app.links;

import at.orf.sport.views.ObservableScrollView;

/** Told by ObservableScrollView of each vertical scroll change and of the scroll position. */
public interface HorizontalScrollListener {
    void onScrollChanged(ObservableScrollView view, int oldY, int y);

    void onScrollProgress(int y, int maxY);
}
