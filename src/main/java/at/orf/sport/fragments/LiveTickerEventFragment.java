/*
 * Shows one live soccer match as a score header and keeps it current by polling while the fragment
 * is started. onCreate reads the event type and feed URL from the arguments, and onCreateView
 * picks the layout that matches that type. onStart posts refreshEvent after 300 ms, which calls
 * loadEvent; loadEvent asks SportApp to fetch the JSON and passes this fragment as the listener.
 * onLoadEventJSONDone hands the payload to saveEvent, which parses it into a SportLiveTickerSoccer
 * using one of two parsers, binds the views, and then reposts the refresh 15 s later. onPause,
 * onStop and onDestroy cancel any pending refresh, and the loading indicator belongs to the parent
 * LiveTickerFragment.
 */
package at.orf.sport.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.LiveEventScreen;
import at.orf.sport.activities.SoccerSpecial;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebPreview;
import at.orf.sport.data.GridPackage;
import at.orf.sport.data.SportLiveTickerSoccer;
import at.orf.sport.data.Story;
import at.orf.sport.interfaces.APILoaderListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements APILoaderListener so SportApp can report fetch results back here; only the
 * event-done, JSON-error and network-error callbacks do any work.
 */
public class LiveTickerEventFragment extends Fragment implements APILoaderListener {
    /**
     * jsonUrl and eventType are set once in onCreate, and eventType stays "" when the argument
     * matches neither supported type. statCat and bannerPath stay "" unless a "fussball" payload
     * supplies them; they are then forwarded to the detail screen.
     */
    private String jsonUrl, statCat = "", hrefDetail, bannerPath = "", eventType = "";
    private SportLiveTickerSoccer liveEvent;
    /**
     * The Handler is bound to the Looper of the thread that constructs the fragment, so
     * refreshEvent runs on that thread, together with the view updates it triggers.
     */
    private Handler updateEventHandler = new Handler();
    private SportApp sportApp;
    private ViewGroup rootView;
    private ImageLoader imgLoader;
    private int eventIndex;
    /**
     * Set in onStart and cleared in onStop; scheduleRefresh checks it so that a response arriving
     * after onStop does not start polling again.
     */
    private boolean isStarted = false;

