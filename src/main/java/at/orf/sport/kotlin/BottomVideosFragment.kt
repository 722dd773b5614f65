/*
 * Renders a grid of video teasers in two sections with category filter chips, and plays a chosen
 * video inline in a WebView placed under its row. initVideos cuts the input list to a prefix,
 * collects its categories, fills the first section and builds the chips. The more button renders
 * the rest into the second section once, and a chip change rebuilds currentVideos and the first
 * section. A teaser tap runs playVideo, which inflates a detail panel, sets up the WebView with a
 * JavaScript bridge and a 500 ms poll, and loads the URL built by startPlayer. exitPlayer tears
 * the player down before each new video, on reset, on filtering and on view destruction, and it
 * also runs a rebuild that reloadLayout deferred. onCreateView must run before onViewCreated,
 * initVideos and initLayout because they read sportApp and rootView, and init must supply the
 * views that FullscreenChromeClient uses.
 */
package at.orf.sport.kotlin

import models.Video
import text.LinkMovement
import app.links.FullscreenChromeClient

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import at.orf.sport.R
import at.orf.sport.SportApp
import at.orf.sport.activities.StoryScreen
import at.orf.sport.activities.WebViewScreen
import at.orf.sport.views.PlayerWebview

import com.bumptech.glide.Glide
import com.google.android.material.chip.ChipGroup

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.TextStyle

import java.util.ArrayList
import java.util.Locale

/**
 * Holds the teaser grid state and the single inline player. The fragment is also the scroll
 * listener for the filter strip's fade edges.
 */
@Suppress("NAME_SHADOWING")
class BottomVideosFragment : Fragment(), ViewTreeObserver.OnScrollChangedListener {

    /**
     * Looks up the WebView inside the freshly inflated playerView, so playVideo must assign and
     * attach playerView first. Returns false without changing settings or starting the poll when
     * no WebView is found. FullscreenChromeClient is chosen only when fullscreen video is enabled
     * and needs views2Hide and customView from init; otherwise a plain WebChromeClient is used.
     */
    private fun initPlayerWebView(): Boolean {
        playerWebview = playerView?.findViewById(R.id.webview)
        if(playerWebview != null) {
            if (sportApp!!.fullscreenVideoEnabled) {
                webviewChromeClient = FullscreenChromeClient(
                    requireActivity(),
                    views2Hide,
                    customView,
                    playerWebview
                )
                playerWebview!!.webChromeClient = webviewChromeClient
            } else {
                playerWebview!!.webChromeClient = WebChromeClient()
            }
            if (sportApp!!.webDebuggingEnabled) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            playerWebview!!.webViewClient = BottomVideosWebClient(this)
            // Exposes JavascriptBridge under the name that the polling script below calls, so
            // setIsPlaying, quitPlayer and the other bridge methods are reachable from page
            // script.
            playerWebview!!.addJavascriptInterface(JavascriptBridge(mActivity, sportApp!!, this), "orfonapp")
        }
        else
            return false

        playerWebview!!.settings.javaScriptEnabled = true
        playerWebview!!.settings.domStorageEnabled = true
        // Playback may start without a user tap, so the loaded player can begin on its own.
        // LOAD_NO_CACHE makes every load skip the WebView cache.
        playerWebview!!.settings.mediaPlaybackRequiresUserGesture = false
        playerWebview!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // A new handler is created for each player. exitPlayer removes its callbacks and nulls it,
        // which also stops the runnable from reposting itself.
        videoPlayingHandler = Handler(Looper.getMainLooper())
        // polls the player every 500 ms and reports whether the video is paused
        videoPlayingRunnable = Runnable {
            try {
                if (playerWebview != null) {
                    playerWebview!!.evaluateJavascript("if(document.getElementsByTagName('video')[0]!=undefined && document.getElementsByTagName('video')[0]!=null) {orfonapp.setIsPlaying(document.getElementsByTagName('video')[0].paused);}", null)
                }
                // The runnable reposts itself only while the handler is still set, so the loop
                // continues across ticks and ends after exitPlayer clears the handler. Exceptions
                // are dropped, so one failing tick does not escape to the main looper.
                if (videoPlayingHandler != null) {
                    videoPlayingHandler!!.postDelayed(videoPlayingRunnable!!, 500)
                }
            } catch (e: java.lang.Exception) { }
        }
        // Schedules the first tick. onPause later removes this same runnable, and onResume
        // schedules it again.
        videoPlayingHandler!!.postDelayed(videoPlayingRunnable!!, 500)
        return true
    }

    class JavascriptBridge(val mActivity: Activity, val sportApp: SportApp, val mFragment: BottomVideosFragment) {
        @JavascriptInterface
        fun getAdvertisingId(): String
        {
            return sportApp.advertisingId
        }
        /**
         * Returns a JSON object as a string, built by concatenation. It reports app version,
         * device make and model, OS release, the ad-tracking limit flag, orientation and viewport,
         * with each free-text value passed through SportApp.toSlug. Each probe falls back on
         * error: app version to the slug of "n/a", orientation to portrait, viewport to phone.
         */
        @JavascriptInterface
        fun getAditionProfileVariables(): String
        {
            var appVersion: String
            try {
                val pInfo = mActivity.packageManager.getPackageInfo(mActivity.packageName, 0)
                appVersion = SportApp.toSlug(pInfo.versionName)
            }
            catch (e2: Exception)
            {
                appVersion = SportApp.toSlug("n/a")
            }
            var orientation = "portrait"
            try {
                // Only an explicit landscape value replaces the default. Any other non-portrait
                // value, such as an undefined orientation, still reports portrait.
                if (mActivity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    if (mActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        orientation = "landscape"
                    }
                }
            }
            catch (e: Exception)
            {
            }
            var deviceViewport = "phone"
            try {

                // A screen at least 600dp wide counts as a tablet, the same cut-off that
                // initLayout uses to choose three columns.
                if (sportApp.getScreenWidthDp() >= 600) deviceViewport = "tablet"
            }
            catch (e: Exception)
            {
            }
            val deviceMake = SportApp.toSlug(Build.BRAND)
            val deviceModel = SportApp.toSlug(Build.MODEL)
            val limitAdOptOut = sportApp.limitAdTrackingEnabled
            val osVersion = SportApp.toSlug(Build.VERSION.RELEASE)
            return "{\"appid\": \"YOUR_APP_ID\", \"appversion\": \"" + appVersion + "\", \"devmake\": \"" + deviceMake + "\", \"devmodel\": \"" + deviceModel + "\", \"limitadtrackingenabled\": \"" + limitAdOptOut + "\", \"orientation\": \"" + orientation + "\", \"osversion\": \"" + osVersion + "\", \"platform\": \"android\", \"viewport\": \"" + deviceViewport + "\"}"
        }
        /**
         * Lets the page close its own player. A non-empty message is passed on to exitPlayer,
         * which shows it.
         */
        @JavascriptInterface
        fun quitPlayer(message: String?) {
            mActivity.runOnUiThread { mFragment.exitPlayer(message) }
        }

