/*
 * Robolectric tests for the audio list on the front, driven against the test server.
 * `launchWithAudios` waits until the served list is on screen. The tests then click items and read
 * the visible texts or the requests the server logged. Playing first asks the server for broadcast
 * metadata and then requests the stream. The last test holds that metadata answer back to check
 * what happens when another tile is tapped in the meantime.
 */
package at.orf.sport.kotlin;

import static at.orf.sport.TestUtil.idleUntil;
import static at.orf.sport.TestUtil.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import at.orf.sport.R;
import at.orf.sport.ServedTest;
import at.orf.sport.TestUtil;
import at.orf.sport.activities.FrontScreen;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AudiosTest extends ServedTest {
    private static FrontScreen launchWithAudios() {
        FrontScreen screen = TestUtil.launchLoaded();
        // `requireView` throws while the fragment has no view. The 20-second limit covers loading
        // the list from the server.
        idleUntil(() -> visibleTexts(screen.audiosFragment.requireView()).contains("Der Fußball-Podcast"), 20000);
        return screen;
    }

    @Test
    public void theListShowsTheServedItemsAndMoreOfThem() {
        FrontScreen screen = launchWithAudios();
        View audios = screen.audiosFragment.requireView();
        List<String> texts = visibleTexts(audios);
        // Durations are shown as minutes and seconds.
        assertTrue(texts.toString(), texts.contains("Sport am Sonntag: Die Analyse") && texts.contains("25:00") && texts.contains("45:00"));
        // Before "more" is clicked, the list shows only part of the items, so this interview and
        // the collection entry are still hidden.
        assertTrue(texts.toString(), !texts.contains("Interview mit der Weltmeisterin") && !texts.contains("Sammlung"));
        audios.findViewById(R.id.audios_more).performClick();
        assertTrue(visibleTexts(audios).contains("Interview mit der Weltmeisterin"));
    }

    @Test
    public void playStreamsTheItemPauseStopsItAndShareSendsItsAddress() {
        FrontScreen screen = launchWithAudios();
        ViewGroup first = (ViewGroup) ((ViewGroup) screen.audiosFragment.requireView().findViewById(R.id.audios)).getChildAt(0);
        first.findViewById(R.id.audio_item_body).performClick();
        // The stream request carries the station, the player name and a user id. The user id
        // varies, so only the prefix is matched.
        idleUntil(() -> this.server.requests.stream().anyMatch(r -> r.startsWith("GET /media/audio.mp3?station=oe3&player=sportapp&userid=")), 20000);
        // The broadcast item metadata for 5001 is requested as part of starting the stream.
        assertTrue(this.server.requests.contains("GET /radimeta/oe3/broadcastitem/5001"));
        // After playback starts, the view with this id becomes visible and acts as the pause
        // button. Clicking it brings the play button back.
        View pause = first.findViewById(R.id.audios_more_player_button_wait);
        idleUntil(() -> pause.getVisibility() == View.VISIBLE, 20000);
        pause.performClick();
        idleUntil(() -> first.findViewById(R.id.audios_more_player_button).getVisibility() == View.VISIBLE, 5000);

        // Registers an activity for `ACTION_CHOOSER` so the chooser started by the next click
        // resolves in Robolectric.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        TestUtil.nextStarted();
        // Clicking `audios_more_player_stop` sends a chooser whose inner intent carries the web
        // address of item a1.
        first.findViewById(R.id.audios_more_player_stop).performClick();
        Intent sent = TestUtil.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(this.server.base() + "/web/audio/a1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLookupAnsweredAfterAnotherTileWasTappedStartsNoPlayerAndShowsNoError() {
        FrontScreen screen = launchWithAudios();
        ViewGroup list = screen.audiosFragment.requireView().findViewById(R.id.audios);
        CountDownLatch answer = new CountDownLatch(1);
        // The server keeps its answer for this metadata path until the latch is counted down, so
        // the answer arrives only after the second tile has been tapped.
        this.server.held.put("/radimeta/oe3/broadcastitem/5001", answer);
        list.getChildAt(0).findViewById(R.id.audio_item_body).performClick();
        idleUntil(() -> this.server.requests.contains("GET /radimeta/oe3/broadcastitem/5001"), 20000);
        list.getChildAt(1).findViewById(R.id.audio_item_body).performClick();
        answer.countDown();
        // The second tile streams episode ep-77. The late answer for the first tile must neither
        // start the station stream nor show a toast.
        idleUntil(() -> this.server.requests.stream().anyMatch(r -> r.startsWith("GET /media/audio.mp3?episode=ep-77")), 20000);
        assertFalse(this.server.requests.toString(), this.server.requests.stream().anyMatch(r -> r.startsWith("GET /media/audio.mp3?station=oe3")));
        assertNull(ShadowToast.getLatestToast());
    }
}
