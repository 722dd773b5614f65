/*
 * Shows one live soccer ticker page inside a pager owned by a LiveTickerFragment3 registered under
 * the tag "liveTicker", and polls a JSON feed while the fragment is started. onCreate reads the
 * event type, feed URL and index from the arguments, and onCreateView inflates the layout and
 * picks up the app and image loader. onStart posts refreshTask after 300 ms; the task shows the
 * pager's live bullet when this is the current page and asks app.loadLiveTicker to fetch
 * tickerUrl. The LiveEventCallback methods hide the bullet again and, on data, parse into the
 * shared match field and bind the views. Each of them reposts the task 15 s later while polling is
 * set, and onPause, onStop and onDestroy remove any pending run.
 */
package app.story;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import at.orf.sport.data.SportLiveTickerSoccer;
import app.images.ImageLoader;
import app.links.LiveEventCallback;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.LiveEventScreen;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebPreview;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTickerFragment
extends Fragment
implements LiveEventCallback {
    /**
     * Path from the feed's banner object, forwarded as the "banner" extra when the overview is
     * clicked; it stays empty until a fussball payload carries a banner.
     */
    public String banner = "";
    /**
     * Set in onCreate to "fussball" or "optasoccer" from the arguments. Any other value leaves it
     * empty, so onCreateView inflates nothing and parseFussballMatch builds no match.
     */
    public String eventType = "";
    /**
     * Only set for the optasoccer type; parseOptaMatch copies it into match.hrefDetail when it is
     * non-null.
     */
    public String hrefDetail;
    public ImageLoader imageLoader;
    /**
     * Page position from the arguments, forwarded unchanged as the "index" extra to
     * LiveEventScreen.
     */
    public int index;
    /**
     * Rebuilt from scratch on every parse and then read by the bind methods; it is null before the
     * first payload and after a payload whose event type is neither known value.
     */
    public SportLiveTickerSoccer match;
    /**
     * Category string from the fussball feed, sent to LiveEventScreen under the key "oewa".
     */
    public String statCat = "";
    /**
     * Set in onCreateView; both bind methods look up every widget inside it, so they must not run
     * before the view exists.
     */
    public ViewGroup rootView;
    public SportApp app;
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so refreshTask and
     * its reposts run on that thread.
     */
    public final Handler handler = new Handler();
    /** True between onStart and onStop; load callbacks only reschedule while it is set. */
    private boolean polling = false;
    public String tickerUrl;
    /**
     * One shared instance, so that handler.removeCallbacks(refreshTask) can cancel whatever run is
     * pending before a new one is posted.
     */
    public final Runnable refreshTask;
    /**
     * JSON text mapping each MatchState key to a "short" and a "long" label; stateLabel parses it
     * on every call and uses only "long".
     */
    public final String stateNames;
    
    /**
     * Builds refreshTask and the label table; everything else is filled in by the lifecycle
     * methods.
     */
    public LiveTickerFragment() {
        this.refreshTask = new Runnable() {
            @Override
            public void run() {
                // Showing the bullet needs an attached activity and the tagged pager fragment; the
                // empty catch swallows any failure here so that the load below still runs.
                try {
                    LiveTickerFragment3 parent = (LiveTickerFragment3)getActivity().getSupportFragmentManager().findFragmentByTag("liveTicker");
                    // Compares references, so only the page the pager currently shows turns its
                    // bullet on.
                    if ((LiveTickerFragment)parent.pagerAdapter.getItem(parent.viewPager.getCurrentItem()) == LiveTickerFragment.this) {
                        parent.rootView.findViewById(R.id.ticker_livestream_bullet).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
                // The result comes back through onNetworkUnavailable, onLoadError or
                // onDataReceived, and each of them reposts this task; that is what keeps the
                // polling loop going.
                app.loadLiveTicker(LiveTickerFragment.this, tickerUrl);
            }
        };
        this.stateNames = "{\"PreMatch\": {\"short\": \"\",\"long\": \"Vor Beginn\"},\"FirstHalf\": {\"short\": \"1. HZ\",\"long\": \"Erste Halbzeit\"},\"HalfTime\": {\"short\": \"HZ Pause\",\"long\": \"Halbzeitpause\"},\"SecondHalf\": {\"short\": \"2. HZ\",\"long\": \"Zweite Halbzeit\"},\"ExtraFirstHalf\": {\"short\": \"VL\",\"long\": \"Verlängerung\"},\"ExtraSecondHalf\": {\"short\": \"VL\",\"long\": \"Verlängerung\"},\"ExtraHalfTime\": {\"short\": \"VL\",\"long\": \"Verlängerung\"},\"ShootOut\": {\"short\": \"ES\",\"long\": \"Elfmeterschießen\"},\"FullTime\": {\"short\": \"Endstand\",\"long\": \"Endstand\"},\"FullTime90\": {\"short\": \"Ende 2. HZ\",\"long\": \"Ende der 2. Halbzeit\"},\"FullTimePens\": {\"short\": \"Ende VL\",\"long\": \"Ende der Verlängerung\"},\"Postponed\": {\"short\": \"Verschoben\",\"long\": \"Spiel verschoben\"},\"Abandoned\": {\"short\": \"Abbruch\",\"long\": \"Spiel abgebrochen\"}}";
    }

    /**
     * Retries after 15 s (1000 * 15 = 15000 ms), but only while polling is set, so a callback that
     * arrives after onStop does not restart the loop.
     */
    @Override
    public void onNetworkUnavailable() {
        hideLiveIndicator();
        if (polling) handler.postDelayed(refreshTask, 1000 * 15);
    }

    /**
     * Same retry rule as onNetworkUnavailable: hide the bullet, then repost in 15 s only while
     * started.
     */
    @Override
    public void onLoadError() {
        hideLiveIndicator();
        if (polling) handler.postDelayed(refreshTask, 1000 * 15);
    }

    @Override
    public void onDataReceived(JSONObject result) {
        // The repost comes last in the try block, so it runs only when hiding the bullet and
        // parsing both return normally.
        try {
            hideLiveIndicator();
            parseFussballMatch(result);
            if (polling) handler.postDelayed(refreshTask, 1000 * 15);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a fresh match from flat feed fields, where each score is a "home:away" string. The
     * first part goes to teamA and the second to teamB, e.g. "2 : 1" gives 2 and 1 after trim.
     * Missing or empty score strings leave the object's defaults in place. Any exception stops
     * parsing at that point, but the partly filled object is still returned.
     */
    public SportLiveTickerSoccer parseOptaMatch(JSONObject result) {
        SportLiveTickerSoccer match = new SportLiveTickerSoccer();
        try {
            match.href = tickerUrl;
            if (hrefDetail != null) {
                match.hrefDetail = hrefDetail;
            }
            // getBoolean throws when StreamIsEnabled is missing, which jumps to the outer catch
            // and leaves the teams and state unset. The episode id is read only when streaming is
            // enabled and the id is not null.
            if (result.getBoolean("StreamIsEnabled") && !result.isNull("TvThekEpisodeId"))
            try {
                // The inner catch keeps a non-numeric episode id from aborting the rest of the
                // parse.
                match.episodeId = result.getLong("TvThekEpisodeId");
            } catch (Exception e) {
            }

            match.teamA.name = result.getString("HomeTeam");
            match.teamA.iconUrl = result.getString("HomeTeamImage");
            // A score string without a colon makes index [1] throw for teamB; that exception is
            // caught at the end and ends the parse there.
            if (!result.isNull("ResultFH") && !result.getString("ResultFH").equals(""))
                match.teamA.halftimeScore = Integer.parseInt(result.getString("ResultFH").split(":")[0].trim());
            if (!result.isNull("Result90") && !result.getString("Result90").equals(""))
                match.teamA.fulltimeScore = Integer.parseInt(result.getString("Result90").split(":")[0].trim());
            if (!result.isNull("ResultSO") && !result.getString("ResultSO").equals(""))
                match.teamA.shootoutScore = Integer.parseInt(result.getString("ResultSO").split(":")[0].trim());
            if (!result.isNull("ResultFinal") && !result.getString("ResultFinal").equals(""))
                match.teamA.latestScore = Integer.parseInt(result.getString("ResultFinal").split(":")[0].trim());

            match.teamB.name = result.getString("AwayTeam");
            match.teamB.iconUrl = result.getString("AwayTeamImage");
            if (!result.isNull("ResultFH") && !result.getString("ResultFH").equals(""))
                match.teamB.halftimeScore = Integer.parseInt(result.getString("ResultFH").split(":")[1].trim());
            if (!result.isNull("Result90") && !result.getString("Result90").equals(""))
                match.teamB.fulltimeScore = Integer.parseInt(result.getString("Result90").split(":")[1].trim());
            if (!result.isNull("ResultSO") && !result.getString("ResultSO").equals(""))
                match.teamB.shootoutScore = Integer.parseInt(result.getString("ResultSO").split(":")[1].trim());
            if (!result.isNull("ResultFinal") && !result.getString("ResultFinal").equals(""))
                match.teamB.latestScore = Integer.parseInt(result.getString("ResultFinal").split(":")[1].trim());

            // An unknown MatchState matches no case, so phase and stateLabel keep whatever
            // SportLiveTickerSoccer sets by default. Several states share a phase, e.g. all three extra-time
            // states map to "ext".
            switch (result.getString("MatchState")) {
                case "PreMatch":
                    match.gamePhase = "ini";
                    match.gameStateText = stateLabel("PreMatch");
                    break;
                case "FirstHalf":
                    match.gamePhase = "fht";
                    match.gameStateText = stateLabel("FirstHalf");
                    break;
                case "HalfTime":
                    match.gamePhase = "brk";
                    match.gameStateText = stateLabel("HalfTime");
                    break;
                case "SecondHalf":
                    match.gamePhase = "sht";
                    match.gameStateText = stateLabel("SecondHalf");
                    break;
                case "ExtraFirstHalf":
                    match.gamePhase = "ext";
                    match.gameStateText = stateLabel("ExtraFirstHalf");
                    break;
                case "ExtraSecondHalf":
                    match.gamePhase = "ext";
                    match.gameStateText = stateLabel("ExtraSecondHalf");
                    break;
                case "ExtraHalfTime":
                    match.gamePhase = "ext";
                    match.gameStateText = stateLabel("ExtraHalfTime");
                    break;
                case "ShootOut":
                    match.gamePhase = "sho";
                    match.gameStateText = stateLabel("ShootOut");
                    break;
                case "FullTime":
                    match.gamePhase = "fin";
                    match.gameStateText = stateLabel("FullTime");
                    break;
                // FullTime90 maps to "ext", so bindOptaViews appends the fulltime score;
                // FullTimePens maps to "sho", so it shows the extra-time marker and the shootout
                // result.
                case "FullTime90":
                    match.gamePhase = "ext";
                    match.gameStateText = stateLabel("FullTime90");
                    break;
                case "FullTimePens":
                    match.gamePhase = "sho";
                    match.gameStateText = stateLabel("FullTimePens");
                    break;
                // A postponed match shares "ini" with PreMatch, so both score views show "-"
                // instead of numbers.
                case "Postponed":
                    match.gamePhase = "ini";
                    match.gameStateText = stateLabel("Postponed");
                    break;
                // An abandoned match shares "fin" with FullTime, which matters only for the "ini",
                // "fht", "ext" and "sho" checks in bindOptaViews.
                case "Abandoned":
                    match.gamePhase = "fin";
                    match.gameStateText = stateLabel("Abandoned");
                    break;
            }

            // Read after the teams and the state, so a missing ResultType loses only this field;
            // bindOptaViews compares it with "AfterExtraTime" and "PenaltyShootout".
            match.resultType = result.getString("ResultType");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return match;
    }

    /**
     * Returns the "long" label for a MatchState key, e.g. "HalfTime" gives that entry's long text.
     * An unknown key throws JSONException, but the switch above passes only keys that the table
     * contains. The parameter is unrelated to the index field.
     */
    public String stateLabel(String index) throws JSONException {
        JSONObject json = new JSONObject(stateNames);
        return json.getJSONObject(index).getString("long");
    }

    // hides the live bullet if this fragment is the current page
    public void hideLiveIndicator() {
        final LiveTickerFragment fragment = this;
        // This needs an attached activity and a LiveTickerFragment3 registered under the tag
        // "liveTicker". Unlike refreshTask, nothing here catches the exception thrown when either
        // is missing.
        LiveTickerFragment3 parent = (LiveTickerFragment3)getActivity().getSupportFragmentManager().findFragmentByTag("liveTicker");
        // Compares references, so only the page currently shown by the pager turns the shared
        // bullet off.
        boolean active = (LiveTickerFragment)parent.pagerAdapter.getItem(parent.viewPager.getCurrentItem()) == fragment;
        if (active) {
            parent.rootView.findViewById(R.id.ticker_livestream_bullet).setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for every received payload. It fills match according to eventType and then binds
     * the views for that format. A null payload returns at once and keeps the previous match on
     * screen.
     */
    public void parseFussballMatch(JSONObject json) {
        if (json == null) {
            return;
        }

        // Cleared first, so an unrecognised eventType leaves no stale match behind.
        match = null;
        if (this.eventType.equals("fussball")) {
            SportLiveTickerSoccer _tempMatch = new SportLiveTickerSoccer();

            try {

                // type, id, hidden and the timestamps are read and then discarded. A missing type,
                // href or id still throws and skips the rest of this block, yet the partly filled
                // object is assigned and bound below.
                String type = json.getString("type");
                _tempMatch.href = json.getString("href");
                Long id = json.getLong("id");
                if (!json.isNull("hidden")) {
                    json.getBoolean("hidden");
                }
                if (!json.isNull("statCat")) {
                    json.getString("statCat");
                    this.statCat = json.getString("statCat");
                }
                if (!json.isNull("banner")) {
                    // isActive is only read, and throws if absent, which skips everything after
                    // it; only the banner path is stored.
                    json.getJSONObject("banner").getBoolean("isActive");
                    json.getJSONObject("banner").getString("path");
                    this.banner = json.getJSONObject("banner").getString("path");
                }
                if (!json.isNull("modified")) {
                    json.getLong("modified");
                }
                if (!json.isNull("created")) {
                    json.getLong("created");
                }
                if (!json.isNull("published")) {
                    json.getLong("published");
                }
                if (!json.isNull("unpublished")) {
                    json.getLong("unpublished");
                }

                // All match details sit under content.event, and gamePhase and both team names
                // there are required fields.
                JSONObject contentJSON = json.getJSONObject("content");
                JSONObject detailsJSON;
                detailsJSON = contentJSON.getJSONObject("event");

                _tempMatch.gamePhase = detailsJSON.getString("gamePhase");
                if (!detailsJSON.isNull("gameStateText"))
                    _tempMatch.gameStateText = detailsJSON.getString("gameStateText");
                if (!detailsJSON.isNull("hint"))
                    _tempMatch.hint = detailsJSON.getString("hint");
                if (!detailsJSON.isNull("story") && !detailsJSON.getJSONObject("story").isNull("html"))
                    _tempMatch.storyHTML = detailsJSON.getJSONObject("story").getString("html");

                if (!detailsJSON.isNull("streamUrl"))
                    _tempMatch.streamUrl = detailsJSON.getString("streamUrl");

                // Both spellings of the app title are read and discarded; a present but non-string
                // value would throw here.
                if (!detailsJSON.isNull("apptitle"))
                    detailsJSON.getString("apptitle");
                if (!detailsJSON.isNull("appTitle"))
                    detailsJSON.getString("appTitle");

                _tempMatch.teamA.name = detailsJSON.getJSONObject("teamA").getString("name");
                // The icon URL is taken only when both the icon object and its src are present, so
                // a logo is loaded only when there is a URL.
                if (!detailsJSON.getJSONObject("teamA").isNull("icon") && !detailsJSON.getJSONObject("teamA").getJSONObject("icon").isNull("src"))
                    _tempMatch.teamA.iconUrl = detailsJSON.getJSONObject("teamA").getJSONObject("icon").getString("src");
                // Each score is copied only when present, so absent scores keep the defaults that
                // the bind methods test against -1.
                if (!detailsJSON.getJSONObject("teamA").isNull("halftimeScore"))
                    _tempMatch.teamA.halftimeScore = detailsJSON.getJSONObject("teamA").getInt("halftimeScore");
                if (!detailsJSON.getJSONObject("teamA").isNull("fulltimeScore"))
                    _tempMatch.teamA.fulltimeScore = detailsJSON.getJSONObject("teamA").getInt("fulltimeScore");
                if (!detailsJSON.getJSONObject("teamA").isNull("latestScore"))
                    _tempMatch.teamA.latestScore = detailsJSON.getJSONObject("teamA").getInt("latestScore");
                if (!detailsJSON.getJSONObject("teamA").isNull("shootoutScore"))
                    _tempMatch.teamA.shootoutScore = detailsJSON.getJSONObject("teamA").getInt("shootoutScore");

                _tempMatch.teamB.name = detailsJSON.getJSONObject("teamB").getString("name");
                if (!detailsJSON.getJSONObject("teamB").isNull("icon") && !detailsJSON.getJSONObject("teamB").getJSONObject("icon").isNull("src"))
                    _tempMatch.teamB.iconUrl = detailsJSON.getJSONObject("teamB").getJSONObject("icon").getString("src");
                if (!detailsJSON.getJSONObject("teamB").isNull("halftimeScore"))
                    _tempMatch.teamB.halftimeScore = detailsJSON.getJSONObject("teamB").getInt("halftimeScore");
                if (!detailsJSON.getJSONObject("teamB").isNull("fulltimeScore"))
                    _tempMatch.teamB.fulltimeScore = detailsJSON.getJSONObject("teamB").getInt("fulltimeScore");
                if (!detailsJSON.getJSONObject("teamB").isNull("latestScore"))
                    _tempMatch.teamB.latestScore = detailsJSON.getJSONObject("teamB").getInt("latestScore");
                if (!detailsJSON.getJSONObject("teamB").isNull("shootoutScore"))
                    _tempMatch.teamB.shootoutScore = detailsJSON.getJSONObject("teamB").getInt("shootoutScore");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Assigned even after a JSONException, so whatever was parsed before the failure is
            // still shown.
            match = _tempMatch;
            try {
                // View errors are swallowed here so that onDataReceived still reaches its repost.
                bindFussballViews();
            } catch (Exception e) {
            }
        }

        // Optasoccer handling
        else if (this.eventType.equals("optasoccer")) {
            // parseOptaMatch catches its own errors and always returns a non-null SportLiveTickerSoccer.
            match = parseOptaMatch(json);
            try {
                // Errors while binding are swallowed so that the caller goes on to reschedule.
                bindOptaViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Renders the fussball match into rootView, so it needs onCreateView to have run and an
     * attached activity for the asset fonts. Each call reapplies typefaces, texts, visibilities
     * and click listeners.
     */
    public void bindFussballViews() {
        TextView v = (TextView)rootView.findViewById(R.id.ticker_score_home);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.scoreFontPath));
        v.setText(String.valueOf(match.teamA.latestScore));
        // Before kick-off the score shows "-" instead of the numeric default.
        if (match.gamePhase.equals("ini")) {
            v.setText("-");
        }
        v = (TextView)rootView.findViewById(R.id.ticker_seperator);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.scoreFontPath));
        v.setText(":");
        v = (TextView)rootView.findViewById(R.id.ticker_score_away);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.scoreFontPath));
        v.setText(String.valueOf(match.teamB.latestScore));
        if (match.gamePhase.equals("ini")) {
            v.setText("-");
        }

        v = (TextView)rootView.findViewById(R.id.ticker_away_team);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.textFontPath));
        v.setText(match.teamB.name);

        v = (TextView)rootView.findViewById(R.id.ticker_home_team);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.textFontPath));
        v.setText(match.teamA.name);

        if (match.teamA.iconUrl != null) {
            final ImageView home_logo = (ImageView)rootView.findViewById(R.id.ticker_home_logo);
            imageLoader.displayImage(home_logo, match.teamA.iconUrl);
        }

        if (match.teamB.iconUrl != null) {
            final ImageView away_logo = (ImageView)rootView.findViewById(R.id.ticker_away_logo);
            imageLoader.displayImage(away_logo, match.teamB.iconUrl);
        }

        TextView currentState = (TextView)rootView.findViewById(R.id.ticker_current_state);
        currentState.setTypeface(Typeface.createFromAsset((getActivity()).getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf"));
        // A non-empty hint below replaces the state text, so the hint wins when both are present.
        if (match.gameStateText != null) {
            currentState.setText(match.gameStateText);
        }
        else {
            currentState.setText("");
        }
        if (match.hint != null && !match.hint.equals("")) {
            currentState.setText(match.hint);
        }
        // Selecting the TextView is what lets a marquee-ellipsized label scroll.
        currentState.setSelected(true);

        TextView Zusatzstand = (TextView)rootView.findViewById(R.id.ticker_special_score);
        Zusatzstand.setTypeface(Typeface.createFromAsset((getActivity()).getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf"));

        TextView scoreDetail = (TextView)rootView.findViewById(R.id.ticker_detail_score);
        scoreDetail.setTypeface(Typeface.createFromAsset((getActivity()).getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf"));

        // The halftime pair is shown only when teamA has a halftime score other than -1, e.g. 1
        // and 0 give "1:0"; teamB's value is printed unchecked.
        String scoreText = "";
        if (match.teamA.halftimeScore != -1) {
            scoreText = match.teamA.halftimeScore+":"+match.teamB.halftimeScore;
        }

        // Special handling required for "sho"
        if (match.gamePhase.equals("sho") || (match.gamePhase.equals("fin") && match.teamA.shootoutScore != -1)) {
            Zusatzstand.setText("n.V.");
            Zusatzstand.setVisibility(View.VISIBLE);

            // E.g. halftime 1:0 and fulltime 2:2 give "(1:0, 2:2)" along with the "n.V." marker.
            scoreText += ", "+match.teamA.fulltimeScore+":"+match.teamB.fulltimeScore;
        }
        // After extra time, only intermediate
        else if (match.gamePhase.equals("fin") && match.teamA.fulltimeScore != -1 && match.teamA.latestScore != -1 && match.teamA.fulltimeScore != match.teamA.latestScore
                || (match.gamePhase.equals("fin") && match.teamB.fulltimeScore != -1 && match.teamB.latestScore != -1 && match.teamB.fulltimeScore != match.teamB.latestScore)) {
            Zusatzstand.setText("n.V.");
            Zusatzstand.setVisibility(View.VISIBLE);

            scoreText = scoreText+", "+match.teamA.fulltimeScore+":"+match.teamB.fulltimeScore;
        }
        else {
            Zusatzstand.setVisibility(View.GONE);
        }
        // When scoreText stays empty the detail view is not updated and keeps whatever text it
        // already had.
        if (scoreText != "") {
            scoreDetail.setText("("+scoreText+")");
        }

        View live_event_button = (LinearLayout) rootView.findViewById(R.id.ticker_livestream);
        final ImageView live_event_icon = (ImageView) rootView.findViewById(R.id.ticker_livestream_icon);
        TextView live_event_text = (TextView) rootView.findViewById(R.id.ticker_livestream_text);

        live_event_text.setTypeface(Typeface.createFromAsset((getActivity()).getAssets(), app.textFontPath));

        // The stream button is shown only for a non-empty streamUrl; the URL is captured in a
        // final local for the listener.
        if (match.streamUrl != null && !match.streamUrl.equals("")) {
            live_event_text.setText("Livestream");
            live_event_text.setVisibility(View.VISIBLE);
            live_event_icon.setVisibility(View.VISIBLE);
            final String liveUrl = match.streamUrl;
            live_event_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Video-page URLs go to an in-app player, which is chosen by
                    // app.useBitmovinPlayer; the part after the last '#' is passed on, e.g.
                    // ".../video/#abc" passes "abc".
                    if (liveUrl.contains("sport.orf.at/video/#")) {
                        if (app.useBitmovinPlayer) {
                            Intent launchPlayerIntent = new Intent(getActivity(), VideoPlayerBitmovin.class);
                            launchPlayerIntent.putExtra("videoParams", liveUrl.split("#")[liveUrl.split("#").length-1]);
                            startActivity(launchPlayerIntent);
                        }
                        else {
                            Intent launchPlayerIntent = new Intent(getActivity(), VideoPlayerOonMedia.class);
                            launchPlayerIntent.putExtra("vidParams", liveUrl.split("#")[liveUrl.split("#").length-1]);
                            startActivity(launchPlayerIntent);
                        }
                    }
                    else if (liveUrl.contains("://sport.orf.at/") || liveUrl.contains("://www.sport.orf.at/")) {
                        Intent launchWebIntent = new Intent(getActivity(), WebPreview.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", liveUrl);
                        launchWebIntent.putExtras(bundle);
                        startActivity(launchWebIntent);
                    }
                    else {
                        // Any other URL goes to whichever app handles ACTION_VIEW; startActivity
                        // throws ActivityNotFoundException if none does.
                        Intent launchPlayerIntent = new Intent(Intent.ACTION_VIEW);
                        launchPlayerIntent.setData(Uri.parse(liveUrl));
                        startActivity(launchPlayerIntent);
                    }
                }
            });
        }
        else {
            live_event_text.setText("");
            live_event_text.setVisibility(View.GONE);
            live_event_icon.setVisibility(View.GONE);
        }

        // The whole overview opens LiveEventScreen. banner, statCat and index are read when the
        // click happens, so the values from the latest parse are sent.
        View live_event_special = rootView.findViewById(R.id.ticker_fussball_overview);
        // open the live event screen on click
        live_event_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LiveEventScreen.class);
                Bundle bundle = new Bundle();
                bundle.putString("banner", banner);
                bundle.putString("oewa", statCat);
                bundle.putInt("index", index);

                i.putExtras(bundle);
                startActivity(i);
            }
        });
    }

    /**
     * The arguments must hold "eventType". fussball takes its feed URL from "liveTickerJSONUrl",
     * while optasoccer takes it from "ta2fussballJSONUrl" and also reads "hrefDetail".
     */
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        if (getArguments().getString("eventType").equals("fussball")) {
            tickerUrl = this.getArguments().getString("liveTickerJSONUrl");
            eventType = "fussball";
        }
        else if (getArguments().getString("eventType").equals("optasoccer")) {
            eventType = "optasoccer";
            tickerUrl = this.getArguments().getString("ta2fussballJSONUrl");
            hrefDetail = getArguments().getString("hrefDetail");
        }
        // Read for every type, including unknown ones.
        index = this.getArguments().getInt("index");
    }

    /**
     * Both known types inflate the same layout, so both bind methods work on the same widget ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        if (eventType.equals("fussball")) {
            rootView = (ViewGroup) inflater.inflate(R.layout.ticker_fussball_overview, container, false);
        }
        else if (eventType.equals("optasoccer")) {
            rootView = (ViewGroup) inflater.inflate(R.layout.ticker_fussball_overview, container, false);
        }

        // app is set here and is used by refreshTask and by both bind methods, so no refresh can
        // run before this; onStart follows onCreateView in the fragment lifecycle.
        imageLoader = ImageLoader.getInstance();
        app = (SportApp)getActivity().getApplication();

        return rootView;
    }

    @Override
    public void onDestroy() {
        //invalidate all pending refreshes
        handler.removeCallbacks(refreshTask);
        // Pending runs are removed before the fragment goes away, so the task never runs against a
        // destroyed fragment.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        //app is going into background, save that precious battery and background data
        handler.removeCallbacks(refreshTask);
        // polling stays set here, so a load already in flight still reposts the task when its
        // callback arrives.
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before posting, so the callbacks from the load this starts reschedule the next one.
        polling = true;
        //ensure only one refresh is running (if it was already out there, it gets cancelled)
        handler.removeCallbacks(refreshTask);
        //wait and then refresh if nothing has been invalidated
        handler.postDelayed(refreshTask, 300);
    }

    /**
     * Clearing polling before removing the callback also stops a response still in flight from
     * reposting the task.
     */
    @Override
    public void onStop() {
        //stop auto refresh
        polling = false;
        handler.removeCallbacks(refreshTask);
        super.onStop();
    }

    /**
     * Renders a match built by parseOptaMatch into the same layout as bindFussballViews. It
     * differs in four ways: the halftime score appears only after the first half, "ext" appends
     * the fulltime score without a marker, the shootout result is appended to the state text, and
     * the stream button depends on episodeId. It needs match.resultType to be non-null, because
     * the "sho" branch calls equals on it.
     */
    public void bindOptaViews() {
        TextView v = (TextView)rootView.findViewById(R.id.ticker_score_home);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.scoreFontPath));
        v.setText(String.valueOf(match.teamA.latestScore));
        if (match.gamePhase.equals("ini")) {
            v.setText("-");
        }
        v = (TextView)rootView.findViewById(R.id.ticker_seperator);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.scoreFontPath));
        v.setText(":");
        v = (TextView)rootView.findViewById(R.id.ticker_score_away);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.scoreFontPath));
        v.setText(String.valueOf(match.teamB.latestScore));
        if (match.gamePhase.equals("ini")) {
            v.setText("-");
        }

        v = (TextView)rootView.findViewById(R.id.ticker_away_team);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.textFontPath));
        v.setText(match.teamB.name);

        v = (TextView)rootView.findViewById(R.id.ticker_home_team);
        v.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.textFontPath));
        v.setText(match.teamA.name);

        if (match.teamA.iconUrl != null) {
            final ImageView home_logo = (ImageView)rootView.findViewById(R.id.ticker_home_logo);
            imageLoader.displayImage(home_logo, match.teamA.iconUrl);
        }

        if (match.teamB.iconUrl != null) {
            final ImageView away_logo = (ImageView)rootView.findViewById(R.id.ticker_away_logo);
            imageLoader.displayImage(away_logo, match.teamB.iconUrl);
        }

        TextView currentState = (TextView)rootView.findViewById(R.id.ticker_current_state);
        currentState.setTypeface(Typeface.createFromAsset((getActivity()).getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf"));
        if (match.gameStateText != null) {
            currentState.setText(match.gameStateText);
        }
        else {
            currentState.setText("");
        }
        currentState.setSelected(true);

        TextView Zusatzstand = (TextView)rootView.findViewById(R.id.ticker_special_score);
        Zusatzstand.setTypeface(Typeface.createFromAsset((getActivity()).getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf"));

        TextView scoreDetail = (TextView)rootView.findViewById(R.id.ticker_detail_score);
        scoreDetail.setTypeface(Typeface.createFromAsset((getActivity()).getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf"));

        String scoreText = "";
        // E.g. halftime 0 and 0 during "sht" give "(0:0)"; during "ini" or "fht" nothing is shown
        // yet, even when the feed already has a halftime field.
        if (!match.gamePhase.equals("ini") && !match.gamePhase.equals("fht") && match.teamA.halftimeScore != -1) {
            scoreText = match.teamA.halftimeScore+":"+match.teamB.halftimeScore;
        }

        // After extra time, only intermediate
        if (match.gamePhase.equals("ext")) {
            // E.g. halftime 1:0 and fulltime 1:1 in extra time give "(1:0, 1:1)".
            if (match.teamA.fulltimeScore != -1) {
                scoreText = scoreText + ", " + match.teamA.fulltimeScore+":"+match.teamB.fulltimeScore;
            }
        }
        // Special handling required for "sho"
        else if (match.gamePhase.equals("sho") || match.resultType.equals("AfterExtraTime") || match.resultType.equals("PenaltyShootout")) {
            // Triggered by the shootout phase or by a result type that marks extra time or
            // penalties, even when the phase is "fin".
            Zusatzstand.setText("n.V.");
            Zusatzstand.setVisibility(View.VISIBLE);

            if (match.teamA.fulltimeScore != -1) {
                scoreText = scoreText + ", " + match.teamA.fulltimeScore+":"+match.teamB.fulltimeScore;
            }

            if (match.teamA.shootoutScore != -1) {
                // E.g. a shootout of 4:3 turns the label into the state text followed by "; 4:3
                // n.E.".
                currentState.setText(currentState.getText()+"; "+match.teamA.shootoutScore+":"+match.teamB.shootoutScore+" n.E.");
            }
        }
        else {
            Zusatzstand.setVisibility(View.GONE);
        }
        if (scoreText != "") {
            scoreDetail.setText("("+scoreText+")");
        }

        View live_event_button = (LinearLayout) rootView.findViewById(R.id.ticker_livestream);
        final ImageView live_event_icon = (ImageView) rootView.findViewById(R.id.ticker_livestream_icon);
        TextView live_event_text = (TextView) rootView.findViewById(R.id.ticker_livestream_text);

        live_event_text.setTypeface(Typeface.createFromAsset((getActivity()).getAssets(), app.textFontPath));

        // The stream button is offered only when parseOptaMatch stored an episode id above -1.
        if (match.episodeId > -1) {
            live_event_text.setText("Livestream");
            live_event_text.setVisibility(View.VISIBLE);
            live_event_icon.setVisibility(View.VISIBLE);
            // The listener gets this fragment and reads from it whatever it needs when clicked.
            live_event_button.setOnClickListener(new LivePlayerClickListener(this));
        }
        else {
            live_event_text.setText("");
            live_event_text.setVisibility(View.GONE);
            live_event_icon.setVisibility(View.GONE);
        }

        // The same overview view as in bindFussballViews; for this format the click handler is a
        // SoccerSpecialClickListener given this fragment.
        View live_event_special = rootView.findViewById(R.id.ticker_fussball_overview);
        // open the live event screen on click
        live_event_special.setOnClickListener(new SoccerSpecialClickListener(this));
    }

}