        /**
         * Forwards a tracking identifier from the page to sportApp.trackView on the UI thread and
         * discards any exception it throws.
         */
        @JavascriptInterface
        fun triggerOEWA(identifier: String) {
            mActivity.runOnUiThread {
                try {
                    sportApp.trackView(identifier)
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * The poll passes the video element's paused flag, so the negation stored here is true
         * while playback runs. reloadLayout reads this value to decide whether to defer a rebuild.
         */
        @JavascriptInterface
        fun setIsPlaying(isPlaying: Boolean) {
            mActivity.runOnUiThread {
                mFragment.videoIsPlaying = !isPlaying
            }
        }

        /**
         * Passes the page's choice of whether the enclosing view may take touches to
         * PlayerWebview.parentTouchAllowed. Nothing happens when no WebView exists.
         */
        @JavascriptInterface
        fun parentScrollEnabled(allowTouches: Boolean)
        {
            mActivity.runOnUiThread {
                mFragment.playerWebview?.parentTouchAllowed = allowTouches
            }
        }
    }

    /**
     * Receives taps on the detail panel's link through LinkMovement and always reports the click
     * as handled.
     */
    inner class LinkClickListener : LinkMovement.LinkClickCallback {
        override fun onLinkClicked(url2go: String) : Boolean {
            // Some URLs open in StoryScreen with every "#/" removed and backToFront set: those on
            // the story host tested here that contain "stories" and are outside the "/einfach/"
            // path. All other URLs go to whichever app handles ACTION_VIEW, and a failed start,
            // such as no matching app, is swallowed.
            if(url2go.contains("://media-portal.example/") && url2go.contains("stories") && !url2go.contains("://media-portal.example/einfach/")) {
                val settingsActivity = Intent(activity, StoryScreen::class.java)
                val b = Bundle()
                var url = url2go.replace("#/", "")
                b.putString("urlToLoad", url)
                b.putBoolean("backToFront", true)
                settingsActivity.putExtras(b)
                activity!!.startActivity(settingsActivity)
            } else {
                try {
                    val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url2go))

                    activity!!.startActivity(myIntent)
                } catch(x: Exception) { }
            }

            return true // url loading handled
        }
    }

    /**
     * Splits seconds into unbounded minutes and a two-digit seconds field. For example, 125 gives
     * 2:05, 3725 gives 62:05 and 0 gives 0:00.
     */
    fun formatDuration(duration_seconds: Int): String {
        val minutes: Int = duration_seconds / 60
        val seconds: Int = duration_seconds % 60
        return if (seconds < 10) minutes.toString() + ":0" + seconds else "$minutes:$seconds"
    }

    /**
     * Builds a tracking slug. It lowercases with the root locale first, so capital umlauts are
     * caught too, then spells out ä, ö, ü and ß. Every character that is not a letter, digit or
     * whitespace becomes a space, words are joined with dashes and runs of dashes collapse. "Ski
     * Alpin: Sieg!" becomes ski-alpin-sieg- with one trailing dash, because the space left by the
     * exclamation mark still splits off an empty word.
     */
    fun getSlug(text: String): String {
        return text.lowercase(Locale.ROOT)
            .replace("\n", " ")
            .replace("\u00e4", "ae")
            .replace("\u00f6", "oe")
            .replace("\u00fc", "ue")
            .replace("\u00df", "ss")
            .replace(Regex("[^a-z\\d\\s]"), " ")
            .split(" ")
            .joinToString("-")
            .replace(Regex("-+"), "-")
    }

    /**
     * Either 2 or 3, set by initLayout from the screen width. It picks the row layout and, with
     * bottomVideoRows, sets how many items the first section holds.
     */
    private var columnsToShow = 2

    /**
     * Set in onCreateView; used to start activities, read the package info for the bridge and
     * resolve the share chooser.
     */
    private lateinit var mActivity: Activity
    /**
     * Set in onAttach; used to load fonts from assets.
     */
    private lateinit var mContext: Context
    /**
     * Inflated in onCreateView. All view lookups in onViewCreated and initLayout go through it and
     * find nothing while it is null.
     */
    private var rootView: View? = null
    /**
     * Public because JavascriptBridge writes to it. It is null whenever no inline player exists,
     * since killPlayer clears it.
     */
    var playerWebview: PlayerWebview? = null
    /**
     * The first section, filled by loadFirstVideos from index 0.
     */
    private var container1: LinearLayoutCompat? = null
    /**
     * The second section, filled by loadSecondaryVideos from secondaryVideosStartIndex and shown
     * or hidden by the more and less buttons.
     */
    private var container2: LinearLayoutCompat? = null
    private var moreButton: ConstraintLayout? = null
    private var lessButton: ConstraintLayout? = null
    /**
     * Horizontally scrolling strip holding filterGroup. Its scrolling drives the two fade images
     * below.
     */
    private var filterContainer: HorizontalScrollView? = null
    private var filterGroup: ChipGroup? = null
    private var filterGradientLeft: ImageView? = null
    private var filterGradientRight: ImageView? = null

    /**
     * Index in currentVideos where the second section starts. initVideos sets it to columnsToShow
     * times bottomVideoRows: 2 columns and 4 rows give 8, the number of items loadFirstVideos puts
     * into the first section.
     */
    private var secondaryVideosStartIndex = 8
    /**
     * The list last passed to initVideos, before any cut.
     */
    private var allVideosAvailable: List<Video>? = null
    /**
     * The prefix kept by initVideos. Filtering always starts from this list, never from
     * allVideosAvailable.
     */
    private var allVideosActive: List<Video>? = null

    /**
     * The list actually rendered: either a copy of allVideosActive or its category subset. It is
     * null from the start of initVideos until the prefix is built.
     */
    private var currentVideos: List<Video>? = null

    /**
     * Categories that occur in allVideosActive, in chip order.
     */
    private var allCategoriesActive: List<String>? = null
    /**
     * Optional preferred chip order supplied by the caller. When it is given, it also decides
     * which categories get chips.
     */
    private  var categoriesOrdered: List<String>? = null

    /**
     * Set once the second section has been filled, so later taps on more only change visibility.
     * initVideos and clearContainerForFiltered reset it.
     */
    private var secondaryVideosRendered = false
    /**
     * Set by reloadLayout while a video plays. exitPlayer performs the pending rebuild once the
     * player is gone.
     */
    private var needsLayout = false
    private var needsReInit = false
    /**
     * Detail panel of the active video. exitPlayer empties the player frame that holds it.
     */
    private var playerView: ConstraintLayout? = null
    /**
     * The teaser view that opened the player. It is used to ignore repeated taps on that teaser
     * and to hide its arrows again.
     */
    private var playerActiveItem: View? = null
    /**
     * Frame supplied through init and handed to FullscreenChromeClient.
     */
    private var customView: FrameLayout? = null
    /**
     * Set only when fullscreen video is enabled. killPlayer asks it to leave fullscreen before
     * destroying the WebView.
     */
    var webviewChromeClient : FullscreenChromeClient? = null

    /**
     * Written by the bridge from the poll. killPlayer resets it to false.
     */
    var videoIsPlaying = false
    /**
     * Views supplied through init and handed to FullscreenChromeClient.
     */
    private var views2Hide :ArrayList<View>? = null
    /**
     * Handler and runnable of the 500 ms poll. Both are null while no player exists.
     */
    private var videoPlayingHandler: Handler? = null
    private var videoPlayingRunnable: Runnable? = null
    /**
     * How many videos to count into the prefix. initVideos replaces a value of 0 or less with the
     * full list size.
     */
    private var videosToShow = 0
    /**
     * One instance shared by every detail link, so all of them route through LinkClickListener.
     */
    private val clickListener = LinkClickListener()

