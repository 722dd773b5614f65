/*
 * Routes a click on a ticker link by the text of its URL. Video links open a player activity with
 * the part after the last '#'. Other links on the portal host open the in-app WebPreview, and
 * anything else is handed to the system with ACTION_VIEW. The app's useBitmovinPlayer flag picks
 * which player opens.
 */
package app.story;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebPreview;

public final class TickerLinkClickListener implements View.OnClickListener {

    public final LiveTickerFragment2 ticker;
    public final String url;

    public TickerLinkClickListener(LiveTickerFragment2 ticker, String url) {
        this.ticker = ticker;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        String url = this.url;

        // This check comes first because video URLs also contain the portal host and would
        // otherwise match the preview branch below.
        if (url.contains("portal.example/video/#")) {
            if (ticker.app.useBitmovinPlayer) {
                Intent i = new Intent(ticker.getActivity(), VideoPlayerBitmovin.class);
                // Passes the text after the last '#', e.g. "#abc" gives "abc". A URL ending in '#'
                // yields the part before it, since split drops trailing empty strings. The two
                // players read different keys, videoParams and vidParams.
                i.putExtra("videoParams", url.split("#")[url.split("#").length - 1]);
                ticker.startActivity(i);
            } else {
                Intent i = new Intent(ticker.getActivity(), VideoPlayerOonMedia.class);
                i.putExtra("vidParams", url.split("#")[url.split("#").length - 1]);
                ticker.startActivity(i);
            }
        } else if (url.contains("://portal.example/") || url.contains("://www.portal.example/")) {
            Intent intent = new Intent(ticker.getActivity(), WebPreview.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            ticker.startActivity(intent);
        } else {
            // Any other URL goes to whatever app handles it. If no app can, startActivity throws
            // ActivityNotFoundException.
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse(url));
            ticker.startActivity(myIntent);
        }
    }
}
