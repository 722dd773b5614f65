package app.images;

import android.widget.ImageView;

/** The app's image loader: shows an image address in an image view, through Universal Image Loader. */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView view, String url) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
    }
}