    /**
     * A single Runnable instance is kept so that removeCallbacks can find and cancel the exact
     * pending post.
     */
    private Runnable refreshEvent = new Runnable() {
        @Override
        public void run() {
            loadEvent();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the arguments bundle must be set and must carry "eventType", because
        // equals is called on its value directly.
        if (this.getArguments().getString("eventType").equals("fussball")) {
            this.jsonUrl = this.getArguments().getString("liveTickerJSONUrl");
            this.eventType = "fussball";
        } else if (this.getArguments().getString("eventType").equals("optasoccer")) {
            // The "optasoccer" type reads its feed URL from a different argument key, and it also
            // keeps hrefDetail, which its detail-view click handler opens later.
            this.jsonUrl = this.getArguments().getString("ta2fussballJSONUrl");
            this.eventType = "optasoccer";
            this.hrefDetail = this.getArguments().getString("hrefDetail");
        }

        // This index is forwarded unchanged to LiveEventScreen when the "fussball" header is
        // tapped.
        this.eventIndex = this.getArguments().getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // For an unrecognised eventType neither branch runs, so rootView stays null and the
        // fragment has no view.
        if (this.eventType.equals("fussball")) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_liveevent_new, container, false);
        } else if (this.eventType.equals("optasoccer")) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_liveevent_ta2fussball, container, false);
        }

        this.imgLoader = ImageLoader.getInstance();
        // sportApp is first assigned here, and loadEvent depends on it; the first load is posted
        // from onStart, which runs after onCreateView.
        this.sportApp = ((SportApp) getActivity().getApplication());

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes a pending refresh so the Runnable does not run against a destroyed fragment.
        this.updateEventHandler.removeCallbacks(this.refreshEvent);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cancels only the pending post and leaves isStarted true. A response that arrives between
        // onPause and onStop can therefore still repost the refresh through scheduleRefresh.
        this.updateEventHandler.removeCallbacks(this.refreshEvent);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        this.isStarted = true;
        // Clearing any earlier post first keeps only one refresh queued when onStart repeats. The
        // 300 ms delay lets the first load start shortly after the fragment becomes visible.
        this.updateEventHandler.removeCallbacks(this.refreshEvent);
        this.updateEventHandler.postDelayed(this.refreshEvent, 300);
    }

    @Override
    public void onStop() {
        // The flag is cleared before cancelling, so a load already in flight cannot reschedule
        // once the fragment is stopped.
        this.isStarted = false;
        this.updateEventHandler.removeCallbacks(this.refreshEvent);
        super.onStop();
    }

    private void loadEvent() {
        try {
            // Any exception from showLoad is swallowed, for example when the parent ticker
            // fragment cannot be found, so the fetch below still starts.
            this.showLoad();
        } catch (Exception e) {
        }

        // The result comes back through onLoadEventJSONDone, onLoadJSONError or
        // onLoadNetworkError, and each of these leads to scheduleRefresh.
        this.sportApp.loadEventJSON(this, this.jsonUrl);
    }

    private void saveEvent(JSONObject eventObject) {
        // A null payload leaves the previous liveEvent and the views unchanged.
        if (eventObject != null) {
            this.liveEvent = null;

            if (this.eventType.equals("fussball")) {
                this.liveEvent = this.createSoccerEvent(eventObject);
                // Exceptions from view binding are swallowed here. onLoadEventJSONDone still goes
                // on to scheduleRefresh, so polling continues.
                try {
                    this.setScoreSoccer();
                } catch (Exception e) {
                }
            } else if (this.eventType.equals("optasoccer")) {
                this.liveEvent = this.createTA2SoccerEvent(eventObject);
                try {
                    this.setTA2ScoreSoccer(eventObject);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Parses the nested "fussball" feed. The keys read without an isNull guard are type, href, id,
     * content.event, gamePhase, apptitle and both team names; if one is missing, the JSONException
     * stops parsing at that point and the partly filled event is still returned. As a side effect
     * it also fills the fragment's statCat and bannerPath fields.
     */
    private SportLiveTickerSoccer createSoccerEvent(JSONObject eventObject) {
        SportLiveTickerSoccer tmpEvent = new SportLiveTickerSoccer();

        try {
            tmpEvent.setType(eventObject.getString("type"));
            tmpEvent.setHref(eventObject.getString("href"));
            tmpEvent.setId(eventObject.getLong("id"));

            if (!eventObject.isNull("hidden")) {
                tmpEvent.setHidden(eventObject.getBoolean("hidden"));
            }

            // statCat is also copied onto the fragment, where getStatCat and the detail-screen
            // intent (as "oewa") read it.
            if (!eventObject.isNull("statCat")) {
                tmpEvent.setStatCat(eventObject.getString("statCat"));
                this.statCat = eventObject.getString("statCat");
            }

            // When a banner object is present it must contain both isActive and path, or parsing
            // stops here.
            if (!eventObject.isNull("banner")) {
                tmpEvent.setBannerIsActive(eventObject.getJSONObject("banner").getBoolean("isActive"));
                tmpEvent.setBannerPath(eventObject.getJSONObject("banner").getString("path"));
                this.bannerPath = eventObject.getJSONObject("banner").getString("path");
            }

            if (!eventObject.isNull("modified")) {
                tmpEvent.setModified(eventObject.getLong("modified"));
            }

            if (!eventObject.isNull("created")) {
                tmpEvent.setCreated(eventObject.getLong("created"));
            }

            if (!eventObject.isNull("published")) {
                tmpEvent.setPublished(eventObject.getLong("published"));
            }

            if (!eventObject.isNull("unpublished")) {
                tmpEvent.setUnpublished(eventObject.getLong("unpublished"));
            }

            // The match data lives two levels deep, at content.event, and every remaining field is
            // read from that object.
            JSONObject contentObject = eventObject.getJSONObject("content").getJSONObject("event");

            tmpEvent.setGamePhase(contentObject.getString("gamePhase"));

            if (!contentObject.isNull("gameStateText")) {
                tmpEvent.setGameStateText(contentObject.getString("gameStateText"));
            }

            if (!contentObject.isNull("hint")) {
                tmpEvent.setHint(contentObject.getString("hint"));
            }

            // The story HTML is taken only when both the story object and its html member are
            // non-null.
            if (!contentObject.isNull("story") && !contentObject.getJSONObject("story").isNull("html")) {
                tmpEvent.setStoryHTML(contentObject.getJSONObject("story").getString("html"));
            }

            if (!contentObject.isNull("streamUrl")) {
                tmpEvent.setStreamUrl(contentObject.getString("streamUrl"));
            }

            tmpEvent.setTitle(contentObject.getString("apptitle"));

        /* Team A */
            tmpEvent.getTeamA().setName(contentObject.getJSONObject("teamA").getString("name"));
            // A team icon is set only when both icon and icon.src exist; otherwise the setter is
            // skipped and setScoreSoccer loads no image for that team.
            if (!contentObject.getJSONObject("teamA").isNull("icon") && !contentObject.getJSONObject("teamA").getJSONObject("icon").isNull("src")) {
                tmpEvent.getTeamA().setIconUrl(contentObject.getJSONObject("teamA").getJSONObject("icon").getString("src"));
            }

            // A null score leaves the setter uncalled. setScoreSoccer treats a value of -1 as
            // "absent" when it decides whether to show the halftime and extra-time lines.
            if (!contentObject.getJSONObject("teamA").isNull("halftimeScore")) {
                tmpEvent.getTeamA().setHalftimeScore(contentObject.getJSONObject("teamA").getInt("halftimeScore"));
            }

            if (!contentObject.getJSONObject("teamA").isNull("fulltimeScore")) {
                tmpEvent.getTeamA().setFulltimeScore(contentObject.getJSONObject("teamA").getInt("fulltimeScore"));
            }

            if (!contentObject.getJSONObject("teamA").isNull("latestScore")) {
                tmpEvent.getTeamA().setLatestScore(contentObject.getJSONObject("teamA").getInt("latestScore"));
            }

            if (!contentObject.getJSONObject("teamA").isNull("shootoutScore")) {
                tmpEvent.getTeamA().setShootoutScore(contentObject.getJSONObject("teamA").getInt("shootoutScore"));
            }

        /* Team B */
            tmpEvent.getTeamB().setName(contentObject.getJSONObject("teamB").getString("name"));
            if (!contentObject.getJSONObject("teamB").isNull("icon") && !contentObject.getJSONObject("teamB").getJSONObject("icon").isNull("src")) {
                tmpEvent.getTeamB().setIconUrl(contentObject.getJSONObject("teamB").getJSONObject("icon").getString("src"));
            }

            if (!contentObject.getJSONObject("teamB").isNull("halftimeScore")) {
                tmpEvent.getTeamB().setHalftimeScore(contentObject.getJSONObject("teamB").getInt("halftimeScore"));
            }

            if (!contentObject.getJSONObject("teamB").isNull("fulltimeScore")) {
                tmpEvent.getTeamB().setFulltimeScore(contentObject.getJSONObject("teamB").getInt("fulltimeScore"));
            }

            if (!contentObject.getJSONObject("teamB").isNull("latestScore")) {
                tmpEvent.getTeamB().setLatestScore(contentObject.getJSONObject("teamB").getInt("latestScore"));
            }

            if (!contentObject.getJSONObject("teamB").isNull("shootoutScore")) {
                tmpEvent.getTeamB().setShootoutScore(contentObject.getJSONObject("teamB").getInt("shootoutScore"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tmpEvent;
    }

    /**
     * Parses the flat "optasoccer" feed. Type and href come from the fragment's own fields rather
     * than the JSON. Every score is split out of a "home:away" string, and MatchState is
     * translated into the same gamePhase codes that the other parser produces.
     */
    private SportLiveTickerSoccer createTA2SoccerEvent(JSONObject jsonObject) {
        SportLiveTickerSoccer tmpEvent = new SportLiveTickerSoccer();

        try {
            tmpEvent.setType(this.eventType);
            tmpEvent.setHref(this.jsonUrl);

            if(this.hrefDetail != null) {
                tmpEvent.setHrefDetail(this.hrefDetail);
            }

            // StreamIsEnabled must be present as a boolean. The episode ID is read only when
            // streaming is enabled and the ID is non-null, and a failure parsing it is ignored, so
            // the livestream link then stays hidden.
            if(jsonObject.getBoolean("StreamIsEnabled") && !jsonObject.isNull("TvThekEpisodeId")) {
                try {
                    tmpEvent.setEpisodeId(jsonObject.getLong("TvThekEpisodeId"));
                } catch (Exception e) {}
            }

    /* Team A */
            tmpEvent.getTeamA().setName(jsonObject.getString("HomeTeam"));
            // Both team image URLs are read unconditionally, so a missing key throws JSONException
            // and ends parsing here.
            tmpEvent.getTeamA().setIconUrl(jsonObject.getString("HomeTeamImage"));

            // Team A takes the part before the colon. For example, "2 : 1" splits into "2 " and "
            // 1", trims to 2, and the team B block further down takes 1. Empty strings are
            // skipped.
            if (!jsonObject.isNull("ResultFH") && !jsonObject.getString("ResultFH").equals("")) {
                tmpEvent.getTeamA().setHalftimeScore(Integer.parseInt(jsonObject.getString("ResultFH").split(":")[0].trim()));
            }

            if (!jsonObject.isNull("Result90") && !jsonObject.getString("Result90").equals("")) {
                tmpEvent.getTeamA().setFulltimeScore(Integer.parseInt(jsonObject.getString("Result90").split(":")[0].trim()));
            }

            if (!jsonObject.isNull("ResultSO") && !jsonObject.getString("ResultSO").equals("")) {
                tmpEvent.getTeamA().setShootoutScore(Integer.parseInt(jsonObject.getString("ResultSO").split(":")[0].trim()));
            }

            if (!jsonObject.isNull("ResultFinal") && !jsonObject.getString("ResultFinal").equals("")) {
                // ResultFinal fills latestScore, which is the large number shown in the header.
                tmpEvent.getTeamA().setLatestScore(Integer.parseInt(jsonObject.getString("ResultFinal").split(":")[0].trim()));
            }

    /* Team B */
            tmpEvent.getTeamB().setName(jsonObject.getString("AwayTeam"));
            tmpEvent.getTeamB().setIconUrl(jsonObject.getString("AwayTeamImage"));

            if (!jsonObject.isNull("ResultFH") && !jsonObject.getString("ResultFH").equals("")) {
                // Index 1 requires a colon in the string. A result without one throws an index
                // exception, which the outer catch handles, so the remaining fields stay unset.
                tmpEvent.getTeamB().setHalftimeScore(Integer.parseInt(jsonObject.getString("ResultFH").split(":")[1].trim()));
            }

            if (!jsonObject.isNull("Result90") && !jsonObject.getString("Result90").equals("")) {
                tmpEvent.getTeamB().setFulltimeScore(Integer.parseInt(jsonObject.getString("Result90").split(":")[1].trim()));
            }

            if (!jsonObject.isNull("ResultSO") && !jsonObject.getString("ResultSO").equals("")) {
                tmpEvent.getTeamB().setShootoutScore(Integer.parseInt(jsonObject.getString("ResultSO").split(":")[1].trim()));
            }

            if (!jsonObject.isNull("ResultFinal") && !jsonObject.getString("ResultFinal").equals("")) {
                tmpEvent.getTeamB().setLatestScore(Integer.parseInt(jsonObject.getString("ResultFinal").split(":")[1].trim()));
            }

    /* translate to SportLiveTickerSoccer gamePhase */
            switch (jsonObject.getString("MatchState")) {
                case "PreMatch":
                    tmpEvent.setGamePhase("ini");
                    tmpEvent.setGameStateText(this.getMatchState("PreMatch"));
                    break;
                case "FirstHalf":
                    tmpEvent.setGamePhase("fht");
                    tmpEvent.setGameStateText(this.getMatchState("FirstHalf"));
                    break;
                case "HalfTime":
                    tmpEvent.setGamePhase("brk");
                    tmpEvent.setGameStateText(this.getMatchState("HalfTime"));
                    break;
                case "SecondHalf":
                    tmpEvent.setGamePhase("sht");
                    tmpEvent.setGameStateText(this.getMatchState("SecondHalf"));
                    break;
                case "ExtraFirstHalf":
                    tmpEvent.setGamePhase("ext");
                    tmpEvent.setGameStateText(this.getMatchState("ExtraFirstHalf"));
                    break;
                case "ExtraSecondHalf":
                    tmpEvent.setGamePhase("ext");
                    tmpEvent.setGameStateText(this.getMatchState("ExtraSecondHalf"));
                    break;
                case "ExtraHalfTime":
                    tmpEvent.setGamePhase("ext");
                    tmpEvent.setGameStateText(this.getMatchState("ExtraHalfTime"));
                    break;
                case "ShootOut":
                    tmpEvent.setGamePhase("sho");
                    tmpEvent.setGameStateText(this.getMatchState("ShootOut"));
                    break;
                case "FullTime":
                    tmpEvent.setGamePhase("fin");
                    tmpEvent.setGameStateText(this.getMatchState("FullTime"));
                    break;
                case "FullTime90":
                    tmpEvent.setGamePhase("ext");
                    tmpEvent.setGameStateText(this.getMatchState("FullTime90"));
                    break;
                case "FullTimePens":
                    tmpEvent.setGamePhase("sho");
                    tmpEvent.setGameStateText(this.getMatchState("FullTimePens"));
                    break;
                case "Postponed":
                    tmpEvent.setGamePhase("ini");
                    tmpEvent.setGameStateText(this.getMatchState("Postponed"));
                    break;
                case "Abandoned":
                    tmpEvent.setGamePhase("fin");
                    tmpEvent.setGameStateText(this.getMatchState("Abandoned"));
                    break;
            }

            // ResultType is read last, so a payload that lacks it still has every other field
            // filled in.
            tmpEvent.setResultType(jsonObject.getString("ResultType"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmpEvent;
    }

    /**
     * Binds a parsed "fussball" event to the frag_liveevent_new views. It must run after liveEvent
     * is assigned, and it also sets the click handlers for the livestream link and the detail
     * view.
     */
    private void setScoreSoccer() {
        /* homeScore Layout */
        TextView homeScoreTextView = (TextView) rootView.findViewById(R.id.homeScore);
        homeScoreTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridLargeFontTitle()));
        homeScoreTextView.setText(String.valueOf(this.liveEvent.getTeamA().getLatestScore()));

        /* if no match yet, show "-" instead of score */
        if (this.liveEvent.getGamePhase().equals("ini")) {
            homeScoreTextView.setText("-");
        }

        /* dobbelpunkt Layout */
        TextView doppelPunktTextView = (TextView) rootView.findViewById(R.id.doppelpunkt);
        doppelPunktTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridLargeFontTitle()));
        doppelPunktTextView.setText(":");

        /* roadScore Layout */
        TextView roadScoreTextView = (TextView) rootView.findViewById(R.id.roadScore);
        roadScoreTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridLargeFontTitle()));
        roadScoreTextView.setText(String.valueOf(this.liveEvent.getTeamB().getLatestScore()));

        /* if no match yet, show "-" instead of score */
        if (this.liveEvent.getGamePhase().equals("ini")) {
            roadScoreTextView.setText("-");
        }

        /* roadName Layout */
        TextView roadNameTextView = (TextView) rootView.findViewById(R.id.roadName);
        roadNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridNormalFontTitle()));
        roadNameTextView.setText(this.liveEvent.getTeamB().getName());

        /* homeName Layout */
        TextView homeNameTextView = (TextView) rootView.findViewById(R.id.homeName);
        homeNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridNormalFontTitle()));
        homeNameTextView.setText(this.liveEvent.getTeamA().getName());

        /* homeIcon */
        if (this.liveEvent.getTeamA().getIconUrl() != null) {
            ImageView homeLogo = (ImageView) rootView.findViewById(R.id.homeIcon);
            this.imgLoader.displayImage(this.liveEvent.getTeamA().getIconUrl(), homeLogo);
        }

        /* roadIcon */
        if (this.liveEvent.getTeamB().getIconUrl() != null) {
            ImageView roadLogo = (ImageView) rootView.findViewById(R.id.roadIcon);
            this.imgLoader.displayImage(this.liveEvent.getTeamB().getIconUrl(), roadLogo);
        }

        /* gameState */
        TextView gameState = (TextView) rootView.findViewById(R.id.gameState);
        gameState.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OrfOnOT-CondensedBook.otf"));

        // The hint, when it is non-empty, overrides the game state text that was just set.
        if (this.liveEvent.getGameStateText() != null) {
            gameState.setText(this.liveEvent.getGameStateText());
        } else {
            gameState.setText("");
        }

        if (this.liveEvent.getHint() != null && !this.liveEvent.getHint().equals("")) {
            gameState.setText(this.liveEvent.getHint());
        }

        // A TextView must be selected for marquee ellipsizing to scroll, so this is what lets a
        // long status line move.
        gameState.setSelected(true);

        /* overtimeInfo */
        TextView overtimeInfo = (TextView) rootView.findViewById(R.id.overtimeInfo);
        overtimeInfo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OrfOnOT-CondensedBook.otf"));

        /* scoreInfo */
        TextView scoreInfo = (TextView) rootView.findViewById(R.id.scoreInfo);
        scoreInfo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OrfOnOT-CondensedBook.otf"));
        String scores = "";

		/* Halftime-Score ("HZ") */
        if (this.liveEvent.getTeamA().getHalftimeScore() != -1) {
            scores = this.liveEvent.getTeamA().getHalftimeScore() + ":" + this.liveEvent.getTeamB().getHalftimeScore();
        }

		/* If - there is a ending score (verlängerung), or - a shootout ... */
        if (this.liveEvent.getGamePhase().equals("sho")
                || (this.liveEvent.getGamePhase().equals("fin") && this.liveEvent.getTeamA().getShootoutScore() != -1)
                || (this.liveEvent.getGamePhase().equals("fin") && this.liveEvent.getTeamA().getFulltimeScore() != -1 && this.liveEvent.getTeamA().getLatestScore() != -1 && this.liveEvent.getTeamA().getFulltimeScore() != this.liveEvent.getTeamA().getLatestScore())
                || (this.liveEvent.getGamePhase().equals("fin") && this.liveEvent.getTeamB().getFulltimeScore() != -1 && this.liveEvent.getTeamB().getLatestScore() != -1 && this.liveEvent.getTeamB().getFulltimeScore() != this.liveEvent.getTeamB().getLatestScore())) {

            overtimeInfo.setText("n.V.");
            overtimeInfo.setVisibility(View.VISIBLE);

			/* .. then add overtime score with halftime score together */
            scores = scores + ", " + this.liveEvent.getTeamA().getFulltimeScore() + ":" + this.liveEvent.getTeamB().getFulltimeScore();

        } else { // otherwise hide
            overtimeInfo.setVisibility(View.GONE);
        }

        // scoreInfo is written only when there is something to show; otherwise its previous text
        // is kept.
        if (scores != "") {
            scoreInfo.setText("(" + scores + ")");
        }

        /* livestream indicator */
        ImageView livestreamIndicator = (ImageView) rootView.findViewById(R.id.livestreamIndicator);
        TextView livestreamText = (TextView) rootView.findViewById(R.id.livestream);
        livestreamText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridNormalFontTitle()));

        // A stream URL is opened in one of three ways: site video links go to a native player,
        // other links on the same site go to WebPreview, and anything else goes to the system
        // through ACTION_VIEW.
        if (this.liveEvent.getStreamUrl() != null && !this.liveEvent.getStreamUrl().equals("")) {
            livestreamText.setText("Livestream");
            livestreamText.setVisibility(View.VISIBLE);
            livestreamIndicator.setVisibility(View.VISIBLE);

            // The value is copied into a final local so the anonymous listener can capture it.
            final String streamurl = this.liveEvent.getStreamUrl();

            livestreamText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (streamurl.contains("sport.orf.at/video/#")) {
                        if (sportApp.useBitmovinFSPlayer) {
                            Intent ic = new Intent(getActivity(), VideoPlayerBitmovin.class);
                            // The text after the last '#' is passed as the player parameters; for
                            // example, "x#abc" gives "abc". The Bitmovin player and the other
                            // player expect different extra keys.
                            ic.putExtra("videoParams", streamurl.split("#")[streamurl.split("#").length - 1]);
                            startActivity(ic);
                        } else {
                            Intent ic = new Intent(getActivity(), VideoPlayerOonMedia.class);
                            ic.putExtra("vidParams", streamurl.split("#")[streamurl.split("#").length - 1]);
                            startActivity(ic);
                        }
                    } else if (streamurl.contains("://sport.orf.at/") || streamurl.contains("://www.sport.orf.at/")) {
                        Intent ic = new Intent(getActivity(), WebPreview.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", streamurl);
                        ic.putExtras(bundle);
                        startActivity(ic);
                    } else {
                        Intent ic = new Intent(Intent.ACTION_VIEW);
                        ic.setData(Uri.parse(streamurl));
                        startActivity(ic);
                    }
                }
            });
        } else {
            livestreamText.setText("");
            livestreamText.setVisibility(View.GONE);
            livestreamIndicator.setVisibility(View.GONE);
        }

        // add onClick listener to open the detailed view
        rootView.findViewById(R.id.contentContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ic = new Intent(getActivity(), LiveEventScreen.class);
                Bundle bundle = new Bundle();

                // The detail screen receives the banner path, the statCat (under the key "oewa")
                // and this event's index. It receives no JSON, only this index.
                bundle.putString("banner", bannerPath);
                bundle.putString("oewa", statCat);
                bundle.putInt("index", eventIndex);   // pass the index of event to the detailed view

                ic.putExtras(bundle);
                startActivity(ic);
            }
        });
    }

    /**
     * Binds an "optasoccer" event. Compared with setScoreSoccer it shows no hint and hides the
     * halftime score until the first half is over. It decides the extra-time line from gamePhase
     * and ResultType, appends the shootout score to the status line, and enables the livestream
     * link from the episode ID.
     */
    private void setTA2ScoreSoccer(JSONObject jsonObject) {
        /* homeScore Layout */
        TextView homeScoreTextView = (TextView) rootView.findViewById(R.id.homeScore);
        homeScoreTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridLargeFontTitle()));
        homeScoreTextView.setText(String.valueOf(this.liveEvent.getTeamA().getLatestScore()));

		/* if no match yet, show "-" instead of score */
        if (this.liveEvent.getGamePhase().equals("ini")) {
            homeScoreTextView.setText("-");
        }

        /* dobbelpunkt Layout */
        TextView doppelPunktTextView = (TextView) rootView.findViewById(R.id.doppelpunkt);
        doppelPunktTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridLargeFontTitle()));
        doppelPunktTextView.setText(":");

        /* roadScore Layout */
        TextView roadScoreTextView = (TextView) rootView.findViewById(R.id.roadScore);
        roadScoreTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridLargeFontTitle()));
        roadScoreTextView.setText(String.valueOf(this.liveEvent.getTeamB().getLatestScore()));

		/* if no match yet, show "-" instead of score */
        if (this.liveEvent.getGamePhase().equals("ini")) {
            roadScoreTextView.setText("-");
        }

        /* roadName Layout */
        TextView roadNameTextView = (TextView) rootView.findViewById(R.id.roadName);
        roadNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridNormalFontTitle()));
        roadNameTextView.setText(this.liveEvent.getTeamB().getName());

        /* homeName Layout */
        TextView homeNameTextView = (TextView) rootView.findViewById(R.id.homeName);
        homeNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridNormalFontTitle()));
        homeNameTextView.setText(this.liveEvent.getTeamA().getName());

        /* homeIcon */
        if (this.liveEvent.getTeamA().getIconUrl() != null) {
            ImageView homeLogo = (ImageView) rootView.findViewById(R.id.homeIcon);
            this.imgLoader.displayImage(this.liveEvent.getTeamA().getIconUrl(), homeLogo);
        }

        /* roadIcon */
        if (this.liveEvent.getTeamB().getIconUrl() != null) {
            ImageView roadLogo = (ImageView) rootView.findViewById(R.id.roadIcon);
            this.imgLoader.displayImage(this.liveEvent.getTeamB().getIconUrl(), roadLogo);
        }

        /* gameState */
        TextView gameState = (TextView) rootView.findViewById(R.id.gameState);
        gameState.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OrfOnOT-CondensedBook.otf"));
        if (this.liveEvent.getGameStateText() != null) {
            gameState.setText(this.liveEvent.getGameStateText());
        } else {
            gameState.setText("");
        }
        gameState.setSelected(true);

        /* overtimeInfo */
        TextView overtimeInfo = (TextView) rootView.findViewById(R.id.overtimeInfo);
        overtimeInfo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OrfOnOT-CondensedBook.otf"));

        /* scoreInfo */
        TextView scoreInfo = (TextView) rootView.findViewById(R.id.scoreInfo);
        scoreInfo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OrfOnOT-CondensedBook.otf"));
        String scores = "";

		/* Halftime-Score ("HZ") */
        if (this.liveEvent.getGamePhase().equals("ini") || this.liveEvent.getGamePhase().equals("fht") || this.liveEvent.getTeamA().getHalftimeScore() == -1) {
        } else {
            scores = this.liveEvent.getTeamA().getHalftimeScore() + ":" + this.liveEvent.getTeamB().getHalftimeScore();
        }
		
		/* If - there is a ending score (verlängerung), or - a shootout ... */
        if (this.liveEvent.getGamePhase().equals("ext")) {

            if (this.liveEvent.getTeamA().getFulltimeScore() != -1) {

                /* .. then add overtime score with halftime score together */
                scores = scores + ", " + this.liveEvent.getTeamA().getFulltimeScore() + ":" + this.liveEvent.getTeamB().getFulltimeScore();
            }

        } else if (this.liveEvent.getGamePhase().equals("sho") || this.liveEvent.getResultType().equals("AfterExtraTime") || this.liveEvent.getResultType().equals("PenaltyShootout")) {

            overtimeInfo.setText("n.V.");
            overtimeInfo.setVisibility(View.VISIBLE);

            /* .. then add overtime score with halftime score together */
            if (this.liveEvent.getTeamA().getFulltimeScore() != -1) {
                scores = scores + ", " + this.liveEvent.getTeamA().getFulltimeScore() + ":" + this.liveEvent.getTeamB().getFulltimeScore();
            }

            if (this.liveEvent.getTeamA().getShootoutScore() != -1) {
                // The shootout result is added to the end of the status text; for example, a label
                // "Elfmeterschießen" with shootout scores 5 and 4 becomes "Elfmeterschießen; 5:4
                // n.E.".
                gameState.setText(gameState.getText() + "; " + this.liveEvent.getTeamA().getShootoutScore() + ":" + this.liveEvent.getTeamB().getShootoutScore() + " n.E.");
            }

        } else { // otherwise hide

            overtimeInfo.setVisibility(View.GONE);
        }
        if (scores != "") {
            scoreInfo.setText("(" + scores + ")");
        }

        /* livestream indicator */
        ImageView livestreamIndicator = (ImageView) rootView.findViewById(R.id.livestreamIndicator);
        TextView livestreamText = (TextView) rootView.findViewById(R.id.livestream);
        livestreamText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.getGridNormalFontTitle()));

        // The livestream link is shown only when the parser stored an episode ID, which happens
        // only when the feed enabled the stream.
        if (this.liveEvent.getEpisodeId() > -1) {
            livestreamText.setText("Livestream");
            livestreamText.setVisibility(View.VISIBLE);
            livestreamIndicator.setVisibility(View.VISIBLE);

            livestreamText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sportApp.useBitmovinFSPlayer) {
                        Intent ic = new Intent(getActivity(), VideoPlayerBitmovin.class);
                        ic.putExtra("episodeId", Long.toString(liveEvent.getEpisodeId()));
                        startActivity(ic);
                    } else {
                        Intent ic = new Intent(getActivity(), VideoPlayerOonMedia.class);
                        ic.putExtra("episodeId", Long.toString(liveEvent.getEpisodeId()));
                        getActivity().startActivity(ic);
                    }
                }
            });
        } else {
            livestreamText.setText("");
            livestreamText.setVisibility(View.GONE);
            livestreamIndicator.setVisibility(View.GONE);
        }
        
		// add onClick listener to open the detailed view
        rootView.findViewById(R.id.contentContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ic = new Intent(getActivity(), SoccerSpecial.class);
                Bundle bundle = new Bundle();
                // Only "optasoccer" events have hrefDetail, taken from the arguments. Its host is
                // rewritten by plain string replacement before SoccerSpecial opens it.
                bundle.putString("url", liveEvent.getHrefDetail().replace("sport.orf.at", "wva-sport.orf.at"));
                ic.putExtras(bundle);
                startActivity(ic);
            }
        });
    }



    /*
     * HELPER FUNCTIONS
     */

    private void showLoad() {
        // Requires the activity to hold a LiveTickerFragment under the tag "liveTicker". The
        // indicator is shown only when that parent reports this fragment as the active page, so
        // background pages stay silent.
        LiveTickerFragment liveTickerFrag = ((LiveTickerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("liveTicker"));

        if (liveTickerFrag.checkActiveFragment(this)) {
            liveTickerFrag.showLoad();
        }
    }

    /**
     * Reposts the refresh 15000 ms (15 s) later, clearing any earlier post first so only one is
     * ever pending. Nothing is posted while the fragment is stopped.
     */
    private void scheduleRefresh() {
        if (this.isStarted) {
            this.updateEventHandler.removeCallbacks(this.refreshEvent);
            this.updateEventHandler.postDelayed(this.refreshEvent, 15000);
        }
    }

    private void hideLoad() {
        // Mirrors showLoad: it uses the same tag lookup and hides the indicator only when this
        // fragment is the active page.
        LiveTickerFragment liveTickerFrag = ((LiveTickerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("liveTicker"));

        if (liveTickerFrag.checkActiveFragment(this)) {
            liveTickerFrag.hideLoad();
        }
    }

    /**
     * Returns "" until a "fussball" payload that carries statCat has been parsed.
     */
    public String getStatCat() {
        return this.statCat;
    }

    /*
     * API Events
     */

    @Override
    public void onLoadSiteStapledJSONDone(JSONObject jsonOBj) {
    }

    /**
     * This and the other empty callbacks belong to SportApp loads that this fragment does not use.
     */
    @Override
    public void onLoadSingleStoryDone(Story story) {
    }

    @Override
    public void onLoadGridPackageDone(GridPackage gridPackage) {
    }

    @Override
    public void onLoadJSONInit() {
    }

    @Override
    public void onLoadJSONDone(JSONObject jsonObj) {
    }

    @Override
    public void onLoadJSONError() {
        // A failed fetch hides the spinner and still reschedules, so the ticker retries after 15
        // s.
        this.hideLoad();
        this.scheduleRefresh();
    }

    @Override
    public void onLoadNetworkError() {
        // A network failure is handled the same way as a JSON error: hide the spinner, then retry
        // after the normal interval.
        this.hideLoad();
        this.scheduleRefresh();
    }

    @Override
    public void onLoadEventJSONDone(JSONObject jsonObj) {
        try {
            // The steps run in order: hide the spinner, then parse and bind, then schedule the
            // next poll.
            this.hideLoad();
            this.saveEvent(jsonObj);
            this.scheduleRefresh();
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadStapledJSONDone() {
    }


    /**
     * Maps each MatchState value from the "optasoccer" feed to a short and a long German label;
     * only "long" is read, by getMatchState.
     */
    private String matchStatesString = "{\"PreMatch\": {\"short\": \"\",\"long\": \"Vor Beginn\"},\"FirstHalf\": {\"short\": \"1. HZ\",\"long\": \"Erste Halbzeit\"},\"HalfTime\": {\"short\": \"HZ Pause\",\"long\": \"Halbzeitpause\"},\"SecondHalf\": {\"short\": \"2. HZ\",\"long\": \"Zweite Halbzeit\"},\"ExtraFirstHalf\": {\"short\": \"VL\",\"long\": \"Verlängerung\"},\"ExtraSecondHalf\": {\"short\": \"VL\",\"long\": \"Verlängerung\"},\"ExtraHalfTime\": {\"short\": \"VL\",\"long\": \"Verlängerung\"},\"ShootOut\": {\"short\": \"ES\",\"long\": \"Elfmeterschießen\"},\"FullTime\": {\"short\": \"Endstand\",\"long\": \"Endstand\"},\"FullTime90\": {\"short\": \"Ende 2. HZ\",\"long\": \"Ende der 2. Halbzeit\"},\"FullTimePens\": {\"short\": \"Ende VL\",\"long\": \"Ende der Verlängerung\"},\"Postponed\": {\"short\": \"Verschoben\",\"long\": \"Spiel verschoben\"},\"Abandoned\": {\"short\": \"Abbruch\",\"long\": \"Spiel abgebrochen\"}}";

    /**
     * Parses the whole table on every call. An unknown state makes getJSONObject throw
     * JSONException, which createTA2SoccerEvent catches.
     */
    private String getMatchState(String state) throws JSONException {
        JSONObject obj = new JSONObject(this.matchStatesString);

        return obj.getJSONObject(state).getString("long");
    }
}
