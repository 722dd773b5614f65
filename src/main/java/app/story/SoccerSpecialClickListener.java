/*
 * Opens the SoccerSpecial activity on click, passing the match's hrefDetail under the url key
 * after a text replace of the host name.
 */
package app.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.activities.SoccerSpecial;

public final class SoccerSpecialClickListener implements View.OnClickListener {

    public final LiveTickerFragment fragment;

    public SoccerSpecialClickListener(LiveTickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SoccerSpecial.class);
        Bundle bundle = new Bundle();
        // hrefDetail must be non-null, or onClick throws. replace changes every occurrence of the
        // matched text, not only the host.
        bundle.putString("url", fragment.match.hrefDetail.replace("portal.example", "wva-portal.example"));
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