    /**
     * Assigned in onCreateView. Reading it earlier throws, because it is lateinit.
     */
    lateinit var sportApp: SportApp

    /**
     * Keeps the context so fonts can be loaded from assets in later calls.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Looks up the sections, buttons and filter views inside rootView, applies the button font and
     * wires the more and less buttons. It relies on sportApp, which onCreateView set earlier in
     * the lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        container1 = rootView?.findViewById(R.id.bottom_videos_section_1)
        container2 = rootView?.findViewById(R.id.bottom_videos_section_2)

        moreButton = rootView?.findViewById(R.id.bottom_videos_more)

        if (moreButton != null) {
            val textView: TextView? = moreButton!!.findViewById(R.id.bottom_videos_more_text)

            if(textView != null)
            {
                textView.typeface = Typeface.createFromAsset(mContext.assets, sportApp!!.buttonFont)
            }
        }

        moreButton?.setOnClickListener { loadSecondaryVideos() }

        lessButton = rootView?.findViewById(R.id.bottom_videos_less)

        if (lessButton != null) {
            val textView: TextView? = lessButton!!.findViewById(R.id.bottom_videos_less_text)

            if(textView != null)
            {
                textView.typeface = Typeface.createFromAsset(mContext.assets, sportApp!!.buttonFont)
            }
        }

        lessButton?.setOnClickListener { hideSecondaryVideos() }

        filterContainer = rootView?.findViewById(R.id.bottom_videos_filter_container)

        if(filterContainer != null){
            // The fragment registers itself with the strip's ViewTreeObserver, so onScrollChanged
            // runs for scrolls anywhere in this view tree, not only the strip's. onDestroyView
            // removes it again.
            filterContainer!!.getViewTreeObserver()?.addOnScrollChangedListener(this)
        }

        filterGroup = rootView?.findViewById(R.id.bottom_videos_filter_group)

        filterGradientLeft = rootView?.findViewById(R.id.bottom_videos_filter_gradient_left)
        filterGradientRight = rootView?.findViewById(R.id.bottom_videos_filter_gradient_right)
    }

    /**
     * Shows the left fade once the strip has moved from its start, and the right fade while
     * content remains past the right edge. rightDiff is the last child's right edge minus the
     * visible right edge: child right 1000, width 400 and scrollX 580 give 20, so the right fade
     * stays. The right fade hides only when rightDiff is at most minus 8dp, as converted by
     * dpToPx.
     */
    override fun onScrollChanged() {
        if(filterContainer == null)
            return

        val scrollX = filterContainer!!.getScrollX()
        var rightDiff = 0

        // With no child, rightDiff stays 0, which is above the threshold, so the right fade is
        // shown.
        val child = filterContainer!!.getChildAt(filterContainer!!.getChildCount() - 1)
        if(child != null)
            rightDiff = (child.getRight() - (filterContainer!!.getWidth() + filterContainer!!.getScrollX()))

        if(scrollX <= 0) {
            if (filterGradientLeft != null)
                filterGradientLeft!!.visibility = View.GONE
        }
        else {
            if (filterGradientLeft != null)
                filterGradientLeft!!.visibility = View.VISIBLE
        }

        if(rightDiff <= (0 - sportApp!!.dpToPx(8))) {
            if (filterGradientRight != null)
                filterGradientRight!!.visibility = View.GONE
        }
        else {
            if (filterGradientRight != null)
                filterGradientRight!!.visibility = View.VISIBLE
        }
    }

    /**
     * Sets sportApp and mActivity before inflating, because onViewCreated and every later call
     * read them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sportApp = requireActivity().application as SportApp
        mActivity = requireActivity()

        rootView = inflater.inflate(R.layout.fragment_bottom_videos, container, false)

        return rootView
    }

    /**
     * Supplies the views and frame that FullscreenChromeClient receives in initPlayerWebView. It
     * has to be called before a video plays with fullscreen enabled.
     */
    fun init(views: ArrayList<View>, custom: FrameLayout)
    {
        this.views2Hide = views
        this.customView = custom
    }

    /**
     * Resumes a WebView paused in onPause and restarts the poll. Pending callbacks are removed
     * first, so only one poll loop runs even if a tick was still queued.
     */
    override fun onResume() {
        super.onResume()

        if (playerWebview != null)
        {
            playerWebview!!.onResume()
        }
        if (videoPlayingHandler != null && videoPlayingRunnable != null) {
            videoPlayingHandler!!.removeCallbacks(videoPlayingRunnable!!)
            videoPlayingHandler!!.postDelayed(videoPlayingRunnable!!, 500)
        }
    }

    /**
     * Pauses the media and the WebView but keeps the page, so onResume can continue it. The poll
     * stops while the fragment is paused.
     */
    override fun onPause() {
        pausePlayer()
        if (videoPlayingHandler != null && videoPlayingRunnable != null)
            videoPlayingHandler!!.removeCallbacks(videoPlayingRunnable!!)
        super.onPause()
    }

    /**
     * Tears the player down before the views go away. It then removes the scroll listener from
     * each observer that is still alive, since calling a dead ViewTreeObserver throws.
     */
    override fun onDestroyView() {
        exitPlayer(null)
        for (observer in listOf(filterContainer?.viewTreeObserver, mActivity.window.decorView.viewTreeObserver)) {
            if (observer != null && observer.isAlive)
                observer.removeOnScrollChangedListener(this)
        }
        super.onDestroyView()
    }

    /**
     * Rebuilds everything from a new list. It stores the list, clears the filter state, recomputes
     * where the second section starts and clears the views through reset. It then takes a prefix
     * of the videos and the categories seen in it, and finally fills the first section and the
     * chips.
     */
    fun initVideos(videos: List<Video>, videosToShow: Int, categoriesOrdered : List<String>?)
    {
        allVideosAvailable = videos
        allVideosActive = null
        currentVideos = null
        this.videosToShow = videosToShow

        if(this.videosToShow <= 0)
            this.videosToShow = videos.size

        allCategoriesActive = null
        this.categoriesOrdered = categoriesOrdered

        secondaryVideosRendered = false
        // Reads the current columnsToShow, so a column change made by initLayout takes effect here
        // only on the next call.
        secondaryVideosStartIndex = columnsToShow * sportApp!!.bottomVideoRows

        reset()

        var allVideos: ArrayList<Video> = ArrayList<Video>()
        var videoCount = 0
        var allCategories: ArrayList<String> = ArrayList<String>()

        if(this.categoriesOrdered != null && this.categoriesOrdered!!.size > 0)
        {
            for(video in allVideosAvailable!!)
            {
                allVideos.add(video)

                if(video.category != null && video.category!!.isNotEmpty())
                {
                    if(!allCategories.contains(video.category!!))
                        allCategories.add(video.category!!)
                }

                // With countOnlyQuoteRelevant set, videos not relevant for the quote are still
                // added but not counted, so the prefix can be longer than videosToShow. Example:
                // videosToShow 2 and relevance false, true, false, true, true give four videos,
                // stopping after the second relevant one. Otherwise every video counts, and the
                // prefix holds at most videosToShow; if the count is never reached, the whole list
                // is kept.
                if(sportApp.countOnlyQuoteRelevant && video.isRelevantForQuote)
                    videoCount++
                else if(!sportApp.countOnlyQuoteRelevant)
                    videoCount++

                if(videoCount >= this.videosToShow)
                    break
            }

            // Keeps the caller's order. Categories from categoriesOrdered that occur in the prefix
            // stay, in that order, and prefix categories missing from categoriesOrdered get no
            // chip.
            allCategories = this.categoriesOrdered!!.toMutableList().filter{c -> allCategories.contains(c) }.toMutableList() as ArrayList<String>
        }
        else {
            // Without a preferred order, chips follow the order in which each category first
            // appears in the prefix.
            for(video in allVideosAvailable!!)
            {
                allVideos.add(video)

                if(video.category != null && video.category!!.isNotEmpty())
                {
                    if(!allCategories.contains(video.category!!))
                        allCategories.add(video.category!!)
                }

                if(sportApp.countOnlyQuoteRelevant && video.isRelevantForQuote)
                    videoCount++
                else if(!sportApp.countOnlyQuoteRelevant)
                    videoCount++

                if(videoCount >= this.videosToShow)
                    break
            }
        }

        // Both lists start equal. loadFilteredVideos later narrows currentVideos while
        // allVideosActive stays the base for filtering.
        allVideosActive = allVideos.toList()
        currentVideos = allVideos.toList()
        allCategoriesActive = allCategories.toList()

        // Order matters here: loadFirstVideos needs currentVideos, and loadFilter attaches its
        // listener only after adding and checking the first chip.
        loadFirstVideos()
        loadFilter()
    }

