/*
 * Shows up to five featured videos as teaser tiles in stacked containers and plays a tapped video
 * inline in a web-based player panel. initVideos trims the list, reset closes any player and
 * empties the containers, and loadVideos picks a tile arrangement from the video count and
 * layoutType, which initLayout derives from the screen width. A tile tap goes through playVideo,
 * which either opens a separate screen or inflates a player panel beside the tile, prepares its
 * WebView in initPlayerWebView and builds the player URL in startPlayer. While a player exists, a
 * main-thread Handler polls the page every 500 ms, and JsBridge writes the result into
 * videoIsPlaying. reloadLayout reads that flag to defer rebuilds until exitPlayer runs, and
 * killPlayer plus exitPlayer tear the player down before a new one opens and when the page asks to
 * quit.
 */
package at.orf.sport.kotlin

import app.links.FullscreenChromeClient
import text.LinkMovement
import models.Video
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import at.orf.sport.R
import at.orf.sport.SportApp
import at.orf.sport.activities.StoryScreen
import at.orf.sport.activities.WebViewScreen
import at.orf.sport.views.PlayerWebview
import com.bumptech.glide.Glide
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/**
 * onCreateView must run before any other entry point because it fills the lateinit sportApp and
 * mActivity. init must be called before a player starts with fullscreen enabled, so that the
 * chrome client receives the views to hide and the host for fullscreen content.
 */
class TopVideosFragment : Fragment() {
    /**
     * Written on the UI thread by JsBridge.setIsPlaying from the polling script and reset to false
     * by killPlayer; reloadLayout reads it to decide whether a rebuild has to wait for exitPlayer.
     */
    var videoIsPlaying: Boolean = false
    lateinit var sportApp: SportApp

    private lateinit var mActivity: Activity
    private lateinit var mContext: Context
    /**
     * Both stay null until init is called, and both are only handed on to FullscreenChromeClient
     * in initPlayerWebView.
     */
    private var views2Hide: ArrayList<View>? = null
    private var customView: FrameLayout? = null

    private var rootView: View? = null
    /**
     * Bound in onViewCreated. Most uses go through ?. and do nothing before that, but initLayout
     * casts their layoutParams and needs all four bound.
     */
    private var container1: androidx.appcompat.widget.LinearLayoutCompat? = null
    private var container2: androidx.appcompat.widget.LinearLayoutCompat? = null
    private var container3: androidx.appcompat.widget.LinearLayoutCompat? = null
    private var container4: androidx.appcompat.widget.LinearLayoutCompat? = null

    /**
     * Found inside playerView by initPlayerWebView and set to null by killPlayer right after
     * destroy. It is public so JsBridge can reach it from page calls.
     */
    var playerWebview: PlayerWebview? = null

    /**
     * The inflated player panel, added to the player_fullscreen_layout FrameLayout that sits next
     * to the tapped tile; exitPlayer empties that FrameLayout and clears this field.
     */
    private var playerView: ConstraintLayout? = null
    /**
     * The tile whose player is open. playVideo compares it by reference, so a second tap on the
     * same tile opens nothing new.
     */
    private var playerActiveItem: View? = null

    /**
     * Created anew for each player in initPlayerWebView. The runnable re-posts itself, so it keeps
     * running until removeCallbacks is called in onPause or exitPlayer.
     */
    private var videoPlayingHandler: Handler? = null
    private var videoPlayingRunnable: Runnable? = null
    /**
     * Holds at most five entries, as set by initVideos. loadVideosIntoView dereferences it with
     * !!, so it must be set before any tiles are built.
     */
    private var currentVideos: List<Video>? = null
    /**
     * 0 for screens narrower than 600 dp and 1 otherwise, set by initLayout. It selects tile
     * arrangements in loadVideos and the text size and badge placement in two-tile rows.
     */
    private var layoutType: Int = 0
    /**
     * Set by reloadLayout while a video plays and consumed by exitPlayer, which then rebuilds the
     * tiles from currentVideos.
     */
    private var needsLayout: Boolean = false
    /**
     * Only set when sportApp.fullscreenVideoEnabled. killPlayer uses it to leave fullscreen before
     * the WebView is destroyed, and exitPlayer drops it.
     */
    var webviewChromeClient: FullscreenChromeClient? = null

