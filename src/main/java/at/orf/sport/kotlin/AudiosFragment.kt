/*
 * Shows a list of audio items in two stacked containers and plays a tapped item inline with a
 * media3 ExoPlayer. The second container can be opened and closed with the more and less buttons.
 * initAudios stores the list, reset clears the old rows and player, and loadAudios inflates one
 * row per item; initLayout and reloadLayout set widths, margins and row padding from the ticker
 * width mode. A tap runs loadAudio, which builds a player view under the row and starts one of
 * three Retrofit lookups chosen by the item's target type. playAudio takes a stream address, fills
 * its placeholders and starts playback, while exitPlayer undoes all of this state.
 */
package at.orf.sport.kotlin

import models.AudioTargetType
import models.AudioTarget
import models.BroadcastItemResponse
import models.ClipResponse
import models.CollectionItem
import models.EpisodeResponse
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import at.orf.sport.R
import at.orf.sport.SportApp
import at.orf.sport.activities.WebViewScreen
import java.time.Instant
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import java.util.UUID
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call

class AudiosFragment : Fragment() {

    /**
     * Set in onAttach and used for asset fonts and for building the ExoPlayer.
     */
    private lateinit var mContext: Context
    /**
     * Set in onCreateView; as a lateinit it throws if read before the view is created, so every
     * method that reads app settings needs that step done first.
     */
    private lateinit var sportApp: SportApp
    private lateinit var mActivity: Activity
    /**
     * Holds the first audiosVisibleCount rows, which are always shown once loaded.
     */
    private var container1: LinearLayoutCompat? = null
    /**
     * Holds the remaining rows; it stays hidden until showContainer2 makes it visible.
     */
    private var container2: LinearLayoutCompat? = null
    private var moreButton: ConstraintLayout? = null
    private var lessButton: ConstraintLayout? = null
    private var rootView: View? = null

    /**
     * The list last passed to initAudios; loadAudios indexes it by position to fill both
     * containers.
     */
    private var currentAudios: List<CollectionItem>? = null
    private var exoPlayer: ExoPlayer? = null
    /**
     * Follows the player's isPlaying callbacks and is cleared by resetMediaPlayer.
     */
    private var audioIsPlaying: Boolean = false
    /**
     * Stored by initLayout and read when rows are built or re-padded, so it picks 12 dp or 49 dp
     * of start padding.
     */
    private var tickerFullWidth: Boolean = false
    /**
     * The inflated player controls for the current item; it is null whenever nothing is open.
     */
    private var playerView: ConstraintLayout? = null
    /**
     * The tapped row body that owns the open player; loadAudio compares against it so a second tap
     * on the same row closes the player.
     */
    private var playerActiveItem: View? = null

    /**
     * Together with audioPlayingRunnable this drives the 500 ms progress polling that playAudio
     * starts and exitPlayer stops.
     */
    private var audioPlayingHandler: Handler? = null
    private var audioPlayingRunnable: Runnable? = null

    /**
     * The three pending lookups are kept so that exitPlayer, onPause and a new fetch can cancel
     * them before a late answer arrives.
     */
    private var bcItemRequest: Call<BroadcastItemResponse>? = null
    private var uploadRequest: Call<ClipResponse>? = null
    private var episodeRequest: Call<EpisodeResponse>? = null
    
    private fun exitPlayerOnTap(view: View) {
        exitPlayer()
    }

    private fun loadAudioOnTap(h: CollectionItem, view: View) {
        loadAudio(h, view)
    }

    private fun pausePlayerClick(view: View) {
        pausePlayer()
    }

    private fun playerPlayClick(view: View) {
        playPlayer()
    }

    private fun hideContainer2Click(view: View) {
        hideContainer2()
    }

    private fun showContainer2Click(view: View) {
        showContainer2()
    }