    /**
     * Clears both sections and hides both buttons. Unlike clearContainerForFiltered, it also
     * removes every chip and the chip listener and hides the filter strip. It leaves
     * secondaryVideosRendered alone; initVideos clears that flag itself.
     */
    fun reset()
    {
        exitPlayer(null)

        container1?.removeAllViews()
        container1?.visibility = View.GONE
        container2?.removeAllViews()
        container2?.visibility = View.GONE
        moreButton?.visibility = View.GONE
        lessButton?.visibility = View.GONE
        filterGroup?.removeAllViews()
        // Detaching the listener lets loadFilter add and check chips without an old listener
        // calling loadFilteredVideos.
        filterGroup?.setOnCheckedStateChangeListener(null)
        filterContainer?.visibility = View.GONE
    }

    /**
     * Fills the first section with up to bottomVideoRows rows from index 0 and shows the more
     * button only when items remain. For example, 3 rows of 2 hold 6, so 7 videos show the button
     * and 6 do not. It does nothing until both currentVideos and container1 exist.
     */
    private fun loadFirstVideos()
    {
        if(currentVideos == null || container1 == null)
            return

        if(currentVideos!!.size > (columnsToShow * sportApp!!.bottomVideoRows))
            moreButton?.visibility = View.VISIBLE
        else
            moreButton?.visibility = View.GONE

        loadVideosIntoView(container1!!, sportApp!!.bottomVideoRows, columnsToShow, 0)
    }

    /**
     * Switches the buttons and reveals the second section first. It then renders that section from
     * secondaryVideosStartIndex to the end of the list, but only on the first call since the last
     * rebuild; later calls only show what is already there.
     */
    fun loadSecondaryVideos() {
        container2?.visibility = View.VISIBLE
        moreButton?.visibility = View.GONE
        lessButton?.visibility = View.VISIBLE

        if(secondaryVideosRendered)
            return

        if(currentVideos != null && container2 != null)
        {
            loadVideosIntoView(container2!!, null, columnsToShow, secondaryVideosStartIndex)
            secondaryVideosRendered = true
        }
    }

    /**
     * Finds the open player's position by climbing three parents from playerView. If that lands on
     * the second section, the player is closed before the section hides. A null parent or failed
     * cast on the way is swallowed, and the player stays open.
     */
    fun hideSecondaryVideos() {
        try {
            if(container2 != null && playerView != null && playerView!!.parent.parent.parent as View == container2)
                exitPlayer(null)
        } catch (ex: Exception) { }

        container2?.visibility = View.GONE
        moreButton?.visibility = View.VISIBLE
        lessButton?.visibility = View.GONE
    }

    /**
     * Clears both sections and buttons for a filter change but keeps the chips. Resetting
     * secondaryVideosRendered makes the next tap on more render from the filtered list.
     */
    fun clearContainerForFiltered() {
        exitPlayer(null)
        container1?.removeAllViews()
        container1?.visibility = View.GONE
        container2?.removeAllViews()
        container2?.visibility = View.GONE
        moreButton?.visibility = View.GONE
        lessButton?.visibility = View.GONE
        secondaryVideosRendered = false
    }