    /**
     * Exposed to page scripts under the name orfonapp. The WebView calls methods annotated with
     * JavascriptInterface on a thread other than the UI thread, so the methods that touch views or
     * fragment state move their work there with runOnUiThread, while the two getters return
     * directly.
     */
    class JsBridge(
        val mActivity: Activity,
        val sportApp: SportApp,
        val mFragment: TopVideosFragment
    ) {
        @android.webkit.JavascriptInterface
        fun setIsPlaying(isPlaying: Boolean) {
            mActivity.runOnUiThread {
                // The polling script passes the video element's paused flag, so the value is
                // negated: paused true gives videoIsPlaying false, and paused false gives true.
                mFragment.videoIsPlaying = !isPlaying
            }
        }

        @android.webkit.JavascriptInterface
        fun parentScrollEnabled(enabled: Boolean) {
            (mActivity).runOnUiThread {
                // Forwards the page's request to PlayerWebview.parentTouchAllowed; the ?. call
                // makes it do nothing once killPlayer has cleared playerWebview.
                mFragment.playerWebview?.parentTouchAllowed = enabled
            }
        }

        @android.webkit.JavascriptInterface
        fun quitPlayer(message: String?) {
            mActivity.runOnUiThread {
                // Lets the page close the player itself; exitPlayer shows a non-empty message as a
                // short toast and runs any deferred rebuild.
                mFragment.exitPlayer(message)
            }
        }

        @android.webkit.JavascriptInterface
        fun triggerOEWA(uri: String?) {
            if (mActivity != null) {
                mActivity.runOnUiThread {
                    try {
                        // Passes a page-supplied path straight to sportApp.trackView on the UI
                        // thread; any exception from tracking is caught and dropped, so nothing is
                        // reported back to the page.
                        sportApp.trackView(uri)
                    } catch (e: Exception) {

                    }
                }
            }

        }

        @android.webkit.JavascriptInterface
        fun getAdvertisingId(): String {
            // Returns sportApp.advertisingId as it is, read on the bridge thread without moving to
            // the UI thread.
            return sportApp.advertisingId
        }

        /**
         * Builds the text of a JSON object by plain concatenation with nine string-valued keys in
         * the order written; every value, including the limit-ad-tracking flag, is wrapped in
         * double quotes.
         */
        @android.webkit.JavascriptInterface
        fun getAditionProfileVariables(): String {
            var s_appid = "YOUR_APP_ID"
            var s_appversion =
                try {
                    // Version name of this package, passed through SportApp.toSlug; if the package
                    // lookup throws, the slug of n/a is used instead.
                    SportApp.toSlug(mActivity.packageManager.getPackageInfo(mActivity.packageName, 0).versionName)
                } catch (e: Exception) {
                    SportApp.toSlug("n/a")
                }
            // Starts as portrait and changes only when the configuration reports exactly
            // landscape, so undefined or square orientations are also reported as portrait.
            var s_orientation = "portrait"
            try {
                if (
                !(
                        mActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                        )
                ) {
                    if (mActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        s_orientation = "landscape"
                    }
                }
            } catch (e: Exception) {

            }
            var s_platform = "android"
            var s_viewport = "phone"
            try {
                // Tablet at a screen width of 600 dp or more, the same threshold initLayout uses
                // for layoutType; for example, 599 gives phone and 600 gives tablet.
                if (sportApp.screenWidthDp >= 600){
                    s_viewport = "tablet"
                }
            } catch (e: Exception){

            }
            // Brand, model and OS release go through SportApp.toSlug, like the app version.
            var s_devmake = SportApp.toSlug(Build.BRAND)
            var s_devmodel = SportApp.toSlug(Build.MODEL)
            var s_limitadtrackingenabled = sportApp.limitAdTrackingEnabled
            var s_osversion = SportApp.toSlug(Build.VERSION.RELEASE)

            var returnString = "{"+
                    "\"appid\": \""+s_appid+"\", "+
                    "\"appversion\": \""+s_appversion+"\", "+
                    "\"devmake\": \""+s_devmake+"\", "+
                    "\"devmodel\": \""+s_devmodel+"\", "+
                    "\"limitadtrackingenabled\": \""+s_limitadtrackingenabled+"\", "+
                    "\"orientation\": \""+s_orientation+"\", "+
                    "\"osversion\": \""+s_osversion+"\", "+
                    "\"platform\": \""+s_platform+"\", "+
                    "\"viewport\": \""+s_viewport+"\""+
                    "}"

            return returnString

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the Context used to load fonts from assets; onAttach runs before onCreateView, so
        // it is set before any tile is built.
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fills the lateinit fields; JsBridge creation, playVideo, initLayout and the tile
        // builders all read them. The cast requires the application object to be a SportApp.
        sportApp = requireActivity().application as SportApp
        mActivity = requireActivity()

        rootView = inflater.inflate(R.layout.top_videos, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looked up through rootView, which onCreateView has just set; the ids must exist in the
        // top_videos layout, or the fields stay null.
        container1 = rootView?.findViewById(R.id.etf_container1)
        container2 = rootView?.findViewById(R.id.etf_container2)
        container3 = rootView?.findViewById(R.id.etf_container3)
        container4 = rootView?.findViewById(R.id.etf_container4)

    }

    /**
     * Stores the views that FullscreenChromeClient hides and the FrameLayout it uses for
     * fullscreen content. initPlayerWebView reads these fields only when it creates the client, so
     * later calls affect only the next player.
     */
    fun init(views: ArrayList<View>, custom: FrameLayout){
        views2Hide = views
        customView = custom
    }

    fun initVideos(videos: List<Video>) {
        // Keeps the first five videos, so eight videos become indices 0 to 4. toList copies the
        // sublist, so currentVideos does not share storage with the caller's list.
        currentVideos = if(videos.size > 5){
            videos.subList(0,5).toList()
        }else{
            videos
        }

        // reset must come first: it closes any player and empties the containers, because
        // loadVideos only appends and would otherwise add tiles beside the old ones.
        reset()
        loadVideos()
    }

    /**
     * Returns false when the inflated panel has no player_webview, and playVideo then skips
     * startPlayer. On success the WebView gets its chrome client, web client, bridge and settings,
     * and polling is started.
     */
    private fun initPlayerWebView(): Boolean{
        playerWebview = playerView?.findViewById(R.id.player_webview)
        if(playerWebview != null){
            if(sportApp.fullscreenVideoEnabled) {
                // The fullscreen client receives views2Hide and customView from init; if init was
                // never called, both are passed as null.
                webviewChromeClient = FullscreenChromeClient(requireActivity(), views2Hide, customView, playerWebview)
                playerWebview?.webChromeClient = webviewChromeClient
            } else {
                playerWebview?.webChromeClient = WebChromeClient()
            }

            if(sportApp.webDebuggingEnabled) {
                // This switch applies to every WebView in the process, and nothing shown here
                // turns it off again.
                WebView.setWebContentsDebuggingEnabled(true)
            }
            playerWebview?.webViewClient = TopVideosWebClient(this@TopVideosFragment)
            // The name orfonapp must match the object called by the polling script. The bridge
            // holds this fragment so that page calls reach exitPlayer and videoIsPlaying.
            playerWebview?.addJavascriptInterface(JsBridge(mActivity, sportApp, this), "orfonapp")
            // JavaScript must be on for the bridge, the polling script and the javascript: URLs
            // used by killPlayer and pausePlayer. Autoplay without a user gesture lets playback
            // start as soon as startPlayer's URL loads, and LOAD_NO_CACHE makes each load bypass
            // the cache.
            playerWebview?.settings?.javaScriptEnabled = true
            playerWebview?.settings?.domStorageEnabled = true
            playerWebview?.settings?.mediaPlaybackRequiresUserGesture = false
            playerWebview?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            videoPlayingHandler = Handler(Looper.getMainLooper())
            // Polls the player every 500 ms and reports the paused state back through the JS bridge
            videoPlayingRunnable = Runnable {
                try {
                    // Only the first video element is inspected. When the page has none, nothing
                    // is reported and videoIsPlaying keeps its last value.
                    playerWebview?.evaluateJavascript("if(document.getElementsByTagName('video')[0]!=undefined && document.getElementsByTagName('video')[0]!=null) {orfonapp.setIsPlaying(document.getElementsByTagName('video')[0].paused);}", null)
                    // Re-posting from inside the runnable is what turns the single post below into
                    // a repeating loop.
                    videoPlayingHandler?.postDelayed(videoPlayingRunnable!!, 500)
                } catch (e: Exception) {
                }
            }
            // The first poll runs 500 ms from now. startPlayer loads the page only after this
            // method returns, so early polls may find no video element yet.
            videoPlayingHandler?.postDelayed(videoPlayingRunnable!!,500)
            return true
        }else{
            return false
        }
    }

    fun exitPlayer(message: String?) {
        // The WebView is destroyed first, then polling stops, the panel is removed and the tile
        // restored, then the toast and deferred rebuild follow. With no player open, only the
        // field resets take effect, which is why reset and playVideo call this unconditionally.
        killPlayer()
        webviewChromeClient = null
        if(videoPlayingHandler != null && videoPlayingRunnable != null) {
            // Stopping the poll here keeps the runnable from calling evaluateJavascript on a
            // WebView that killPlayer has just destroyed and dropped.
            videoPlayingHandler?.removeCallbacks(videoPlayingRunnable!!)
        }
        videoPlayingHandler = null
        videoPlayingRunnable = null

        if(playerView != null) {
            (playerView?.parent as FrameLayout).removeAllViews()
            playerView = null
        }

        if(playerActiveItem != null){
            // Same lookup order as playVideo: etf_player first, then player_1row, then
            // player_3row, matching whichever tile layout the item was inflated from.
            var playerFrameLayout = playerActiveItem?.findViewById<FrameLayout>(R.id.etf_player)
            if(playerFrameLayout == null) {
                playerFrameLayout = playerActiveItem?.findViewById(R.id.player_1row)
                if(playerFrameLayout == null) {
                    playerFrameLayout = playerActiveItem?.findViewById(R.id.player_3row)
                }
            }
            playerFrameLayout?.visibility = View.GONE
            // Undoes playVideo's hiding of large single tiles. The arrow markers then go to GONE
            // rather than INVISIBLE, so they stop taking space; the cast requires the tile's
            // parent to be a ConstraintLayout.
            playerActiveItem?.visibility = View.VISIBLE

            (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow1")?.visibility = View.GONE
            (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow2")?.visibility = View.GONE
            (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow3")?.visibility = View.GONE

            // Cleared so that the next tap on this same tile passes the identity check in
            // playVideo and opens a player again.
            playerActiveItem = null
        }


        message?.let {
            // Null or empty messages show nothing; reset and playVideo always pass null.
            if (it.isNotEmpty()) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        }

        if(needsLayout){
            currentVideos?.let {
                // Cleared before initVideos because initVideos calls reset, which calls exitPlayer
                // again; if the flag were still set, that call would rebuild again and never stop.
                needsLayout = false
                initVideos(it)
            }
        }
    }

    /**
     * Leaves fullscreen first, so the custom view is hidden while the WebView still exists; errors
     * from that step are ignored and teardown continues.
     */
    fun killPlayer(){
        try {
            webviewChromeClient?.let {
                if(it.inCustomView) {
                        it.onHideCustomView()
                }
            }
        }catch(e: Exception){}
        playerWebview?.let {
            // The page is sent a didDisappear event, and all audio and video elements are paused.
            // Then the page is replaced with a blank one, and the WebView is paused, emptied and
            // destroyed. A destroyed WebView must not be used again, hence the null assignment
            // below.
            it.loadUrl("javascript: window.dispatchEvent(new CustomEvent('didDisappear'));")
            it.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }")
            it.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }")
            it.clearHistory()
            it.loadUrl("about:blank")
            it.onPause()
            it.removeAllViews()
            it.destroy()
        }
        playerWebview = null
        // Reset here as well, so that reloadLayout does not keep deferring after the player is
        // gone.
        videoIsPlaying = false
    }

    fun reset() {
        // Closes any open player first, then empties and hides all four containers; loadVideos
        // makes visible only the containers it fills.
        exitPlayer(null)

        container1?.removeAllViews()
        container1?.visibility = View.GONE
        container2?.removeAllViews()
        container2?.visibility = View.GONE
        container3?.removeAllViews()
        container3?.visibility = View.GONE
        container4?.removeAllViews()
        container4?.visibility = View.GONE
    }

    fun pausePlayer() {
        // Pauses media and the WebView without destroying it, so onResume can continue with the
        // same page and panel.
        playerWebview?.let {
            it.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }")
            it.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }")
            it.onPause()
        }
    }

    override fun onPause() {
        pausePlayer()
        // Polling stops while the fragment is paused, so no script is evaluated against a paused
        // WebView.
        videoPlayingRunnable?.let { videoPlayingHandler?.removeCallbacks(it) }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        playerWebview?.onResume()
        // Removing before posting keeps at most one run queued, even if a post is already pending
        // when onResume runs.
        videoPlayingRunnable?.let {
            videoPlayingHandler?.removeCallbacks(it)
            videoPlayingHandler?.postDelayed(it, 500)
        }
    }

    private fun loadVideos(){
        currentVideos?.let {
            // Large is a single tile, pair is a two-tile row and triple is a three-tile row. One
            // video gives one large tile. Two give two large tiles (layoutType 0) or one pair.
            // Three give large 0 plus pair 1-2. Four give large 0, large 1 and pair 2-3, or pairs
            // 0-1 and 2-3. Five give large 0 with pairs 1-2 and 3-4, or pair 0-1 with triple 2-4.
            // An empty list matches no branch and leaves every container hidden after reset.
            when(it.size){
                1 -> {
                    container1?.let { c1 ->
                        loadSingleVideoIntoView(c1, it[0])
                    }
                }
                2 -> {
                    if(layoutType == 0) {
                        container1?.let { c1 ->
                            loadSingleVideoIntoView(c1, it[0])
                        }
                        container2?.let { c2 ->
                            loadSingleVideoIntoView(c2, it[1])
                        }
                    }else{
                        container1?.let { c1 ->
                            loadVideosIntoView(c1, 1, 2, 0)
                        }
                    }
                }
                3 -> {
                    container1?.let { c1 ->
                        loadSingleVideoIntoView(c1, it[0])
                    }
                    container2?.let { c2 ->
                        loadVideosIntoView(c2, 1, 2, 1)
                    }
                }
                4 -> {
                    if(layoutType == 0) {
                        container1?.let { c1 ->
                            loadSingleVideoIntoView(c1, it[0])
                        }
                        container2?.let { c2 ->
                            loadSingleVideoIntoView(c2, it[1])
                        }
                        container3?.let { c3 ->
                            loadVideosIntoView(c3, 1, 2, 2)
                        }
                    }else{
                        container1?.let { c1 ->
                            loadVideosIntoView(c1, 1, 2, 0)
                        }
                        container2?.let { c2 ->
                            loadVideosIntoView(c2, 1, 2, 2)
                        }
                    }
                }
                5 -> {
                    if(layoutType == 0) {
                        container1?.let { c1 ->
                            loadSingleVideoIntoView(c1, it[0])
                        }
                        container2?.let { c2 ->
                            loadVideosIntoView(c2, 1, 2, 1)
                        }
                        container3?.let { c3 ->
                            loadVideosIntoView(c3, 1, 2, 3)
                        }
                    }else{
                        container1?.let { c1 ->
                            loadVideosIntoView(c1, 1, 2, 0)
                        }
                        // Step 3 selects the three-tile layout: 1*3+2-1 = 4, so a single pass at i
                        // = 2 fills items 2, 3 and 4.
                        container2?.let { c2 ->
                            loadVideosIntoView(c2, 1, 3, 2)
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends rows to container starting at startIdx. Step 3 uses the three-tile layout, and any
     * other step uses the two-tile layout. Each loop pass inflates one row covering indices i to
     * i+step-1. max counts rows, and a null max runs to the last video.
     */
    fun loadVideosIntoView(container: androidx.appcompat.widget.LinearLayoutCompat, max: Int?, step: Int, startIdx: Int) {
        // For max 1, step 2 and start 3, this gives 1*2+3-1 = 4; with a null max it gives size-1.
        val endIdx = (if(max != null) max*step+startIdx else currentVideos!!.size)-1
        // Clamped to the last valid index. With four videos, max 2, step 2 and start 0 give 3,
        // which is unchanged, while start 2 would give 5 and is cut to 3.
        val _endIdx = if(endIdx > currentVideos!!.size-1){
            currentVideos!!.size-1
        }else{
            endIdx
        }
        if (step == 3) {
            for (i in startIdx.._endIdx step 3) {
                // Inside the loop i never exceeds _endIdx, which is at most size-1, so a row view
                // is inflated on every pass; the !! uses on viewSingle for later slots rely on
                // this.
                val viewSingle: View? = if (currentVideos!!.size > i) layoutInflater.inflate(R.layout.top_etf3_one, container, false) else null
                viewSingle?.let {
                    it.findViewById<TextView>(R.id.teaserTitle1).text = currentVideos!![i].title
                    it.findViewById<TextView>(R.id.teaserTitle1).typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)
                    val teaserTextLarge = it.findViewById<TextView>(R.id.teaserText1)
                    teaserTextLarge.text = currentVideos!![i].title
                    teaserTextLarge.typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)

                    val teaserLiveIconLarge = it.findViewById<View>(R.id.liveIcon1)
                    // Re-anchors the live badge to the top right of the image. Right and top are
                    // tied to teaserImage1, and the left constraint is cleared with -1,
                    // ConstraintLayout's unset value.
                    val teaserLiveIconLargeLayoutParams = teaserLiveIconLarge.layoutParams as ConstraintLayout.LayoutParams
                    teaserLiveIconLargeLayoutParams.rightToRight = it.findViewById<View>(R.id.teaserImage1).id
                    teaserLiveIconLargeLayoutParams.topToTop = it.findViewById<View>(R.id.teaserImage1).id
                    teaserLiveIconLargeLayoutParams.leftToLeft = -1
                    teaserLiveIconLarge.layoutParams = teaserLiveIconLargeLayoutParams

                    // An image loads only when the teaser has at least one variant, and then it is
                    // always the first variant. Without variants, the ImageView keeps whatever the
                    // layout gives it.
                    if (!currentVideos!![i].teaserImage?.variants.isNullOrEmpty()) {
                        Glide.with(this).load(currentVideos!![i].teaserImage?.variants?.get(0)?.url ?: "")
                            .centerCrop()
                            .into(it.findViewById<ImageView>(R.id.teaserImage1))
                    }

                    // Any type other than live, ignoring case, counts as on-demand and shows the
                    // duration. A null type also lands here, because the nullable equals gives
                    // false for null.
                    if(!currentVideos!![i].type?.lowercase().equals("live")){
                        it.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout1).visibility = View.VISIBLE
                        // A missing duration formats as 0:00.
                        it.findViewById<TextView>(R.id.duration1).text = formatDuration(currentVideos!![i].duration?:0)
                        it.findViewById<TextView>(R.id.duration1).visibility = View.VISIBLE
                        it.findViewById<TextView>(R.id.liveIcon1).visibility = View.GONE
                    }else{
                        it.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout1).visibility = View.GONE
                        it.findViewById<TextView>(R.id.duration1).visibility = View.GONE
                        it.findViewById<TextView>(R.id.liveIcon1).visibility = View.VISIBLE
                    }
                    it.findViewById<TextView>(R.id.duration1).typeface = Typeface.createFromAsset(mContext.assets, sportApp.durationFont)
                    it.findViewById<TextView>(R.id.liveIcon1).typeface = Typeface.createFromAsset(mContext.assets, sportApp.liveIconFont)

                    val v = currentVideos!![i]
                    // Inside the listener, it is the clicked teaserLayout. That view becomes
                    // playerActiveItem, so its parent must hold the arrow markers and
                    // player_fullscreen_layout that playVideo looks up.
                    it.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout1).setOnClickListener {
                        playVideo(v, it)
                    }
                    it.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout1).visibility = View.VISIBLE
                }

                // Second slot of the row, filled only when index i+1 exists; otherwise it keeps
                // the visibility the layout defines.
                if (currentVideos!!.size > i + 1) {
                    viewSingle!!.findViewById<TextView>(R.id.teaserTitle2).text = currentVideos!![i + 1].title
                    viewSingle.findViewById<TextView>(R.id.teaserTitle2).typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)
                    val teaserTextSmall1 = viewSingle.findViewById<TextView>(R.id.teaserText2)
                    teaserTextSmall1.text = currentVideos!![i + 1].title
                    teaserTextSmall1.typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)

                    val teaserLiveIconSmall1 = viewSingle.findViewById<View>(R.id.liveIcon2)
                    val teaserLiveIconSmall1LayoutParams = teaserLiveIconSmall1.layoutParams as ConstraintLayout.LayoutParams
                    teaserLiveIconSmall1LayoutParams.rightToRight = viewSingle.findViewById<View>(R.id.teaserImage2).id
                    teaserLiveIconSmall1LayoutParams.topToTop = viewSingle.findViewById<View>(R.id.teaserImage2).id
                    teaserLiveIconSmall1LayoutParams.leftToLeft = -1
                    teaserLiveIconSmall1.layoutParams = teaserLiveIconSmall1LayoutParams

                    if (!currentVideos!![i + 1].teaserImage?.variants.isNullOrEmpty()) {
                        Glide.with(this).load(currentVideos!![i + 1].teaserImage?.variants?.get(0)?.url ?: "")
                            .centerCrop()
                            .into(viewSingle.findViewById<ImageView>(R.id.teaserImage2))
                    }

                    if(!currentVideos!![i + 1].type?.lowercase().equals("live")){
                        viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout2).visibility = View.VISIBLE
                        viewSingle.findViewById<TextView>(R.id.duration2).text = formatDuration(currentVideos!![i + 1].duration?:0)
                        viewSingle.findViewById<TextView>(R.id.duration2).visibility = View.VISIBLE
                        viewSingle.findViewById<TextView>(R.id.liveIcon2).visibility = View.GONE
                    }else{
                        viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout2).visibility = View.GONE
                        viewSingle.findViewById<TextView>(R.id.duration2).visibility = View.GONE
                        viewSingle.findViewById<TextView>(R.id.liveIcon2).visibility = View.VISIBLE
                    }
                    viewSingle.findViewById<TextView>(R.id.duration2).typeface = Typeface.createFromAsset(mContext.assets, sportApp.durationFont)
                    viewSingle.findViewById<TextView>(R.id.liveIcon2).typeface = Typeface.createFromAsset(mContext.assets, sportApp.liveIconFont)
                    val v1 = currentVideos!![i+1]
                    viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout2).setOnClickListener {
                        playVideo(v1, it)
                    }
                    viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout2).visibility = View.VISIBLE
                }

                // Third slot, present only in the three-tile layout, filled only when index i+2
                // exists.
                if (currentVideos!!.size > i + 2) {
                    viewSingle!!.findViewById<TextView>(R.id.teaserTitle3).text = currentVideos!![i + 2].title
                    viewSingle.findViewById<TextView>(R.id.teaserTitle3).typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)
                    val teaserTextSmall2 = viewSingle.findViewById<TextView>(R.id.teaserText3)
                    teaserTextSmall2.text = currentVideos!![i + 2].title
                    teaserTextSmall2.typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)

                    val teaserLiveIconSmall2 = viewSingle.findViewById<View>(R.id.liveIcon3)
                    val teaserLiveIconSmall2LayoutParams = teaserLiveIconSmall2.layoutParams as ConstraintLayout.LayoutParams
                    teaserLiveIconSmall2LayoutParams.rightToRight = viewSingle.findViewById<View>(R.id.teaserImage3).id
                    teaserLiveIconSmall2LayoutParams.topToTop = viewSingle.findViewById<View>(R.id.teaserImage3).id
                    teaserLiveIconSmall2LayoutParams.leftToLeft = -1
                    teaserLiveIconSmall2.layoutParams = teaserLiveIconSmall2LayoutParams

                    if (!currentVideos!![i + 2].teaserImage?.variants.isNullOrEmpty()) {
                        Glide.with(this).load(currentVideos!![i + 2].teaserImage?.variants?.get(0)?.url ?: "")
                            .centerCrop()
                            .into(viewSingle.findViewById<ImageView>(R.id.teaserImage3))
                    }

                    if(!currentVideos!![i + 2].type?.lowercase().equals("live")){
                        viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout3).visibility = View.VISIBLE
                        viewSingle.findViewById<TextView>(R.id.duration3).text = formatDuration(currentVideos!![i + 2].duration?:0)
                        viewSingle.findViewById<TextView>(R.id.duration3).visibility = View.VISIBLE
                        viewSingle.findViewById<TextView>(R.id.liveIcon3).visibility = View.GONE
                    }else{
                        viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout3).visibility = View.GONE
                        viewSingle.findViewById<TextView>(R.id.duration3).visibility = View.GONE
                        viewSingle.findViewById<TextView>(R.id.liveIcon3).visibility = View.VISIBLE
                    }
                    viewSingle.findViewById<TextView>(R.id.duration3).typeface = Typeface.createFromAsset(mContext.assets, sportApp.durationFont)
                    viewSingle.findViewById<TextView>(R.id.liveIcon3).typeface = Typeface.createFromAsset(mContext.assets, sportApp.liveIconFont)
                    val v2 = currentVideos!![i+2]
                    viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout3).setOnClickListener {
                        playVideo(v2, it)
                    }
                    viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout3).visibility = View.VISIBLE

                }

                viewSingle?.let {
                    container.addView(it)
                }
            }

            // Made visible even when the loop ran no passes, for example when startIdx is beyond
            // the last video.
            container.visibility = View.VISIBLE

        } else {
            // Two-tile rows: pass i fills the left slot with video i and the right slot with video
            // i+1 when it exists.
            for (i in startIdx.._endIdx step 2) {
                val viewSingle: View? = if (currentVideos!!.size > i) layoutInflater.inflate(R.layout.top_etf, container, false) else null
                viewSingle?.let {
                    it.findViewById<TextView>(R.id.teaserTitle1).text = currentVideos!![i].title
                    it.findViewById<TextView>(R.id.teaserTitle1).typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)
                    val teaserTextLeft = it.findViewById<TextView>(R.id.teaserText1)
                    teaserTextLeft.text = currentVideos!![i].title
                    teaserTextLeft.typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)
                    // Narrow screens get 15 dp text and the live badge moved to the top right of
                    // the image; for layoutType 1, the row layout's own sizes and constraints stay
                    // as inflated.
                    if(layoutType == 0){
                        it.findViewById<TextView>(R.id.teaserText1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                        it.findViewById<TextView>(R.id.teaserTitle1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                        val teaserLiveIconLeft = it.findViewById<View>(R.id.liveIcon1)
                        val quotaLayoutParams = teaserLiveIconLeft.layoutParams as ConstraintLayout.LayoutParams
                        quotaLayoutParams.rightToRight = (it.findViewById<View>(R.id.teaserImage1).id)
                        quotaLayoutParams.topToTop = (it.findViewById<View>(R.id.teaserImage1).id)
                        quotaLayoutParams.leftToLeft = (-1)
                        teaserLiveIconLeft.layoutParams = (quotaLayoutParams)
                    }

                    if (!currentVideos!![i].teaserImage?.variants.isNullOrEmpty()) {
                        Glide.with(this).load(currentVideos!![i].teaserImage?.variants?.get(0)?.url ?: "")
                            .centerCrop()
                            .into(it.findViewById<ImageView>(R.id.teaserImage1))
                    }

                    if(!currentVideos!![i].type?.lowercase().equals("live")){
                        it.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout1).visibility = View.VISIBLE
                        it.findViewById<TextView>(R.id.duration1).text = formatDuration(currentVideos!![i].duration?:0)
                        it.findViewById<TextView>(R.id.duration1).visibility = View.VISIBLE
                        it.findViewById<TextView>(R.id.liveIcon1).visibility = View.GONE
                    }else{
                        it.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout1).visibility = View.GONE
                        it.findViewById<TextView>(R.id.duration1).visibility = View.GONE
                        it.findViewById<TextView>(R.id.liveIcon1).visibility = View.VISIBLE
                    }
                    it.findViewById<TextView>(R.id.duration1).typeface = Typeface.createFromAsset(mContext.assets, sportApp.durationFont)
                    it.findViewById<TextView>(R.id.liveIcon1).typeface = Typeface.createFromAsset(mContext.assets, sportApp.liveIconFont)

                    val v = currentVideos!![i]
                    it.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout1).setOnClickListener {
                        playVideo(v, it)
                    }
                    it.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout1).visibility = View.VISIBLE
                }

                // Right slot, same steps as the left one, including the narrow-screen resizing and
                // badge move.
                if (currentVideos!!.size > i + 1) {
                    viewSingle!!.findViewById<TextView>(R.id.teaserTitle2).text = currentVideos!![i + 1].title
                    viewSingle.findViewById<TextView>(R.id.teaserTitle2).typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)
                    val teaserTextRight = viewSingle.findViewById<TextView>(R.id.teaserText2)
                    teaserTextRight.text = currentVideos!![i + 1].title
                    teaserTextRight.typeface = Typeface.createFromAsset(mContext.assets, sportApp.teaserTitleFont)
                    if(layoutType == 0){
                        viewSingle.findViewById<TextView>(R.id.teaserText2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                        viewSingle.findViewById<TextView>(R.id.teaserTitle2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
                        val teaserLiveIconRight = viewSingle.findViewById<View>(R.id.liveIcon2)
                        val quotaLayoutParams = teaserLiveIconRight.layoutParams as ConstraintLayout.LayoutParams
                        quotaLayoutParams.rightToRight = (viewSingle.findViewById<View>(R.id.teaserImage2).id)
                        quotaLayoutParams.topToTop = (viewSingle.findViewById<View>(R.id.teaserImage2).id)
                        quotaLayoutParams.leftToLeft = (-1)
                        teaserLiveIconRight.layoutParams = (quotaLayoutParams)
                    }

                    if (!currentVideos!![i + 1].teaserImage?.variants.isNullOrEmpty()) {
                        Glide.with(this).load(currentVideos!![i + 1].teaserImage?.variants?.get(0)?.url ?: "")
                            .centerCrop()
                            .into(viewSingle.findViewById<ImageView>(R.id.teaserImage2))
                    }

                    if(!currentVideos!![i + 1].type?.lowercase().equals("live")){
                        viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout2).visibility = View.VISIBLE
                        viewSingle.findViewById<TextView>(R.id.duration2).text = formatDuration(currentVideos!![i + 1].duration?:0)
                        viewSingle.findViewById<TextView>(R.id.duration2).visibility = View.VISIBLE
                        viewSingle.findViewById<TextView>(R.id.liveIcon2).visibility = View.GONE
                    }else{
                        viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout2).visibility = View.GONE
                        viewSingle.findViewById<TextView>(R.id.duration2).visibility = View.GONE
                        viewSingle.findViewById<TextView>(R.id.liveIcon2).visibility = View.VISIBLE
                    }
                    viewSingle.findViewById<TextView>(R.id.duration2).typeface = Typeface.createFromAsset(mContext.assets, sportApp.durationFont)
                    viewSingle.findViewById<TextView>(R.id.liveIcon2).typeface = Typeface.createFromAsset(mContext.assets, sportApp.liveIconFont)

                    val v2 = currentVideos!![i+1]
                    viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout2).setOnClickListener {
                        playVideo(v2, it)
                    }
                    viewSingle.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout2).visibility = View.VISIBLE
                }

                viewSingle?.let {
                    // Each row is attached only after all its slots are filled.
                    container.addView(it)
                }
            }
            container.visibility = View.VISIBLE
        }
    }

    /**
     * Appends one large tile for video. Its tap passes secondPlayer = true, so playVideo hides
     * this tile while its player is open and exitPlayer shows it again.
     */
    fun loadSingleVideoIntoView(container: androidx.appcompat.widget.LinearLayoutCompat, video: Video) {
        val view = layoutInflater.inflate(R.layout.etf_only_entry, container, false)
        view.findViewById<TextView>(R.id.teaserTitle1).text = video.title
        view.findViewById<TextView>(R.id.teaserTitle1).typeface = Typeface.createFromAsset(mActivity.assets, sportApp.teaserTitleFont)

        if (!video.teaserImage?.variants.isNullOrEmpty()) {
            Glide.with(this).load(video.teaserImage?.variants?.get(0)?.url ?: "")
                .centerCrop()
                .into(view.findViewById<ImageView>(R.id.teaserImage1))
        }

        // Same live test as the row builder: only a type equal to live, ignoring case, hides the
        // duration and shows the badge.
        if(!video.type?.lowercase().equals("live")){
            view.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout1).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.duration1).text = formatDuration(video.duration?:0)
            view.findViewById<TextView>(R.id.duration1).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.liveIcon1).visibility = View.GONE
        }else{
            view.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.durationBGLayout1).visibility = View.GONE
            view.findViewById<TextView>(R.id.duration1).visibility = View.GONE
            view.findViewById<TextView>(R.id.liveIcon1).visibility = View.VISIBLE
        }

        view.findViewById<TextView>(R.id.duration1).typeface = Typeface.createFromAsset(mContext.assets, sportApp.durationFont)
        val etf1OnlyLiveIcon = view.findViewById<TextView>(R.id.liveIcon1)
        etf1OnlyLiveIcon.typeface = Typeface.createFromAsset(mContext.assets, sportApp.liveIconFont)
        val etf1OnlyLiveIconLayoutParams = etf1OnlyLiveIcon.layoutParams as ConstraintLayout.LayoutParams
        // The badge is anchored to the top right of teaserImage1 with its left constraint cleared,
        // as in the row tiles.
        etf1OnlyLiveIconLayoutParams.rightToRight = view.findViewById<View>(R.id.teaserImage1).id
        etf1OnlyLiveIconLayoutParams.topToTop = view.findViewById<View>(R.id.teaserImage1).id
        etf1OnlyLiveIconLayoutParams.leftToLeft = -1
        etf1OnlyLiveIcon.layoutParams = etf1OnlyLiveIconLayoutParams

        view.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout1).setOnClickListener {
            playVideo(video, it, true)
        }
        view.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.teaserLayout1).visibility = View.VISIBLE

        container.visibility = View.VISIBLE
        // Each call appends, so callers rely on reset having emptied the container beforehand.
        container.addView(view)
    }

    /**
     * Turns seconds into minutes:seconds, padding the seconds to two digits and never splitting
     * out hours: 125 gives 2:05, 3725 gives 62:05 and 0 gives 0:00.
     */
    fun formatDuration(duration: Int): String{
        val minutes = duration / 60
        val seconds = duration % 60
        val formattedDuration: String
        if(seconds <  10){
            formattedDuration = "$minutes:0$seconds"
        }else{
            formattedDuration = "$minutes:$seconds"
        }
        return formattedDuration
    }

    fun playVideo(video: Video, item: View, secondPlayer: Boolean = false) {
        // When openVideosInWebViewScreen is set, no inline player is created. WebViewScreen
        // receives webBaseUrl plus video/ plus the metaInfo id, with an empty id when metaInfo or
        // the id is missing.
        if(sportApp.openVideosInWebViewScreen) {
            mActivity.startActivity(Intent(mActivity, WebViewScreen::class.java).apply {
                putExtras(Bundle().apply {
                    putString("url", sportApp.webBaseUrl + "video/" + (video.metaInfo?.sophoraId ?: ""))
                    putBoolean("fullscreen", false)
                })
            })
        }else{
            // A tap on the tile that already holds the player falls through and does nothing.
            if(this.playerActiveItem != item){
                // The previous player is torn down before the new tile is recorded, because
                // exitPlayer restores and forgets playerActiveItem.
                exitPlayer(null)

                // The tracking path is trackingPathPrefix plus top-live/ or top/, followed by the
                // slug of the title; for example, an on-demand video titled Ski Cup Final gives
                // top/ski-cup-final.
                if(video.type?.lowercase()?.equals("live") == true) {
                    sportApp.trackView(sportApp.trackingPathPrefix + "top-live/" + getSlug(video.title))
                }else{
                    sportApp.trackView(sportApp.trackingPathPrefix + "top/" + getSlug(video.title))
                }
                this.playerActiveItem = item
                // The item's own etf_player frame is tried first, then player_1row and
                // player_3row; whichever is found is made visible for the duration of playback.
                var playerFrameLayout = item.findViewById<FrameLayout>(R.id.etf_player)
                if(playerFrameLayout == null) {
                    playerFrameLayout = playerActiveItem!!.findViewById(R.id.player_1row)
                    if(playerFrameLayout == null) {
                        playerFrameLayout = playerActiveItem!!.findViewById(R.id.player_3row)
                    }
                }
                playerFrameLayout?.visibility = View.VISIBLE
                // Only large single tiles pass secondPlayer, and they are hidden so the player
                // panel takes their place.
                if(secondPlayer){
                    playerActiveItem?.visibility = View.GONE
                }

                (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow1")?.visibility = View.INVISIBLE
                (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow2")?.visibility = View.INVISIBLE
                (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow3")?.visibility = View.INVISIBLE

                // All three arrow markers in the parent were just made invisible. Now only the one
                // whose number matches the tile's tag item1, item2 or item3 is shown, and a tile
                // with any other tag shows none.
                if(playerActiveItem?.tag?.toString().equals("item1")) {
                    (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow1")?.visibility = View.VISIBLE
                }else if(playerActiveItem?.tag?.toString().equals("item2")) {
                    (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow2")?.visibility = View.VISIBLE
                }else if(playerActiveItem?.tag?.toString().equals("item3")) {
                    (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow3")?.visibility = View.VISIBLE
                }

                // Inflated with player_fullscreen_layout as the parent for layout params, but
                // attached only after its content is filled, at the end of the let block below.
                this.playerView = layoutInflater.inflate(R.layout.player, (item.parent as androidx.constraintlayout.widget.ConstraintLayout).findViewById<ViewGroup>(R.id.player_fullscreen_layout), false) as ConstraintLayout
                this.playerView?.let {
                    var lastUpdatedDateString = ""
                    video.metaInfo?.firstPublicationDate?.let {
                        // The text must be an offset date-time that OffsetDateTime.parse accepts,
                        // or it throws. The label shows the two-digit day and a period, the full
                        // German month name, the year and a comma, then the two-digit hour and
                        // minute joined by a period and followed by Uhr, all in Europe/Paris time.
                        val lastUpdatedInstant = OffsetDateTime.parse(it).toInstant()
                        val lastUpdatedAt = lastUpdatedInstant.atZone(ZoneId.of("Europe/Paris"))
                        lastUpdatedDateString = (if (lastUpdatedAt.dayOfMonth < 10) "0${lastUpdatedAt.dayOfMonth}" else lastUpdatedAt.dayOfMonth.toString()) + ". "
                        val lastUpdatedHour = if (lastUpdatedAt.hour < 10) "0${lastUpdatedAt.hour}" else lastUpdatedAt.hour.toString()
                        val lastUpdatedMinute = if (lastUpdatedAt.minute < 10) "0${lastUpdatedAt.minute}" else lastUpdatedAt.minute.toString()
                        val lastUpdatedSecond = if (lastUpdatedAt.second < 10) "0${lastUpdatedAt.second}" else lastUpdatedAt.second.toString()
                        lastUpdatedDateString += lastUpdatedAt.month.getDisplayName(TextStyle.FULL, Locale.GERMAN)
                        lastUpdatedDateString += " " + lastUpdatedAt.year + ", "
                        lastUpdatedDateString += lastUpdatedHour + "."
                        lastUpdatedDateString += lastUpdatedMinute + " Uhr"
                    }
                    // Without a publication date, the label keeps the text from the layout.
                    if(lastUpdatedDateString.isNotEmpty()){
                        it.findViewById<TextView>(R.id.player_lastUpdatedAtLabel).text = lastUpdatedDateString
                    }

                    // The category is shown uppercased with German rules, or as empty text when
                    // missing.
                    it.findViewById<TextView>(R.id.player_ressort).text = video.category?.uppercase(Locale.GERMAN)?:""
                    if(video.type?.lowercase()?.equals("live") == true){
                        it.findViewById<TextView>(R.id.player_liveIcon).visibility = View.VISIBLE
                        val playerLiveIcon = it.findViewById<TextView>(R.id.player_liveIcon)
                        playerLiveIcon.typeface = Typeface.createFromAsset(mContext.assets, sportApp.liveIconFont)
                    }else{
                        it.findViewById<TextView>(R.id.player_liveIcon).visibility = View.GONE
                    }

                    // Title, text and source are each hidden when empty; title is non-nullable and
                    // only checked for emptiness.
                    if(video.title.isEmpty()){
                        it.findViewById<TextView>(R.id.player_videoTitle).visibility = View.GONE
                    }else {
                        it.findViewById<TextView>(R.id.player_videoTitle).visibility = View.VISIBLE
                        it.findViewById<TextView>(R.id.player_videoTitle).text = video.title
                    }

                    if(!video.text.isNullOrEmpty()) {
                        it.findViewById<TextView>(R.id.player_videoText).visibility = View.VISIBLE
                        it.findViewById<TextView>(R.id.player_videoText).text = video.text
                    } else {
                        it.findViewById<TextView>(R.id.player_videoText).visibility = View.GONE
                    }

                    // The link line appears only when both text and URL are present. The anchor is
                    // built as HTML, parsed with the fromHtml overload for the running API level,
                    // trimmed, and its taps go to clickListener.
                    if((!video.linkText.isNullOrEmpty()) && (!video.linkUrl.isNullOrEmpty())){
                        it.findViewById<TextView>(R.id.player_linkText).visibility = View.VISIBLE
                        val s_link = "<a href=\"" + video.linkUrl + "\">" + video.linkText + "</a>"
                        it.findViewById<TextView>(R.id.player_linkText).text = (
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(s_link, 0)
                            } else {
                                @Suppress("DEPRECATION")
                                Html.fromHtml(s_link)
                            }
                        ).trim()
                        it.findViewById<TextView>(R.id.player_linkText).movementMethod = LinkMovement(clickListener)
                        it.findViewById<TextView>(R.id.player_linkText).setLinkTextColor(Color.parseColor("#466199"))
                    } else {
                        it.findViewById<TextView>(R.id.player_linkText).visibility = View.GONE
                    }

                    if(!video.source.isNullOrEmpty()) {
                        it.findViewById<TextView>(R.id.player_videoSource).visibility = View.VISIBLE
                        it.findViewById<TextView>(R.id.player_videoSource).text = video.source
                    } else {
                        it.findViewById<TextView>(R.id.player_videoSource).visibility = View.GONE
                    }

                    // Shares the same web URL as the WebViewScreen branch, with the title as
                    // EXTRA_TITLE; the chooser is started only if some activity resolves it.
                    it.findViewById<ImageView>(R.id.player_videoShare).setOnClickListener {
                        val sendIntent: Intent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.type = "text/plain"
                        sendIntent.putExtra(Intent.EXTRA_TEXT, sportApp.webBaseUrl + "video/" + (video.metaInfo?.sophoraId ?: ""))
                        sendIntent.putExtra(Intent.EXTRA_TITLE, video.title)
                        val shareIntent = Intent.createChooser(sendIntent,null)
                        if (shareIntent.resolveActivity(mActivity.packageManager) != null) {
                            mActivity.startActivity(shareIntent)
                        }
                    }

                    (item.parent as androidx.constraintlayout.widget.ConstraintLayout).findViewById<FrameLayout>(R.id.player_fullscreen_layout).addView(it)
                }

                // startPlayer runs only when the panel contains a WebView, so it can rely on
                // playerWebview having been prepared.
                if(initPlayerWebView()){
                    startPlayer(video)
                }
            }


        }
    }

    /**
     * Story links on the listed hosts open in StoryScreen with every #/ removed from the URL.
     * Anything else goes to an ACTION_VIEW intent, and a failure to start it, such as no app
     * handling it, is ignored. Both branches return true.
     */
    private val clickListener = object : LinkMovement.LinkClickCallback {
        override fun onLinkClicked(url2go: String): Boolean {
            // Both tests are substring checks on the whole URL: one of the listed host prefixes,
            // plus the word stories anywhere in it.
            if((url2go.contains("://broadcaster.example/") || url2go.contains("://news.broadcaster.example/") || url2go.contains("://www.broadcaster.example/") || url2go.contains("://iptv.broadcaster.example/")) && url2go.contains("stories")) {
                activity!!.startActivity(Intent(activity, StoryScreen::class.java).apply {
                    putExtras(Bundle().apply {
                        putString("urlToLoad", url2go.replace("#/", ""))
                        putBoolean("backToFront", true)
                    })
                })
            } else {
                try {
                    activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url2go)))
                } catch (e: Exception){
                }
            }
            return true
        }
    }

    /**
     * Builds the player URL from playerBaseUrl, a query part and a fragment route chosen by
     * service and type, then loads it into the WebView prepared by initPlayerWebView. A pair that
     * is not known closes the player again through exitPlayer.
     */
    fun startPlayer(video: Video) {
        // The first parameter carries the ?, and the rest are appended with &; a finished URL
        // reads base, ?nuragoPlayer, &adSitePage, &hasCloseButton=true, the optional
        // &disableAds=true, then #/ route / id.
        val nuragoPlayerVariable = "?nuragoPlayer="+sportApp.nuragoPlayer
        val adSitePageVariable = "&adSitePage="+sportApp.adSitePage

        val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        var disableAdsVariable = ""
        // lastVideoAdTime holds the time in milliseconds when ads were last allowed. A stored 0
        // means never, so the time is recorded now and ads stay enabled.
        if(pref.getLong("lastVideoAdTime", 0) == 0L){
            val editor = pref.edit()
            editor.putLong("lastVideoAdTime", System.currentTimeMillis())
            // commit writes synchronously, so the new time is stored before the URL loads.
            editor.commit()
        }else{
            val lastVideoAdTime = pref.getLong("lastVideoAdTime", 0)
            // Elapsed time in whole seconds. With videoAdIntervalMinutes at 10 the limit is 600 s,
            // so a start 300 s after the last one adds disableAds=true and leaves the stored time
            // untouched, while one at 601 s renews it and allows ads.
            val timeSinceLastAd = (System.currentTimeMillis()-lastVideoAdTime)/1000
            if(timeSinceLastAd > 60 * sportApp.videoAdIntervalMinutes /*Minutes*/){
                val editor = pref.edit()
                editor.putLong("lastVideoAdTime", System.currentTimeMillis())
                editor.commit()
            }else{
                disableAdsVariable = "&disableAds=true"
            }
        }

        // Each accepted service and type pair maps to one fragment route followed by video.id. The
        // first service listed always closes the player, and so does any unknown service or type.
        when (video.service) {
            "mojo" -> {
                exitPlayer(null)
            }
            "sophora" -> {
                // vod and live build the same URL for this service.
                if (video.type == "vod") {
                    playerWebview?.loadUrl(sportApp.playerBaseUrl + nuragoPlayerVariable + adSitePageVariable + "&hasCloseButton=true"+disableAdsVariable+"#/sophora/" + video.id)
                }else if (video.type == "live") {
                    playerWebview?.loadUrl(sportApp.playerBaseUrl + nuragoPlayerVariable + adSitePageVariable+ "&hasCloseButton=true"+disableAdsVariable+"#/sophora/" + video.id)
                } else {
                    exitPlayer(null)
                }
            }
            "tvthek" -> {
                // This service uses three different routes, episode, segment and sendung, keyed by
                // type.
                if (video.type == "live") {
                    playerWebview?.loadUrl(sportApp.playerBaseUrl + nuragoPlayerVariable + adSitePageVariable+ "&hasCloseButton=true"+disableAdsVariable+"#/episode/" + video.id)
                } else if (video.type == "segment") {
                    playerWebview?.loadUrl(sportApp.playerBaseUrl + nuragoPlayerVariable + adSitePageVariable+ "&hasCloseButton=true"+disableAdsVariable+"#/segment/" + video.id)
                } else if (video.type == "episode") {
                    playerWebview?.loadUrl(sportApp.playerBaseUrl + nuragoPlayerVariable + adSitePageVariable+ "&hasCloseButton=true"+disableAdsVariable+"#/sendung/" + video.id)
                } else {
                    exitPlayer(null)
                }
            }
            else -> {
                exitPlayer(null)
            }
        }
    }

    fun reloadLayout() {
        // While a video plays, the rebuild is deferred to exitPlayer through needsLayout.
        // Otherwise the current list is rebuilt at once, which also closes a paused player,
        // because initVideos calls reset.
        if(videoIsPlaying){
            needsLayout = true
        }else{
            currentVideos?.let {
                needsLayout = false
                initVideos(it)
            }
        }
    }

    fun initLayout(isPhone: Boolean, screenWidthDp: Int, layoutWidth: Int, content2Tablet: Boolean) {
        // layoutType comes from sportApp.screenWidthDp, not from the screenWidthDp parameter: 599
        // gives 0 and 600 gives 1. It affects the tiles only on the next initVideos or
        // reloadLayout.
        layoutType = if(sportApp.screenWidthDp < 600){
            0
        } else {
            1
        }

        val content1Section = rootView?.findViewById<FrameLayout>(R.id.content_1_section)
        val content2Container = rootView?.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.content_2_container)
        // Without content2Tablet, the containers' left edges are tied to the right edge of
        // content_1_section (side 2 is ConstraintSet.RIGHT). With it, they are tied to the left
        // edge of content_2_container (side 1 is ConstraintSet.LEFT). If either view is missing,
        // the constraints are left as inflated.
        if(content2Container != null && content1Section != null && !content2Tablet){
            val constraintSet = ConstraintSet()
            content2Container?.let {
                constraintSet.clone(it)
                constraintSet.connect(R.id.etf_container1, ConstraintSet.LEFT, R.id.content_1_section, 2)
                constraintSet.connect(R.id.etf_container2, ConstraintSet.LEFT, R.id.content_1_section, 2)
                constraintSet.connect(R.id.etf_container3, ConstraintSet.LEFT, R.id.content_1_section, 2)
                constraintSet.connect(R.id.etf_container4, ConstraintSet.LEFT, R.id.content_1_section, 2)
                content2Container?.let {
                    constraintSet.applyTo(it)
                }
            }
        }else if(content1Section != null && content2Container != null && content2Tablet){
            val constraintSet = ConstraintSet()
            content2Container?.let {
                constraintSet.clone(it)
                constraintSet.connect(R.id.etf_container1, ConstraintSet.LEFT, R.id.content_2_container, 1)
                constraintSet.connect(R.id.etf_container2, ConstraintSet.LEFT, R.id.content_2_container, 1)
                constraintSet.connect(R.id.etf_container3, ConstraintSet.LEFT, R.id.content_2_container, 1)
                constraintSet.connect(R.id.etf_container4, ConstraintSet.LEFT, R.id.content_2_container, 1)
                content2Container?.let {
                    constraintSet.applyTo(it)
                }
            }
        }

        rootView?.findViewById<FrameLayout>(R.id.content_1_section)?.setBackgroundColor(resources.getColor(R.color.top_videos_background))


        // On phones, content_1_section is screenWidthDp plus 8 dp wide with no margins. Other
        // devices get a 26 dp section 66 dp from the left. The casts require that section and all
        // four containers to exist with ConstraintLayout params.
        if(isPhone){
            rootView?.findViewById<FrameLayout>(R.id.content_1_section)?.layoutParams?.width = sportApp.dpToPx(screenWidthDp+8)
            var lp11 = rootView?.findViewById<FrameLayout>(R.id.content_1_section)?.layoutParams as ConstraintLayout.LayoutParams
            lp11.setMargins(0,0,0,0)
            // A screenWidthDp of 0 drops the containers' 8 dp left margin but keeps container1's 8
            // dp top margin; any other value gives every container an 8 dp left margin.
            if(screenWidthDp == 0){
                lp11 = container1?.layoutParams as ConstraintLayout.LayoutParams
                lp11.setMargins(0,sportApp.dpToPx(8),0,0)
                lp11 = container2?.layoutParams as ConstraintLayout.LayoutParams
                lp11.setMargins(0,0,0,0)
                lp11 = container3?.layoutParams as ConstraintLayout.LayoutParams
                lp11.setMargins(0,0,0,0)
                lp11 = container4?.layoutParams as ConstraintLayout.LayoutParams
                lp11.setMargins(0,0,0,0)
            }else {
                lp11 = container1?.layoutParams as ConstraintLayout.LayoutParams
                lp11.setMargins(sportApp.dpToPx(8), sportApp.dpToPx(8), 0, 0)
                lp11 = container2?.layoutParams as ConstraintLayout.LayoutParams
                lp11.setMargins(sportApp.dpToPx(8),0,0,0)
                lp11 = container3?.layoutParams as ConstraintLayout.LayoutParams
                lp11.setMargins(sportApp.dpToPx(8),0,0,0)
                lp11 = container4?.layoutParams as ConstraintLayout.LayoutParams
                lp11.setMargins(sportApp.dpToPx(8),0,0,0)
            }
        }else{
            rootView?.findViewById<FrameLayout>(R.id.content_1_section)?.layoutParams?.width = sportApp.dpToPx(26)
            var lp11 = rootView?.findViewById<FrameLayout>(R.id.content_1_section)?.layoutParams as ConstraintLayout.LayoutParams
            lp11.setMargins(sportApp.dpToPx(66),0,0,0)
            lp11 = container1?.layoutParams as ConstraintLayout.LayoutParams
            lp11.setMargins(sportApp.dpToPx(8),sportApp.dpToPx(8),0,0)
            lp11 = container2?.layoutParams as ConstraintLayout.LayoutParams
            lp11.setMargins(sportApp.dpToPx(8),0,0,0)
            lp11 = container3?.layoutParams as ConstraintLayout.LayoutParams
            lp11.setMargins(sportApp.dpToPx(8),0,0,0)
            lp11 = container4?.layoutParams as ConstraintLayout.LayoutParams
            lp11.setMargins(sportApp.dpToPx(8),0,0,0)
        }

        // Each container is layoutWidth dp wide, or as wide as the whole screen when
        // content2Tablet is set; for example, layoutWidth 320 becomes dpToPx(320) pixels.
        if(!content2Tablet) {
            container1?.layoutParams?.width = sportApp.dpToPx(layoutWidth)
            container2?.layoutParams?.width = sportApp.dpToPx(layoutWidth)
            container3?.layoutParams?.width = sportApp.dpToPx(layoutWidth)
            container4?.layoutParams?.width = sportApp.dpToPx(layoutWidth)
        }else{
            container1?.layoutParams?.width = sportApp.dpToPx(sportApp.screenWidthDp)
            container2?.layoutParams?.width = sportApp.dpToPx(sportApp.screenWidthDp)
            container3?.layoutParams?.width = sportApp.dpToPx(sportApp.screenWidthDp)
            container4?.layoutParams?.width = sportApp.dpToPx(sportApp.screenWidthDp)
        }

        // Header font and header text both come from SportApp.
        val brandingFont = Typeface.createFromAsset(mContext.assets, sportApp.headerFont)
        rootView?.findViewById<TextView>(R.id.content_1_header)?.let {
            it.typeface = brandingFont
            it.text = sportApp.topVideosHeaderText
        }
    }

    /**
     * Builds the slug used in tracking paths. For example, Super-G: Gold für Team becomes super g
     * gold fuer team after mapping, and super-g-gold-fuer-team after joining and collapsing.
     */
    fun getSlug(text: String): String {
        // Lowercasing runs first, so capital umlauts are folded to lower case before the
        // replacements. Every character outside a-z, digits and whitespace then becomes a space.
        val nowhitespace = text.lowercase()
            .replace("\n", " ")
            .replace("ä","ae")
            .replace("ö","oe")
            .replace("ü","ue")
            .replace("ß","ss")
            .replace("[^a-z\\d\\s]".toRegex(), " ")
        // Splitting on single spaces leaves empty pieces for runs of spaces. These join into runs
        // of dashes, which the final replace collapses. A trailing symbol still leaves a trailing
        // dash: Tor! gives tor-.
        return nowhitespace.split(" ").joinToString("-")
            .replace("-+".toRegex(), "-")
    }
}