    /**
     * Builds a plain-text share with the web address webBaseUrl + "audio/" + id and the item
     * title, and only starts the chooser when some activity can handle it; a missing id gives an
     * address ending in "audio/".
     */
    private fun shareAudio(h: CollectionItem, view: View) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, sportApp.webBaseUrl + "audio/" + (h.id ?: ""))
            putExtra(Intent.EXTRA_TITLE, h.content?.title.orEmpty())
            type = "text/plain"
        }

        val shareIntent: Intent = Intent.createChooser(sendIntent, null)

        if (shareIntent.resolveActivity(mActivity.packageManager) != null) {
            mActivity.startActivity(shareIntent)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cached here because initLayout, loadAudios and loadAudio all read settings and fonts
        // from the application object.
        sportApp = requireActivity().application as SportApp
        mActivity = requireActivity()
        rootView = inflater.inflate(R.layout.audio, container, false)
        return rootView
    }

    /**
     * Looks up the containers and the more and less buttons, gives them the button font and wires
     * them to showContainer2 and hideContainer2.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        container1 = rootView?.findViewById(R.id.audios)
        container2 = rootView?.findViewById(R.id.audios2)
        moreButton = rootView?.findViewById(R.id.audios_more)
        moreButton?.findViewById<TextView>(R.id.audios_more_label)?.typeface = Typeface.createFromAsset(mContext.assets, sportApp.buttonFont)
        moreButton?.setOnClickListener { this@AudiosFragment.showContainer2Click(it) }
        lessButton = rootView?.findViewById(R.id.audios_less)
        lessButton?.findViewById<TextView>(R.id.audios_less_label)?.typeface = Typeface.createFromAsset(mContext.assets, sportApp.buttonFont)
        lessButton?.setOnClickListener { this@AudiosFragment.hideContainer2Click(it) }
    }

    /**
     * reset runs before loadAudios so that rows and any open player from an earlier list are
     * removed rather than added to.
     */
    fun initAudios(audios: List<CollectionItem>) {
        currentAudios = audios
        reset()
        loadAudios()
    }

    /**
     * Must run after onViewCreated, because it reads the views found there; a null container fails
     * the layout-params cast.
     */
    fun initLayout(tickerFullWidth: Boolean, startPadding: Int, tileWidth: Int) {

        this.tickerFullWidth = tickerFullWidth

        rootView?.findViewById<FrameLayout>(R.id.audio_label_meta)?.setBackgroundColor(resources.getColor(R.color.background))

        // Full width: the label column is startPadding + 8 dp wide with no margin, so startPadding
        // 16 gives 24 dp.
        if (tickerFullWidth == true) {

            rootView?.findViewById<FrameLayout>(R.id.audio_label_meta)?.layoutParams?.width = sportApp.dpToPx(startPadding + 8)
            (rootView?.findViewById<FrameLayout>(R.id.audio_label_meta)?.layoutParams as ConstraintLayout.LayoutParams).setMargins(0,0,0,0)

            // With no start padding the rows sit flush with the left edge; otherwise both
            // containers are moved in by 8 dp.
            if (startPadding == 0) {
                (container1?.layoutParams as ConstraintLayout.LayoutParams).setMargins(0,sportApp.dpToPx(8),0,0)
                (container2?.layoutParams as ConstraintLayout.LayoutParams).setMargins(0,0,0,0)

            } else {
                (container1?.layoutParams as ConstraintLayout.LayoutParams).setMargins(sportApp.dpToPx(8),sportApp.dpToPx(8),0,0)
                (container2?.layoutParams as ConstraintLayout.LayoutParams).setMargins(sportApp.dpToPx(8),0,0, 0)
            }
        }
        else {
            // Narrow mode: a 26 dp label column placed 66 dp from the start, with both containers
            // indented 8 dp.
            rootView?.findViewById<FrameLayout>(R.id.audio_label_meta)?.layoutParams?.width = sportApp.dpToPx(26)
            (rootView?.findViewById<FrameLayout>(R.id.audio_label_meta)?.layoutParams as ConstraintLayout.LayoutParams).setMargins(sportApp.dpToPx(66),0,0,0)

            (container1?.layoutParams as ConstraintLayout.LayoutParams).setMargins(sportApp.dpToPx(8),sportApp.dpToPx(8),0,0)
            (container2?.layoutParams as ConstraintLayout.LayoutParams).setMargins(sportApp.dpToPx(8),0,0,0)
        }

        // Both containers get the same tile width, so rows in the second container line up with
        // the first.
        container1?.layoutParams?.width = sportApp.dpToPx(tileWidth)
        container2?.layoutParams?.width = sportApp.dpToPx(tileWidth)

        val tf: Typeface = Typeface.createFromAsset(mContext.assets, sportApp.labelFont)

        rootView?.findViewById<TextView>(R.id.audio_label_meta_label)?.let {
            it.typeface = tf
            it.text = sportApp.audiosLabel
        }
    }

    /**
     * Stops playback and empties both containers; the buttons are hidden here, and loadAudios
     * shows the more button again if needed.
     */
    fun reset() {
        exitPlayer()

        container1?.removeAllViews()
        container1?.visibility = GONE
        container2?.removeAllViews()
        container2?.visibility = GONE

        moreButton?.visibility = GONE
        lessButton?.visibility = GONE
    }

    /**
     * Re-applies the row padding after tickerFullWidth changes, using the same 12 dp or 49 dp
     * values loadAudios used when it built the rows.
     */
    fun reloadLayout() {
        container1?.iterator()?.forEach { v ->

            if (tickerFullWidth) {
                v.findViewById<ConstraintLayout>(R.id.audio_item_body).setPadding(sportApp.dpToPx(12),0,0,0)
                v.findViewById<FrameLayout>(R.id.audio_buttons)?.setPadding(sportApp.dpToPx(12), 0,sportApp.dpToPx(12),0)
            } else {
                v.findViewById<ConstraintLayout>(R.id.audio_item_body).setPadding(sportApp.dpToPx(49),0,0,0)
                v.findViewById<FrameLayout>(R.id.audio_buttons)?.setPadding(sportApp.dpToPx(49), 0,sportApp.dpToPx(12),0)
            }
        }

        container2?.iterator()?.forEach { v ->
            if (tickerFullWidth) {
                v.findViewById<ConstraintLayout>(R.id.audio_item_body).setPadding(sportApp.dpToPx(12),0,0,0)
            } else {
                v.findViewById<ConstraintLayout>(R.id.audio_item_body).setPadding(sportApp.dpToPx(49),0,0,0)
            }
        }
    }

    /**
     * Does nothing until both container1 and the list exist. For 5 items with audiosVisibleCount
     * 3, indices 0 to 2 go into container1, 3 and 4 into container2, and the more button is shown.
     */
    fun loadAudios() {
        if (container1 != null && currentAudios != null) {
            if (currentAudios?.size!! > sportApp.audiosVisibleCount) {
                moreButton?.visibility = VISIBLE
            }
            else {
                moreButton?.visibility = GONE
            }

            // Loops over the visible count rather than the list size, so the size check below
            // skips slots when the list is shorter.
            for (i in 0 until sportApp.audiosVisibleCount) {
                if (currentAudios?.size!! > i) {
                    val v: View = layoutInflater.inflate(R.layout.audio_item, container1, false)
                    v.findViewById<TextView>(R.id.audio_item_title).text = currentAudios?.get(i)?.content?.title.orEmpty()
                    v.findViewById<TextView>(R.id.audio_item_title).typeface = Typeface.createFromAsset(mContext.assets, sportApp.titleFont)
                    v.findViewById<TextView>(R.id.audio_item_meta_label).text = formatDuration(currentAudios?.get(i)?.content?.duration)
                    v.findViewById<TextView>(R.id.audio_item_meta_label).typeface = Typeface.createFromAsset(mContext.assets, "fonts/ORFUniversalCondTX_A_TFRegular.ttf")
                    v.findViewById<ImageView>(R.id.audio_item_close).setOnClickListener { this@AudiosFragment.exitPlayerOnTap(it) }
                    // Captured per row so each click listener holds its own item and not the loop
                    // index.
                    val audio: CollectionItem = currentAudios?.get(i)!!
                    // Clicks go on the body, and loadAudio relies on that: it inserts the player
                    // into the audio_buttons frame of the body's parent.
                    v.findViewById<ConstraintLayout>(R.id.audio_item_body).setOnClickListener { this@AudiosFragment.loadAudioOnTap(audio, it) }

                    if (tickerFullWidth) {
                        v.findViewById<ConstraintLayout>(R.id.audio_item_body).setPadding(sportApp.dpToPx(12), 0 ,0, 0)
                        v.findViewById<FrameLayout>(R.id.audio_buttons).setPadding(sportApp.dpToPx(12), 0,sportApp.dpToPx(12),0)
                    } else {
                        v.findViewById<ConstraintLayout>(R.id.audio_item_body).setPadding(sportApp.dpToPx(49), 0 ,0, 0)
                        v.findViewById<FrameLayout>(R.id.audio_buttons).setPadding(sportApp.dpToPx(49), 0,sportApp.dpToPx(12),0)
                    }

                    container1?.addView(v)
                }
            }

            // container1 is shown even when the visible count is zero and it therefore stays
            // empty.
            container1?.visibility = VISIBLE

            // Rows past the visible count are built at once but stay hidden inside container2
            // until the more button is tapped.
            if (currentAudios?.size!! > sportApp.audiosVisibleCount) {
                for (i in sportApp.audiosVisibleCount until currentAudios?.size!!) {
                    val v: View = layoutInflater.inflate(R.layout.audio_item, container2, false)
                    v.findViewById<TextView>(R.id.audio_item_title).text = currentAudios?.get(i)?.content?.title.orEmpty()
                    v.findViewById<TextView>(R.id.audio_item_title).typeface = Typeface.createFromAsset(mContext.assets, sportApp.titleFont)
                    v.findViewById<TextView>(R.id.audio_item_meta_label).text = formatDuration(currentAudios?.get(i)?.content?.duration)
                    v.findViewById<TextView>(R.id.audio_item_meta_label).typeface = Typeface.createFromAsset(mContext.assets, "fonts/ORFUniversalCondTX_A_TFRegular.ttf")
                    v.findViewById<ImageView>(R.id.audio_item_close).setOnClickListener { this@AudiosFragment.exitPlayerOnTap(it) }
                    val audio: CollectionItem = currentAudios?.get(i)!!
                    v.findViewById<ConstraintLayout>(R.id.audio_item_body).setOnClickListener { this@AudiosFragment.loadAudioOnTap(audio, it) }

                    if (tickerFullWidth) {
                        v.findViewById<ConstraintLayout>(R.id.audio_item_body).setPadding(sportApp.dpToPx(12),0,0,0)
                        v.findViewById<FrameLayout>(R.id.audio_buttons).setPadding(sportApp.dpToPx(12), 0,sportApp.dpToPx(12),0)
                    } else {
                        v.findViewById<ConstraintLayout>(R.id.audio_item_body).setPadding(sportApp.dpToPx(49),0,0,0)
                        v.findViewById<FrameLayout>(R.id.audio_buttons).setPadding(sportApp.dpToPx(49), 0,sportApp.dpToPx(12),0)
                    }

                    container2?.addView(v)
                }
            }
        }
    }

    /**
     * The player view sits in audio_buttons, inside the row root, inside a container, which is why
     * three getParent steps are compared with container2. Playback is closed when its row is about
     * to be hidden.
     */
    fun hideContainer2() {
        try {
            // Any failure in this check is ignored, and the container is collapsed either way.
            if (container2 != null && playerView != null && playerView?.getParent()?.getParent()?.getParent() == container2) {
                exitPlayer()
            }
        } catch (e : Exception) {
        }

        container2?.visibility = GONE
        moreButton?.visibility = VISIBLE
        lessButton?.visibility = GONE
    }

    /**
     * Only toggles visibility, because the rows already exist from loadAudios.
     */
    fun showContainer2() {
        container2?.visibility = VISIBLE
        moreButton?.visibility = GONE
        lessButton?.visibility = VISIBLE
    }

    /**
     * Either opens the item's web page in WebViewScreen or sets up an inline player for it. Only
     * one player exists at a time, so any previous one is closed first.
     */
    fun loadAudio(collectionItem: CollectionItem, item: View) {

        // In web view mode nothing is tracked and no player state changes.
        if (sportApp.audiosInWebView) {
            val webIntent = Intent(mActivity, WebViewScreen::class.java)
            val bundle: Bundle = Bundle()
            bundle.putString("url", sportApp.webBaseUrl + "audio/" + (collectionItem.id ?: ""))
            bundle.putBoolean("fullscreen", false)
            webIntent.putExtras(bundle)
            mActivity.startActivity(webIntent)
            return
        }

        // A second tap on the row that is playing works as a toggle and just closes the player.
        if (playerActiveItem == item) {
            exitPlayer()
            return
        }

        exitPlayer()

        // Reports a view named by the tracking prefix plus the title slug, so "Ski: Größter Sieg"
        // is reported as the prefix followed by "ski-groesster-sieg".
        sportApp.trackView(sportApp.audioTrackingPrefix + getSlug(collectionItem.content?.title.orEmpty()))

        // These row changes are undone one by one in exitPlayer, so the two places must stay in
        // step.
        playerActiveItem = item

        item.findViewById<ImageView>(R.id.audio_item_share).visibility = GONE
        playerActiveItem!!.findViewById<TextView>(R.id.audio_item_meta_label).visibility = GONE
        playerActiveItem!!.findViewById<TextView>(R.id.audio_item_title).setTextColor(Color.parseColor("#000000"))
        playerActiveItem!!.findViewById<ImageView>(R.id.audio_item_close).visibility = VISIBLE

        // The player is inflated into the audio_buttons frame that sits beside the tapped body in
        // the same row root.
        playerView = layoutInflater.inflate(R.layout.audio_player_item, (item.parent as ConstraintLayout).findViewById<ViewGroup>(R.id.audio_buttons), false) as ConstraintLayout
        // Uses the item's own programTitle, then the content's, and otherwise keeps the layout's
        // text.
        val podQ = if (collectionItem.programTitle.isNullOrEmpty().not()) collectionItem.programTitle
              else if (collectionItem.content?.programTitle.isNullOrEmpty().not()) collectionItem.content?.programTitle
              else null
        if (podQ != null) {
            playerView?.findViewById<TextView>(R.id.audios_more_player_title_box)?.text = podQ
        }
        playerView?.findViewById<TextView>(R.id.audios_more_player_duration)?.text = formatDuration(collectionItem.content?.duration)

        // Starts empty, so the date line is hidden when no air date is given.
        var dateText: String? = ""

        val airDate: String? = collectionItem.content?.airDate
        if (airDate != null) {

            // Instant.parse needs an ISO-8601 instant ending in a zone marker; other text throws
            // here and stops the setup.
            val instant: Instant = Instant.parse(airDate)

            // Day, hour, minute and second are zero-padded to two digits in the Europe/Paris zone,
            // so day 5 at 9:07 gives "05. " and "09"."07". The seconds are computed but not used
            // in the text.
            val day: String = if (instant.atZone(ZoneId.of("Europe/Paris")).dayOfMonth < 10 ) "0" + instant.atZone(ZoneId.of("Europe/Paris")).dayOfMonth + ". " else instant.atZone(ZoneId.of("Europe/Paris")).dayOfMonth.toString() + ". "
            val year : String = instant.atZone(ZoneId.of("Europe/Paris")).year.toString()
            val hour : String = if (instant.atZone(ZoneId.of("Europe/Paris")).hour < 10) "0" + instant.atZone(ZoneId.of("Europe/Paris")).hour else instant.atZone(ZoneId.of("Europe/Paris")).hour.toString()
            val min: String = if (instant.atZone(ZoneId.of("Europe/Paris")).minute < 10) "0" + instant.atZone(ZoneId.of("Europe/Paris")).minute else instant.atZone(ZoneId.of("Europe/Paris")).minute.toString()
            val sec : String = if (instant.atZone(ZoneId.of("Europe/Paris")).second < 10 ) "0" + instant.atZone(ZoneId.of("Europe/Paris")).second else instant.atZone(ZoneId.of("Europe/Paris")).second.toString()

            // The month is written out in full in German, and the text has the form "05. <month>
            // <year>, 09.07 Uhr".
            dateText =
                day + instant.atZone(ZoneId.of("Europe/Paris")).month.getDisplayName(TextStyle.FULL, Locale.GERMAN) + " " + year + ", " + hour + "." + min + " Uhr"
            playerView?.findViewById<TextView>(R.id.audios_more_player_date)?.text = dateText
        }

        if (!dateText.isNullOrEmpty()) {
            playerView?.findViewById<TextView>(R.id.audios_more_player_date)?.visibility = VISIBLE
        } else {
            playerView?.findViewById<TextView>(R.id.audios_more_player_date)?.visibility = GONE
        }

        playerView?.findViewById<TextView>(R.id.audios_more_player_current)?.typeface = Typeface.createFromAsset(mContext.assets, "fonts/ORFUniversalCondTX_A_TFRegular.ttf")
        playerView?.findViewById<TextView>(R.id.audios_more_player_duration)?.typeface = Typeface.createFromAsset(mContext.assets, "fonts/ORFUniversalCondTX_A_TFRegular.ttf")
        // The play and wait images act as play and pause; the view with the stop id starts a share
        // of this item.
        playerView?.findViewById<ImageView>(R.id.audios_more_player_button)?.setOnClickListener { this@AudiosFragment.playerPlayClick(it) }
        playerView?.findViewById<ImageView>(R.id.audios_more_player_button_wait)?.setOnClickListener { this@AudiosFragment.pausePlayerClick(it) }
        playerView?.findViewById<ImageView>(R.id.audios_more_player_stop)?.setOnClickListener { this@AudiosFragment.shareAudio(collectionItem, it) }

        playerView?.findViewById<SeekBar>(R.id.audios_more_player_progress)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Seeking only happens when the drag ends. The bar's max and progress are both in
            // milliseconds, set in the READY handler and setProgress, so progress passes straight
            // to seekTo.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                exoPlayer?.seekTo((seekBar?.progress ?: 0).toLong())
            }
        })

        (item.parent as ConstraintLayout).findViewById<FrameLayout>(R.id.audio_buttons).addView(playerView)

        // Each target type needs its own parameters, and missing ones show the error toast, which
        // also closes the player just built.
        val target : AudioTarget? = collectionItem.target

        when(target?.type) {
            AudioTargetType.BROADCAST_ITEM -> {
                val targetId : Int? = collectionItem.target?.params?.id
                val targetStation: String? = collectionItem.target?.params?.station

                // A broadcast item needs both an id and a non-empty station, because the station
                // is substituted into the service address.
                if (targetId != null && targetStation != null && targetStation.isEmpty().not()) {
                    fetchBroadcastItem(targetId, targetStation)
                } else {
                    showPlayError()
                }
            }
            AudioTargetType.EPISODE -> {
                val targetGuid: String? = collectionItem.target?.params?.guid

                if (targetGuid != null && targetGuid.isEmpty().not()) {
                    fetchEpisode(targetGuid)
                } else {
                    showPlayError()
                }
            }
            AudioTargetType.UPLOAD -> {
                val targetId : Int? = collectionItem.target?.params?.id

                if (targetId != null) {
                    fetchUpload(targetId)
                } else {
                    showPlayError()
                }
            }
            else -> {
                showPlayError()
            }
        }
    }

    fun setAudioIsPlaying(audioIsPlaying: Boolean) {
        this.audioIsPlaying = audioIsPlaying
    }

    fun getAudioIsPlaying(): Boolean {
        return audioIsPlaying
    }

    /**
     * current is in milliseconds; it drives both the time label, via formatDuration, and the seek
     * bar position.
     */
    fun setProgress(current: Int?, total: Int?) {
        playerView?.findViewById<TextView>(R.id.audios_more_player_current)?.text = formatDuration(current?.toLong())
        playerView?.findViewById<SeekBar>(R.id.audios_more_player_progress)?.progress = current ?: 0
    }

    /**
     * The three show methods switch between the loading indicator, the play image and the pause
     * image. The images use INVISIBLE rather than GONE so the layout keeps its space.
     */
    fun showLoadingButton() {
        playerView?.findViewById<ConstraintLayout>(R.id.audios_more_player_loading)?.visibility = VISIBLE
        playerView?.findViewById<ImageView>(R.id.audios_more_player_button)?.visibility = View.INVISIBLE
        playerView?.findViewById<ImageView>(R.id.audios_more_player_button_wait)?.visibility = View.INVISIBLE
    }

    fun showPauseButton() {
        playerView?.findViewById<ConstraintLayout>(R.id.audios_more_player_loading)?.visibility = GONE
        playerView?.findViewById<ImageView>(R.id.audios_more_player_button)?.visibility = View.INVISIBLE
        playerView?.findViewById<ImageView>(R.id.audios_more_player_button_wait)?.visibility = VISIBLE
    }

    fun showPlayButton() {
        playerView?.findViewById<ConstraintLayout>(R.id.audios_more_player_loading)?.visibility = GONE
        playerView?.findViewById<ImageView>(R.id.audios_more_player_button)?.visibility = VISIBLE
        playerView?.findViewById<ImageView>(R.id.audios_more_player_button_wait)?.visibility = View.INVISIBLE
    }

    /**
     * Closes the player after the toast, so a failed lookup or a missing stream address leaves no
     * empty controls behind.
     */
    fun showPlayError() {
        val toast = Toast.makeText(requireContext(), "Dieses Element kann momentan nicht abgespielt werden.", Toast.LENGTH_SHORT)
        toast.show()
        exitPlayer()
    }

    /**
     * Turns a stream template into a playable address and starts playback. The progress polling,
     * the listener and the ExoPlayer are created here and released only by exitPlayer or
     * resetMediaPlayer.
     */
    fun playAudio(urlPath: String?) {
        if (urlPath.isNullOrEmpty()) {
            showPlayError()
            return
        }
        var playUrl: String = urlPath
        // A random listener id is created once and stored in the default preferences; later calls
        // read it back, so every stream from this install carries the same userid.
        val playUserId: String? = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("orfat_player_uuid", null) ?: run {
            val editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
            editor?.putString("orfat_player_uuid", UUID.randomUUID().toString())
            editor?.commit()
            PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("orfat_player_uuid", "notavailable")
        }

        // Fills the placeholders: shoutcast is fixed to 0, player is the app's player name,
        // referer is removed and userid is appended. Placeholders that are missing from the
        // address are left as they are.
        playUrl = playUrl.replace("{&shoutcast}", "&shoutcast=0")
        playUrl = playUrl.replace("{&player}", "&player=" + sportApp.playerName)
        playUrl = playUrl.replace("{&referer}", "")
        playUrl = playUrl.replace("{&userid}", "&userid=" + playUserId)

        audioPlayingHandler = Handler(Looper.getMainLooper())
        // Re-posts itself every 500 ms to update the time label and seek bar; any exception ends
        // the loop quietly, because it is not re-posted.
        audioPlayingRunnable = Runnable {
            try {
                setProgress(exoPlayer?.currentPosition?.toInt(), exoPlayer?.duration?.toInt())
                audioPlayingHandler?.postDelayed(audioPlayingRunnable!!, 500)
            } catch (e : Exception) {
            }
        }
        audioPlayingHandler!!.postDelayed(audioPlayingRunnable!!, 500)

        // playWhenReady starts playback as soon as prepare has buffered enough, with no extra tap
        // needed.
        exoPlayer = ExoPlayer.Builder(mContext).build()
        exoPlayer?.playWhenReady = true

        exoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        // Duration and position are only known once the player is READY, so the
                        // seek bar and time labels are shown here rather than at setup.
                        playerView?.findViewById<SeekBar>(R.id.audios_more_player_progress)?.max = exoPlayer?.duration?.toInt() ?: 0
                        playerView?.findViewById<SeekBar>(R.id.audios_more_player_progress)?.progress = exoPlayer?.currentPosition?.toInt() ?: 0
                        playerView?.findViewById<SeekBar>(R.id.audios_more_player_progress)?.visibility = VISIBLE
                        playerView?.findViewById<TextView>(R.id.audios_more_player_current)?.visibility = VISIBLE
                        playerView?.findViewById<TextView>(R.id.audios_more_player_duration)?.visibility = VISIBLE
                    }
                    // Both the end of the stream and any playback error close the whole player, as
                    // the close button does.
                    Player.STATE_ENDED -> {
                        exitPlayer()
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                exitPlayer()
            }

            // When isPlaying is false but the player still reports playing, the loading indicator
            // is shown; otherwise the play button returns and the screen may turn off again.
            override fun onIsPlayingChanged(isPlaying :Boolean) {
                if (isPlaying) {
                    setAudioIsPlaying(true)
                    playerView?.keepScreenOn = true
                    showPauseButton()
                } else {
                    if (exoPlayer?.isPlaying == true) {
                        playerView?.keepScreenOn = true
                        setAudioIsPlaying(true)
                        showLoadingButton()
                    } else {
                        playerView?.keepScreenOn = false
                        setAudioIsPlaying(false)
                        showPlayButton()
                    }
                }
            }
        })

        val mediaItem = MediaItem.fromUri(playUrl)

        exoPlayer?.setMediaItem(mediaItem)
        exoPlayer?.prepare()
    }

    /**
     * Stops and releases the ExoPlayer and clears its reference, so later calls such as
     * pausePlayer do nothing; the views are left for exitPlayer to remove.
     */
    fun resetMediaPlayer() {
        setAudioIsPlaying(false)

        if (exoPlayer != null) {
            exoPlayer?.stop()
            exoPlayer?.release()
            exoPlayer = null
        }

        playerView?.keepScreenOn = false
    }

    /**
     * Can be called repeatedly or with nothing open, because every step checks for null first. A
     * lookup still pending is cancelled, so its late answer starts no player. The player is
     * released before the polling callback is removed and before the views are torn down.
     */
    fun exitPlayer() {
        // Lookups are cancelled before the player is reset.
        bcItemRequest?.cancel()
        uploadRequest?.cancel()
        episodeRequest?.cancel()
        resetMediaPlayer()

        // Without removing the callback, the runnable would keep re-posting itself after the
        // player is gone.
        if (audioPlayingHandler != null && audioPlayingRunnable != null) {
            audioPlayingHandler?.removeCallbacks(audioPlayingRunnable!!)
        }

        audioPlayingHandler = null
        audioPlayingRunnable = null

        // Removes all children of the audio_buttons frame that holds the player.
        if (playerView != null) {
            (playerView?.getParent() as FrameLayout).removeAllViews()
            playerView = null
        }

        // Restores the row exactly as loadAudio changed it: the share image and duration are shown
        // again, the title colour is reset and the close image is hidden.
        if (playerActiveItem != null) {
            playerActiveItem!!.findViewById<ImageView>(R.id.audio_item_share).visibility = VISIBLE
            playerActiveItem!!.findViewById<TextView>(R.id.audio_item_meta_label).visibility = VISIBLE
            playerActiveItem!!.findViewById<TextView>(R.id.audio_item_title).setTextColor(Color.parseColor("#466199"))
            playerActiveItem!!.findViewById<ImageView>(R.id.audio_item_close).visibility = GONE

            playerActiveItem = null
        }
    }

    /**
     * Playback can be resumed with playPlayer, because the player and its media stay loaded.
     */
    fun pausePlayer() {
        exoPlayer?.pause()
        playerView?.keepScreenOn = false
        showPlayButton()
    }

    fun playPlayer() {
        exoPlayer?.play()
        playerView?.keepScreenOn = true
        showPauseButton()
    }

    /**
     * Replaces any pending broadcast lookup with a new one. The station is put into the radimeta
     * address template, and the request is sent from the IO dispatcher with a callback that holds
     * this fragment.
     */
    fun fetchBroadcastItem(itemId: Int, station: String) {
        bcItemRequest?.cancel()
        lifecycleScope.launch(Dispatchers.IO) {
            val urlPath = sportApp.audioRadimeta
            val radiothekService = RadimetaApiClient(urlPath.replace("{station}", station)).apiService
            bcItemRequest = radiothekService.getBroadcastItem(itemId)
            bcItemRequest?.enqueue(PlayCallback(this@AudiosFragment))
        }
    }

    /**
     * An upload lookup is identified by a numeric id alone and goes to the radiothek service
     * address.
     */
    fun fetchUpload(itemId: Int) {
        uploadRequest?.cancel()
        lifecycleScope.launch(Dispatchers.IO) {
            val radiothekService = RadiothekApiClient(sportApp.audioRadiothek).apiService
            uploadRequest = radiothekService.getUpload(itemId)
            uploadRequest?.enqueue(ClipCallback(this@AudiosFragment))
        }
    }

    /**
     * An episode lookup uses the episode guid against the same radiothek service as uploads, with
     * its own callback type.
     */
    fun fetchEpisode(episodeGuid: String) {
        episodeRequest?.cancel()
        lifecycleScope.launch(Dispatchers.IO) {
            val radiothekService = RadiothekApiClient(sportApp.audioRadiothek).apiService
            episodeRequest = radiothekService.getEpisode(episodeGuid)
            episodeRequest?.enqueue(PodcastCallback(this@AudiosFragment))
        }
    }

    /**
     * Builds a lower-case slug from a title. Umlauts and ß are spelled out, every other character
     * outside a-z, digits and whitespace becomes a space, spaces become dashes, and runs of dashes
     * shrink to one.
     */
    fun getSlug(text: String): String {
        val slugRegexOuter = Regex("[^a-z\\d\\s]") // replace outer chars
        val slugRegexDashes = Regex("-+") // replace double dashes
        val text: String = text.lowercase()
        val replaced: String = text.replace("\n", " ").replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss")
        // A hyphen in the input is also replaced here, since it is not in the allowed set. Leading
        // or trailing spaces leave a dash at that end.
        var str = slugRegexOuter.replace(replaced, " ")
        str = str.split(" ")
            .joinToString("-")
        str = slugRegexDashes.replace(str, "-")
        return str
    }

    /**
     * Turns milliseconds into m:ss, or h:mm:ss once an hour is reached, rounding partial seconds
     * up. For example 61500 ms gives "1:02", 3723000 ms gives "1:02:03", and null gives an empty
     * string.
     */
    fun formatDuration(duration: Long?) : String {
        if (duration == null) return ""
        var stringTime = ""
        var durationSeconds = ceil(duration / 1000.0).toLong()

        val hours = durationSeconds / 3600
        if (hours > 0) stringTime += "$hours:"

        durationSeconds %= 3600
        val minutes = durationSeconds / 60
        // Minutes are only zero-padded after an hour field, so 9 minutes shows as "9:05" alone but
        // as "1:09:05" with hours.
        if (hours > 0 && minutes < 10) stringTime += "0$minutes:" else stringTime += "$minutes:"

        durationSeconds %= 60
        if (durationSeconds < 10)
            stringTime += "0$durationSeconds"
        else
            stringTime += durationSeconds

        return stringTime
    }

    /**
     * Only cancels the lookups; the player and views are untouched.
     */
    fun cancelAllRequests() {
        bcItemRequest?.cancel()
        uploadRequest?.cancel()
        episodeRequest?.cancel()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Leaving the screen pauses playback but keeps the player open, and drops any pending lookup.
     */
    override fun onPause() {
        pausePlayer()
        cancelAllRequests()
        super.onPause()
    }

    /**
     * Releases the ExoPlayer and stops the polling before the fragment is destroyed.
     */
    override fun onDestroy() {
        exitPlayer()
        super.onDestroy()
    }
}