    /**
     * Inflates one row for every columns items from startIndex: a three-slot layout when columns
     * is 3, and a two-slot layout for any other value. Each slot that has a video is filled, and
     * each row is added to container. limit counts rows; null means through the end of
     * currentVideos.
     */
    fun loadVideosIntoView(container: LinearLayoutCompat, limit: Int?, columns: Int, startIndex: Int)
    {
        // endIndex is the last wanted index, clamped to the list. startIndex 0 with 2 rows of 2
        // columns gives 3; with 3 videos, lastIndex is 2, so rows start at 0 and 2 and the second
        // row fills only its first slot.
        val endIndex : Int = (if(limit != null) (startIndex + (limit * columns)) else currentVideos!!.size) - 1
        val lastIndex = if(endIndex > (currentVideos!!.size - 1)) (currentVideos!!.size - 1) else endIndex

        if(columns == 3) {
            for (index in startIndex..lastIndex step 3) {
                var row: View? = null
                // The first slot creates the row. Filled slots set their link view visible, and
                // trailing slots with no video are left as inflated.
                if (currentVideos!!.size > index) {
                    row = layoutInflater.inflate(R.layout.video_row_3_columns, container, false)

                    //Bottom Item Title
                    row.findViewById<TextView>(R.id.bottom_videos_item_title_1).text = currentVideos!![index].title
                    row.findViewById<TextView>(R.id.bottom_videos_item_title_1).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.titleFont)

                    //Bottom Item Image
                    if (currentVideos!![index].teaserImage != null && currentVideos!![index].teaserImage!!.variants != null && currentVideos!![index].teaserImage!!.variants!!.isNotEmpty()) {
                        // Only the first image variant is loaded, center-cropped. A teaser without
                        // variants leaves its image view untouched.
                        Glide.with(this).load(currentVideos!![index].teaserImage?.variants?.get(0)?.url ?: "").centerCrop().into(row.findViewById<ImageView>(R.id.bottom_videos_item_image_1))
                    }

                    //Bottom Item Time
                    if (!currentVideos!![index].type?.lowercase(Locale.ROOT).equals("live")) {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_1).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_1).text =
                            formatDuration(currentVideos!![index].duration ?: 0)
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_1).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_1).visibility =
                            View.GONE
                    } else {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_1).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_1).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_1).visibility =
                            View.VISIBLE
                    }

                    row.findViewById<TextView>(R.id.bottom_videos_item_time_text_1).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.durationFont)
                    row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_1).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.liveFont)

                    //Bottom Item Click
                    val video = currentVideos!![index]
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_1)
                        .setOnClickListener { playVideo(video, it!!) }
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_1).visibility =
                        View.VISIBLE
                }

                if (currentVideos!!.size > (index + 1)) {
                    //Bottom Item Title
                    row!!.findViewById<TextView>(R.id.bottom_videos_item_title_2).text = currentVideos!![index + 1].title
                    row.findViewById<TextView>(R.id.bottom_videos_item_title_2).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.titleFont)

                    //Bottom Item Image
                    if (currentVideos!![index + 1].teaserImage != null && currentVideos!![index + 1].teaserImage!!.variants != null && currentVideos!![index + 1].teaserImage!!.variants!!.isNotEmpty()) {
                        Glide.with(this).load(currentVideos!![index + 1].teaserImage?.variants?.get(0)?.url ?: "").centerCrop().into(row.findViewById<ImageView>(R.id.bottom_videos_item_image_2))
                    }

                    //Bottom Item Time
                    if (!currentVideos!![index + 1].type?.lowercase(Locale.ROOT).equals("live")) {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_2).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_2).text =
                            formatDuration(currentVideos!![index + 1].duration ?: 0)
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_2).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_2).visibility =
                            View.GONE
                    } else {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_2).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_2).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_2).visibility =
                            View.VISIBLE
                    }

                    row.findViewById<TextView>(R.id.bottom_videos_item_time_text_2).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.durationFont)
                    row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_2).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.liveFont)

                    //Bottom Item Click
                    val video = currentVideos!![index + 1]
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_2)
                        .setOnClickListener { playVideo(video, it!!) }
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_2).visibility =
                        View.VISIBLE
                }

                if (currentVideos!!.size > (index + 2)) {
                    //Bottom Item Title
                    row!!.findViewById<TextView>(R.id.bottom_videos_item_title_3).text = currentVideos!![index + 2].title
                    row.findViewById<TextView>(R.id.bottom_videos_item_title_3).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.titleFont)

                    //Bottom Item Image
                    if (currentVideos!![index + 2].teaserImage != null && currentVideos!![index + 2].teaserImage!!.variants != null && currentVideos!![index + 2].teaserImage!!.variants!!.isNotEmpty()) {
                        Glide.with(this).load(currentVideos!![index + 2].teaserImage?.variants?.get(0)?.url ?: "").centerCrop().into(row.findViewById<ImageView>(R.id.bottom_videos_item_image_3))
                    }

                    //Bottom Item Time
                    if (!currentVideos!![index + 2].type?.lowercase(Locale.ROOT).equals("live")) {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_3).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_3).text =
                            formatDuration(currentVideos!![index + 2].duration ?: 0)
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_3).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_3).visibility =
                            View.GONE
                    } else {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_3).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_3).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_3).visibility =
                            View.VISIBLE
                    }

                    row.findViewById<TextView>(R.id.bottom_videos_item_time_text_3).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.durationFont)
                    row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_3).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.liveFont)

                    //Bottom Item Click
                    val video = currentVideos!![index + 2]
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_3)
                        .setOnClickListener { playVideo(video, it!!) }
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_3).visibility =
                        View.VISIBLE
                }
                // Rows are added only when created. When startIndex is past lastIndex, no row is
                // made, but the container is still made visible.
                if (row != null) {
                    container.addView(row)
                }
            }

            container.visibility = View.VISIBLE
        } else {
            // Same steps per slot as the three-column branch, with two slots per row.
            for (index in startIndex..lastIndex step 2) {
                var row: View? = null
                if (currentVideos!!.size > index) {
                    row = layoutInflater.inflate(R.layout.video_row_2_columns, container, false)

                    //Bottom Item Title
                    row.findViewById<TextView>(R.id.bottom_videos_item_title_1).text = currentVideos!![index].title
                    row.findViewById<TextView>(R.id.bottom_videos_item_title_1).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.titleFont)

                    //Bottom Item Image
                    if (currentVideos!![index].teaserImage != null && currentVideos!![index].teaserImage!!.variants != null && currentVideos!![index].teaserImage!!.variants!!.isNotEmpty()) {
                        Glide.with(this).load(currentVideos!![index].teaserImage?.variants?.get(0)?.url ?: "").centerCrop().into(row.findViewById<ImageView>(R.id.bottom_videos_item_image_1))
                    }

                    //Bottom Item Time
                    if (!currentVideos!![index].type?.lowercase(Locale.ROOT).equals("live")) {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_1).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_1).text =
                            formatDuration(currentVideos!![index].duration ?: 0)
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_1).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_1).visibility =
                            View.GONE
                    } else {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_1).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_1).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_1).visibility =
                            View.VISIBLE
                    }

                    row.findViewById<TextView>(R.id.bottom_videos_item_time_text_1).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.durationFont)
                    row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_1).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.liveFont)

                    //Bottom Item Click
                    val video = currentVideos!![index]
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_1)
                        .setOnClickListener { playVideo(video, it!!) }
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_1).visibility =
                        View.VISIBLE
                }

                if (currentVideos!!.size > (index + 1)) {
                    //Bottom Item Title
                    row!!.findViewById<TextView>(R.id.bottom_videos_item_title_2).text = currentVideos!![index + 1].title
                    row.findViewById<TextView>(R.id.bottom_videos_item_title_2).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.titleFont)

                    //Bottom Item Image
                    if (currentVideos!![index + 1].teaserImage != null && currentVideos!![index + 1].teaserImage!!.variants != null && currentVideos!![index + 1].teaserImage!!.variants!!.isNotEmpty()) {
                        Glide.with(this).load(currentVideos!![index + 1].teaserImage?.variants?.get(0)?.url ?: "").centerCrop().into(row.findViewById<ImageView>(R.id.bottom_videos_item_image_2))
                    }

                    //Bottom Item Time
                    if (!currentVideos!![index + 1].type?.lowercase(Locale.ROOT).equals("live")) {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_2).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_2).text =
                            formatDuration(currentVideos!![index + 1].duration ?: 0)
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_2).visibility =
                            View.VISIBLE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_2).visibility =
                            View.GONE
                    } else {
                        row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_time_container_2).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_text_2).visibility =
                            View.GONE
                        row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_2).visibility =
                            View.VISIBLE
                    }

                    row.findViewById<TextView>(R.id.bottom_videos_item_time_text_2).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.durationFont)
                    row.findViewById<TextView>(R.id.bottom_videos_item_time_live_text_2).typeface =
                        Typeface.createFromAsset(mContext.assets, sportApp!!.liveFont)

                    //Bottom Item Click
                    val video = currentVideos!![index + 1]
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_2)
                        .setOnClickListener { playVideo(video, it!!) }
                    row.findViewById<ConstraintLayout>(R.id.bottom_videos_item_link_2).visibility =
                        View.VISIBLE
                }

                if (row != null) {
                    container.addView(row)
                }
            }

            container.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the chip strip only when the filter is enabled and at least one category exists.
     * First comes an ALLE chip with a null category, checked up front, then one chip per category.
     * Display text is uppercased with the German locale while category keeps the original text.
     */
    private fun loadFilter()
    {
        if(sportApp!!.showVideoFilter && allCategoriesActive != null && !allCategoriesActive!!.isEmpty()) {
            //ALL
            val chip =
                layoutInflater.inflate(R.layout.bottom_videos_filter_chip, filterGroup, false) as FilterChip
            chip.text = "ALLE"
            chip.category = null
            chip.isChecked = true
            filterGroup?.addView(chip)

            for (category in allCategoriesActive!!) {
                val chip =
                    layoutInflater.inflate(R.layout.bottom_videos_filter_chip, filterGroup, false) as FilterChip
                chip.text = category.uppercase(Locale.GERMAN)
                chip.category = category
                filterGroup?.addView(chip)
            }

            // Attached after the chips are added, so the initial check does not fire it. It scans
            // all chips and takes the category of the last checked one. When ALLE is checked or no
            // chip is, the category is null and the full list is shown.
            filterGroup?.setOnCheckedStateChangeListener { group, checkedIds ->
                var selectedCategory: String? = null

                for(child in (0..group.childCount - 1)) {
                    if ((group.getChildAt(child) as FilterChip).isChecked) {
                        selectedCategory = (group.getChildAt(child) as FilterChip).category
                    }
                }

                loadFilteredVideos(selectedCategory)
            }
            filterContainer?.visibility = View.VISIBLE
        } else {
            filterContainer?.visibility = View.GONE
        }
    }

    /**
     * Matches categories case-insensitively against allVideosActive, the already cut list, then
     * clears the sections and refills the first one. Null selects a copy of allVideosActive. A
     * category with no matches leaves an empty list: no rows, no more button.
     */
    fun loadFilteredVideos(selectedCategory: String?)
    {
        currentVideos = null

        if (selectedCategory != null && allVideosActive != null) {
            val filteredVideos = ArrayList<Video>()
            for (video in allVideosActive!!) {
                if (video.category != null && video.category!!.lowercase(Locale.ROOT) == selectedCategory.lowercase(
                        Locale.ROOT
                    )
                ) {
                    filteredVideos.add(video)
                }
            }
            currentVideos = filteredVideos.toList()
        } else {
            currentVideos = allVideosActive?.toList()
        }

        clearContainerForFiltered()
        loadFirstVideos()
    }

    /**
     * Either hands the video to WebViewScreen when openVideosInWebViewScreen is set, or opens it
     * inline. Inline, it closes any current player, tracks the view and marks the tapped item with
     * its arrows. It then inflates the detail panel into the player frame of the item's parent,
     * fills it, and creates and loads the WebView.
     */
    fun playVideo(video: Video, item: View) {
        if(sportApp!!.openVideosInWebViewScreen) {
            val settingsActivity = Intent(mActivity, WebViewScreen::class.java)
            val b = Bundle()
            // The page URL is webBaseUrl plus video/ plus the sophoraId, with nothing after video/
            // when the id is missing. The share button below uses the same URL.
            var url = sportApp!!.webBaseUrl + "video/" + if (video?.metaInfo?.sophoraId != null) video.metaInfo?.sophoraId else ""
            b.putString("url", url)
            b.putBoolean("fullscreen", false)
            settingsActivity.putExtras(b)
            mActivity.startActivity(settingsActivity)
        } else {
            // A second tap on the item already playing is ignored, so its player is not rebuilt.
            if (playerActiveItem == item)
                return

            // Closing first hides the previous item's arrows and empties its frame, which has to
            // happen before this item is marked.
            exitPlayer(null)


            // title must be non-null here. The tracked path is the tracking prefix, then
            // bottom-live/ for live videos or bottom/ otherwise, then the title slug.
            if(video.type?.lowercase(Locale.ROOT) == "live")
                sportApp!!.trackView(sportApp!!.trackingPathPrefix + "bottom-live/" + getSlug(video.title!!))
            else
                sportApp!!.trackView(sportApp!!.trackingPathPrefix + "bottom/" + getSlug(video.title!!))

            playerActiveItem = item

            // Shows the first arrow view found in the item, checked in the order item arrow, item
            // 2 arrow, item 3 arrow.
            if (item.findViewById<View>(R.id.bottom_videos_item_arrow) != null)
                item.findViewById<FrameLayout>(R.id.bottom_videos_item_arrow).visibility =
                    View.VISIBLE
            else if (item.findViewById<View>(R.id.bottom_videos_item_2_arrow) != null)
                item.findViewById<FrameLayout>(R.id.bottom_videos_item_2_arrow).visibility =
                    View.VISIBLE
            else if (item.findViewById<View>(R.id.bottom_videos_item_3_arrow) != null)
                item.findViewById<FrameLayout>(R.id.bottom_videos_item_3_arrow).visibility =
                    View.VISIBLE

            (item.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow1")?.visibility =
                View.INVISIBLE
            (item.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow2")?.visibility =
                View.INVISIBLE
            (item.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow3")?.visibility =
                View.INVISIBLE

            // After the row-level arrows are hidden above, only the one matching the item's tag is
            // shown: item1, item2 or item3. Any other tag shows none.
            if (item.tag?.toString().equals("item1"))
                (item.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow1")?.visibility =
                    View.VISIBLE
            else if (item.tag?.toString().equals("item2"))
                (item.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow2")?.visibility =
                    View.VISIBLE
            else if (item.tag?.toString().equals("item3"))
                (item.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow3")?.visibility =
                    View.VISIBLE

            // Inflated without attaching, so the panel can be filled first. It is added to the
            // player frame below, before initPlayerWebView searches it.
            playerView = layoutInflater.inflate(
                R.layout.bottom_videos_detail,
                (item.parent as ConstraintLayout).findViewById<ViewGroup>(R.id.fragment_bottom_videos_player_fl),
                false
            ) as ConstraintLayout

            // Formats the first publication time in the Europe/Paris zone: zero-padded day, full
            // German month name, year, then zero-padded hour and minute joined by a dot, followed
            // by Uhr. Without a date, the time text stays as inflated. OffsetDateTime.parse throws
            // if the string is not an ISO date-time with offset.
            val date: String = (
                    if(video.metaInfo?.firstPublicationDate != null)
                    {
                        val firstPublicationDate: Instant = OffsetDateTime.parse(video.metaInfo!!.firstPublicationDate!!).toInstant()

                        val second = run {
                            var second = firstPublicationDate.atZone(ZoneId.of("Europe/Paris")).second
                            if(second < 10)
                            {
                                "0" + second
                            } else {
                                second.toString()
                            }
                        }

                        run {
                            var day = firstPublicationDate.atZone(ZoneId.of("Europe/Paris")).dayOfMonth
                            if(day < 10)
                            {
                                "0" + day + ". "
                            } else {
                                day.toString() + ". "
                            }
                        } + firstPublicationDate.atZone(ZoneId.of("Europe/Paris")).month.getDisplayName(TextStyle.FULL, Locale.GERMAN) + " " + firstPublicationDate.atZone(ZoneId.of("Europe/Paris")).year + ", " + run {
                            var hour = firstPublicationDate.atZone(ZoneId.of("Europe/Paris")).hour
                            if(hour < 10)
                            {
                                "0" + hour
                            } else {
                                hour.toString()
                            }
                        } + "." + run {
                            var minute = firstPublicationDate.atZone(ZoneId.of("Europe/Paris")).minute
                            if(minute < 10)
                            {
                                "0" + minute
                            } else {
                                minute.toString()
                            }
                        } + " Uhr"
                    } else {
                        ""
                    }
                    )

            if(date.isNotEmpty())
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_time_text).text = date

            // The category is uppercased with the German locale, matching the chip text. A missing
            // category gives empty text.
            playerView!!.findViewById<TextView>(R.id.bottom_video_detail_category_text).text =
                (if (video?.category != null) video.category?.uppercase(Locale.GERMAN) else "")

            if(video.type?.lowercase(Locale.ROOT).equals("live")) {
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_live_text).visibility =
                    View.VISIBLE
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_live_text).typeface =
                    Typeface.createFromAsset(mContext.assets, sportApp!!.liveFont)
            } else {
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_live_text).visibility =
                    View.GONE
            }

            // title must be non-null here as well. An empty title hides the title view.
            if (video.title!!.isEmpty()) {
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_title).visibility =
                    View.GONE
            } else {
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_title).visibility =
                    View.VISIBLE
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_title).text =
                    video.title
            }

            if (video.text != null && video.text!!.isNotEmpty()) {
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_text).visibility =
                    View.VISIBLE
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_text).text =
                    video.text
            } else
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_text).visibility =
                    View.GONE

            // The link row appears only when both link text and URL are non-empty. It is built as
            // an HTML anchor so taps go through LinkMovement to LinkClickListener. From API 24 (N)
            // the legacy HTML mode is passed; below that, the older overload is used.
            if (video.linkText != null && video.linkText!!.isNotEmpty() && video.linkUrl != null && video.linkUrl!!.isNotEmpty()) {
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_linkurl).visibility =
                    View.VISIBLE
                val link = "<a href=\"" + video.linkUrl + "\">" + video.linkText + "</a>"
                val htmlText: Spanned
                htmlText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(link, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(link)
                }

                // trim drops the surrounding whitespace that fromHtml can leave around the anchor.
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_linkurl).text = htmlText.trim()
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_linkurl).movementMethod = LinkMovement(clickListener)
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_linkurl)
                    .setLinkTextColor(Color.parseColor("#466199"))
            } else
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_linkurl).visibility =
                    View.GONE

            if (video.source != null && video.source!!.isNotEmpty()) {
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_source_meta).visibility =
                    View.VISIBLE
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_source_meta).text =
                    video?.source
            } else
                playerView!!.findViewById<TextView>(R.id.bottom_video_detail_source_meta).visibility =
                    View.GONE

            // Shares the video URL as plain text, with the title as EXTRA_TITLE. The chooser
            // starts only if resolveActivity finds a handler for it.
            playerView!!.findViewById<ImageView>(R.id.bottom_videos_detail_share).setOnClickListener {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, sportApp!!.webBaseUrl + "video/" + if (video.metaInfo?.sophoraId != null) video?.metaInfo?.sophoraId else "")
                intent.putExtra(Intent.EXTRA_TITLE, video.title)

                val shareIntent = Intent.createChooser(intent, null)
                if (shareIntent.resolveActivity(mActivity.packageManager) != null) {
                    mActivity.startActivity(shareIntent)
                }
            }

            (item.parent as ConstraintLayout).findViewById<FrameLayout>(R.id.fragment_bottom_videos_player_fl).addView(
                playerView
            )

            // The player is loaded only when the panel contains a WebView. Otherwise the panel
            // stays shown without a player.
            if (initPlayerWebView()) {
                startPlayer(video)
            }
        }
    }
    /**
     * Builds the player URL and loads it. The URL is playerBaseUrl, the nuragoPlayer and
     * adSitePage query values, a close-button flag, an optional ad switch, and a hash route chosen
     * by service and type. Any combination not listed, and the service "mojo", closes the player
     * instead.
     */
    fun startPlayer(video: Video) {
        val nuragoPlayerOverride = "?nuragoPlayer=" + sportApp!!.nuragoPlayer
        val adSitePageOverride = "&adSitePage=" + sportApp!!.adSitePage

        val sharedPref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        var adsPlayer = ""

        // Ads are rationed by a timestamp in the default shared preferences. The first play stores
        // the current time and keeps ads on. Later, if more than videoAdIntervalMinutes minutes
        // have passed, the stamp is renewed and ads stay on; otherwise disableAds=true is
        // appended. With a 10-minute interval, a play 5 minutes after the stamp gives 300 s, which
        // is not over 600, so ads are off.
        if(sharedPref.getLong("lastVideoAdTime", 0L) == 0L)
        {
            val editor: SharedPreferences.Editor = sharedPref.edit()
            editor.putLong("lastVideoAdTime", System.currentTimeMillis())
            editor.commit()
        }
        else
        {
            if(((System.currentTimeMillis() - sharedPref.getLong("lastVideoAdTime", 0L)) / 1000) > (60 * sportApp!!.videoAdIntervalMinutes))
            {
                val editor: SharedPreferences.Editor = sharedPref.edit()
                editor.putLong("lastVideoAdTime", System.currentTimeMillis())
                editor.commit()
            }
            else
            {
                adsPlayer = "&disableAds=true"
            }
        }

        // For "tvthek", live maps to the episode route, segment to the segment route and episode
        // to the sendung route. For "sophora", vod and live both use the sophora route.
        when(video.service)
        {
            "tvthek" -> when(video.type)
            {
                "live" -> playerWebview?.loadUrl(sportApp!!.playerBaseUrl + nuragoPlayerOverride + adSitePageOverride + "&hasCloseButton=true" + adsPlayer + "#/episode/" + video.id)
                "segment" -> playerWebview?.loadUrl(sportApp!!.playerBaseUrl + nuragoPlayerOverride + adSitePageOverride + "&hasCloseButton=true" + adsPlayer + "#/segment/" + video.id)
                "episode" -> playerWebview?.loadUrl(sportApp!!.playerBaseUrl + nuragoPlayerOverride + adSitePageOverride + "&hasCloseButton=true" + adsPlayer + "#/sendung/" + video.id)
                else -> exitPlayer(null)
            }
            "mojo" -> exitPlayer(null)
            "sophora" -> when(video.type)
            {
                "vod" -> playerWebview?.loadUrl(sportApp!!.playerBaseUrl + nuragoPlayerOverride + adSitePageOverride + "&hasCloseButton=true" + adsPlayer + "#/sophora/" + video.id)
                "live" -> playerWebview?.loadUrl(sportApp!!.playerBaseUrl + nuragoPlayerOverride + adSitePageOverride + "&hasCloseButton=true" + adsPlayer + "#/sophora/" + video.id)
                else -> exitPlayer(null)
            }
            else -> exitPlayer(null)
        }
    }

    /**
     * Leaves fullscreen first if the chrome client is showing a custom view, ignoring any failure
     * there. It then tells the page it is disappearing, pauses all media, blanks and destroys the
     * WebView and drops the reference.
     */
    fun killPlayer()
    {
        try {
            if (webviewChromeClient != null && webviewChromeClient!!.inCustomView) {
                webviewChromeClient!!.onHideCustomView()
            }
        } catch (ex: Exception){}

        if(playerWebview != null) {
            // The event and the pause scripts run in the current page before about:blank replaces
            // it, so the page receives them before it unloads.
            playerWebview!!.loadUrl("javascript: window.dispatchEvent(new CustomEvent('didDisappear'));")
            playerWebview!!.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }")
            playerWebview!!.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }")
            playerWebview!!.clearHistory()
            playerWebview!!.loadUrl("about:blank")
            playerWebview!!.onPause()
            playerWebview!!.removeAllViews()
            playerWebview!!.destroy()
        }
        playerWebview = null

        videoIsPlaying = false
    }
    /**
     * Pauses all audio and video and the WebView itself. Unlike killPlayer, it keeps the page
     * loaded so playback can continue.
     */
    fun pausePlayer()
    {
        if (playerWebview != null) {
            playerWebview!!.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }")
            playerWebview!!.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }")
            playerWebview!!.onPause()
        }
    }
    /**
     * Tears down the player in a fixed order. It destroys the WebView, drops the chrome client and
     * stops the poll, nulling its handler so the runnable stops reposting. Then it empties the
     * player frame, hides the active item's arrows, shows the page message and finally runs a
     * rebuild deferred by reloadLayout.
     */
    fun exitPlayer(message: String?) {
        killPlayer()
        webviewChromeClient = null

        if(videoPlayingHandler != null && videoPlayingRunnable != null) {
            videoPlayingHandler!!.removeCallbacks(videoPlayingRunnable!!)
        }

        videoPlayingHandler = null
        videoPlayingRunnable = null

        if(playerView != null) {
            (playerView!!.parent as FrameLayout).removeAllViews()
            playerView = null
        }

        if(playerActiveItem != null) {
            var arrowContainer: FrameLayout? = null

            if (playerActiveItem!!.findViewById<FrameLayout>(R.id.bottom_videos_item_arrow) != null)
                arrowContainer = playerActiveItem!!.findViewById<FrameLayout>(R.id.bottom_videos_item_arrow)
            else if (playerActiveItem!!.findViewById<FrameLayout>(R.id.bottom_videos_item_2_arrow) != null)
                arrowContainer =
                    playerActiveItem!!.findViewById<FrameLayout>(R.id.bottom_videos_item_2_arrow)
            else if (playerActiveItem!!.findViewById<FrameLayout>(R.id.bottom_videos_item_3_arrow) != null)
                arrowContainer =
                    playerActiveItem!!.findViewById<FrameLayout>(R.id.bottom_videos_item_3_arrow)

            if (arrowContainer != null)
                arrowContainer.visibility = View.GONE

            (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow1")?.visibility = View.GONE
            (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow2")?.visibility = View.GONE
            (playerActiveItem?.parent as ConstraintLayout).findViewWithTag<ConstraintLayout>("arrow3")?.visibility = View.GONE

            playerActiveItem = null
        }

        if (!message.isNullOrEmpty())
            // A non-empty message from the page is shown as a toast.
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

        // needsLayout is cleared before initVideos, which calls reset and so exitPlayer again;
        // with the flag already false, that nested call does not rebuild a second time.
        // currentVideos, possibly a category subset, becomes the new input list.
        if(needsLayout && currentVideos != null)
        {
            needsLayout = false
            initVideos(currentVideos!!, videosToShow, categoriesOrdered)
        }
    }

    /**
     * Rebuilds now, or, while the bridge reports playback, leaves the rebuild to exitPlayer.
     * Rebuilding runs reset, which would otherwise end the running video.
     */
    fun reloadLayout()
    {
        if(videoIsPlaying)
            needsLayout = true
        else if(currentVideos != null)
        {
            needsLayout = false
            initVideos(currentVideos!!, videosToShow, categoriesOrdered)
        }
    }

    /**
     * Picks 2 columns below 600dp of screen width and 3 otherwise. It sets widths, margins and
     * paddings for the outer container, the filter strip and both sections, then the header font
     * and text. The new column count reaches the grid only on the next initVideos or reloadLayout.
     */
    fun initLayout(layoutChanged: Boolean, layoutType: Int, itemSize: Int)
    {
        columnsToShow = if(sportApp!!.getScreenWidthDp() < 600) 2 else 3

        rootView?.findViewById<FrameLayout>(R.id.fragment_bottom_videos_container)?.setBackgroundColor(resources.getColor(R.color.grey_100))
        // With layoutChanged, the outer width is layoutType plus 8, converted as dp. layoutType 0
        // gives a full-width filter with 8dp padding on every side. Any other value gives a filter
        // itemSize dp wide, offset 8dp from the left.
        if(layoutChanged) {
            rootView?.findViewById<FrameLayout>(R.id.fragment_bottom_videos_container)?.layoutParams?.width =
                sportApp!!.dpToPx(layoutType + 8)
            (rootView?.findViewById<FrameLayout>(R.id.fragment_bottom_videos_container)
                ?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                0,
                0,
                0,
                0
            )

            if (layoutType == 0) {
                filterContainer?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                filterContainer?.setPadding(
                    sportApp!!.dpToPx(8),
                    sportApp!!.dpToPx(8),
                    sportApp!!.dpToPx(8),
                    sportApp!!.dpToPx(8)
                )
                (filterContainer?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    sportApp!!.dpToPx(8),
                    0,
                    0
                )

                //Container
                (container1?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    0,
                    sportApp!!.dpToPx(8),
                    0,
                    0
                )
                (container2?.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 0, 0, 0)

            } else {
                filterContainer?.layoutParams?.width = sportApp!!.dpToPx(itemSize)
                filterContainer?.setPadding(0, sportApp!!.dpToPx(8), 0, sportApp!!.dpToPx(8))
                (filterContainer?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    sportApp!!.dpToPx(8),
                    sportApp!!.dpToPx(8),
                    0,
                    0
                )

                //Container
                (container1?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    sportApp!!.dpToPx(8),
                    sportApp!!.dpToPx(8),
                    0,
                    0
                )
                (container2?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                    sportApp!!.dpToPx(8),
                    0,
                    0,
                    0
                )
            }
        } else {
            // Without layoutChanged, the outer container gets a fixed 26dp width and a 66dp left
            // margin. The filter and both sections use the itemSize width with an 8dp left offset.
            rootView?.findViewById<FrameLayout>(R.id.fragment_bottom_videos_container)?.layoutParams?.width = sportApp!!.dpToPx(26)
            (rootView?.findViewById<FrameLayout>(R.id.fragment_bottom_videos_container)?.layoutParams as ConstraintLayout.LayoutParams).setMargins(sportApp!!.dpToPx(10 + 56), 0, 0, 0)

            filterContainer?.layoutParams?.width = sportApp!!.dpToPx(itemSize)
            (filterContainer?.layoutParams as ConstraintLayout.LayoutParams).setMargins(sportApp!!.dpToPx(8), sportApp!!.dpToPx(8), 0, 0)
            filterContainer?.setPadding(0, sportApp!!.dpToPx(8), 0, sportApp!!.dpToPx(8))

            //Container
            (container1?.layoutParams as ConstraintLayout.LayoutParams).setMargins(sportApp!!.dpToPx(8), sportApp!!.dpToPx(8), 0, 0)
            (container2?.layoutParams as ConstraintLayout.LayoutParams).setMargins(sportApp!!.dpToPx(8), 0, 0, 0)
        }

        (container1?.layoutParams)?.width = sportApp!!.dpToPx(itemSize)
        (container2?.layoutParams)?.width = sportApp!!.dpToPx(itemSize)

        // The header font is loaded from assets on every call and applied only if the header view
        // exists.
        val appHeader: Typeface? = Typeface.createFromAsset(mContext.assets, sportApp!!.headerFont)

        val bottomHeader = rootView?.findViewById<TextView>(R.id.fragment_bottom_videos_header)
        if(bottomHeader != null) {
            bottomHeader!!.typeface = appHeader
            bottomHeader!!.text = sportApp!!.bottomVideosHeader
        }
    }
}
