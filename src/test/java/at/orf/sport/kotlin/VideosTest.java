/*
 * Robolectric tests for the video lists on the front and for the player screens.
 * `launchWithVideos` waits until the bottom list shows served content. The list tests then read
 * visible texts, click a filter chip or a teaser, and check which player page or screen opened.
 * The player tests build each player from an intent extra and check the address the web view
 * loaded or the path the video view was given. One config flag sends video taps to the web screen
 * instead of the inline player.
 */
package at.orf.sport.kotlin;

import static at.orf.sport.TestUtil.idleUntil;
import static at.orf.sport.TestUtil.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import at.orf.sport.R;
import at.orf.sport.ServedTest;
import at.orf.sport.TestUtil;
import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebViewScreen;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VideosTest extends ServedTest {
    private static FrontScreen launchWithVideos() {
        FrontScreen screen = TestUtil.launchLoaded();
        // The bottom list fills only after the server answers, so its first known title is polled
        // for up to 20 seconds.
        idleUntil(() -> visibleTexts(screen.bottomVideosFragment.requireView()).contains("Cup-Auslosung"), 20000);
        return screen;
    }

    @Test
    public void frontListsTheServedVideos() {
        FrontScreen screen = launchWithVideos();
        List<String> top = visibleTexts(screen.topVideosFragment.requireView());
        // The top list shows the title, the duration and a LIVE label.
        assertTrue(top.toString(), top.contains("Highlights: Slalom in Schladming") && top.contains("3:05") && top.contains("LIVE"));
        List<String> bottom = visibleTexts(screen.bottomVideosFragment.requireView());
        assertTrue(bottom.toString(), bottom.contains("Interview nach dem Derby") && bottom.contains("2:05"));
    }

    @Test
    public void aChipFiltersTheBottomVideos() {
        FrontScreen screen = launchWithVideos();
        // Unlike `TickerAndTablesTest.find`, `findText` does not check `isShown`, so it can also
        // return a hidden view with the text.
        View chip = findText(screen.bottomVideosFragment.requireView(), "SKI");
        chip.performClick();
        // The filter is applied once a video outside the chosen sport leaves the list.
        idleUntil(() -> !visibleTexts(screen.bottomVideosFragment.requireView()).contains("Cup-Auslosung"), 5000);
        List<String> bottom = visibleTexts(screen.bottomVideosFragment.requireView());
        assertTrue(bottom.toString(), bottom.contains("Abfahrt Gröden: Siegerlauf"));
        assertFalse(bottom.toString(), bottom.contains("Interview nach dem Derby"));
    }

    @Test
    public void aTapPlaysTheVideoInThePlayerPage() {
        FrontScreen screen = launchWithVideos();
        // A tap on the first teaser plays in the fragment's own player web view. The address
        // carries the player flags as query parameters and the video reference after the "#".
        screen.topVideosFragment.requireView().findViewById(R.id.teaserLayout1).performClick();
        idleUntil(() -> screen.topVideosFragment.getPlayerWebview() != null, 5000);
        assertEquals(this.server.base() + "/player/index.html?nuragoPlayer=true&adSitePage=sport&hasCloseButton=true#/sophora/v1",
                shadowOf(screen.topVideosFragment.getPlayerWebview()).getLastLoadedUrl());
    }

    @Test
    public void theConfigCanSendVideosToTheWebScreen() throws Exception {
        // The value is JSON, so `true` is a boolean. With it set, the same tap starts
        // `WebViewScreen` on the video's web address instead.
        TestUtil.configure(this.server, "openVideosInWebViewScreen", "true");
        FrontScreen screen = launchWithVideos();
        TestUtil.nextStarted();
        screen.topVideosFragment.requireView().findViewById(R.id.teaserLayout1).performClick();
        Intent opened = TestUtil.nextStarted();
        assertEquals(WebViewScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals(this.server.base() + "/web/video/s-1001", opened.getStringExtra("url"));
    }

    @Test
    public void thePlayersLoadTheirVideo() throws Exception {
        FrontScreen screen = TestUtil.launchLoaded();
        Intent bitmovin = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerBitmovin.class).putExtra("segmentId", "123");
        VideoPlayerBitmovin player = Robolectric.buildActivity(VideoPlayerBitmovin.class, bitmovin).setup().get();
        // The segment id is appended to the app's base address as "#/segment/123".
        assertEquals(screen.app.baseUrl + "#/segment/123", shadowOf(player.webView).getLastLoadedUrl());
        Intent oon = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerOonMedia.class).putExtra("vidParams", "v=42");
        VideoPlayerOonMedia oonPlayer = Robolectric.buildActivity(VideoPlayerOonMedia.class, oon).setup().get();
        // The "vidParams" extra is appended after a "#".
        assertTrue(shadowOf(oonPlayer.webView).getLastLoadedUrl().endsWith("#v=42"));
        String clip = this.server.base() + "/media/clip.mp4";
        // `loadVideo` takes a JSON object. Its "url" becomes the path of the native video view.
        oonPlayer.loadVideo("{\"id\": \"42\", \"url\": \"" + clip + "\", \"autoplay\": false}");
        VideoView video = oonPlayer.findViewById(R.id.activity_video_view_videoview);
        assertEquals(clip, shadowOf(video).getVideoPath());
    }

    @Test
    public void theEnterPiPBridgeCallPutsThePlayerInPictureInPicture() {
        TestUtil.launchLoaded();
        Intent bitmovin = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerBitmovin.class).putExtra("segmentId", "123");
        VideoPlayerBitmovin player = Robolectric.buildActivity(VideoPlayerBitmovin.class, bitmovin).setup().get();
        // The player registers its bridge under "orfonapp", so the test calls the bridge the way
        // page script would.
        VideoPlayerBitmovin.PlayerJsBridge bridge = (VideoPlayerBitmovin.PlayerJsBridge) shadowOf(player.webView).getJavascriptInterface("orfonapp");
        bridge.enterPiP();
        // Idling runs the work `enterPiP` posted before the page reports the size.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the page's script reports the video's size, then hands its result back
        bridge.setVideoRatio(1920, 1080);
        // Answering the last evaluated script with null completes the round trip, after which the
        // activity must be in picture-in-picture.
        shadowOf(player.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertTrue(player.isInPictureInPictureMode());
    }

    @Test
    public void theAnimsThatTheCodeNamesAsNumbersLoad() {
        // The code refers to these animations by these literal resource ids. Each must still load
        // through `loadAnimation`, which throws for an unknown id, and have a positive duration.
        for (int id : new int[] {0x7f01000d, 0x7f01000e, 0x7f010011, 0x7f010012, 0x7f010014, 0x7f010015}) {
            assertTrue(android.view.animation.AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), id).getDuration() > 0);
        }
    }

    /**
     * Depth-first search returning the first view whose text equals the argument, or null when
     * none does.
     */
    private static View findText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
