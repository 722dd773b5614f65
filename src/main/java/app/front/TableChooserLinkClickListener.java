/*
 * Maps a clicked link URL to a special screen: ski links open SkiWorldCup, football links open
 * SoccerSpecial, and any other URL does nothing. The ski test runs first, so a URL matching both
 * goes to the ski screen.
 */
package app.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.activities.SkiWorldCup;
import at.orf.sport.activities.SoccerSpecial;
import at.orf.sport.activities.TableChooser;

// Opens the matching special screen for a ski or football link.
public final class TableChooserLinkClickListener implements View.OnClickListener {
    public final TableChooser chooser;
    public final String url;

    public TableChooserLinkClickListener(TableChooser chooser, String url) {
        this.chooser = chooser;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (this.url.contains("athletics.example/skialpin")) {
            Intent intent = new Intent(this.chooser, SkiWorldCup.class);
            Bundle args = new Bundle();
            if (this.url.contains(this.chooser.sportApp.skiWebHost)) {
                // Swaps the app's ski web host for its app host and keeps the rest of the URL.
                args.putString("url", this.url.replace(this.chooser.sportApp.skiWebHost, this.chooser.sportApp.skiAppHost));
            } else {
                args.putString("url", this.url);
            }
            intent.putExtras(args);
            this.chooser.startActivity(intent);
        } else if (this.url.contains("athletics.example/fussball")) {
            Intent intent2 = new Intent(this.chooser, SoccerSpecial.class);
            Bundle args2 = new Bundle();
            args2.putString("url", this.url.replace("athletics.example", "embed.athletics.example"));
            intent2.putExtras(args2);
            this.chooser.startActivity(intent2);
        }
    }
}
