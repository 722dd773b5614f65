/*
 * Opens the app's configured video library address through an ACTION_VIEW intent. If no activity
 * can handle it, the same intent is retried with a fixed fallback address, and any failure of that
 * retry is silently ignored.
 */
package app.story;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class VideoLibraryClickListener implements View.OnClickListener {
    public final HomeVideosFragment fragment;

    public VideoLibraryClickListener(HomeVideosFragment homeVideosFragment) {
        this.fragment = homeVideosFragment;
    }

    @Override
    public final void onClick(View view) {
        String str = this.fragment.app.videoLibraryUrl;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        try {
            this.fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setData(Uri.parse("https://video.example"));
                this.fragment.startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }
}
