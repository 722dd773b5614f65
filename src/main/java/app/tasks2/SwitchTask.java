/*
 * Runnable grouping several unrelated deferred actions behind a kind code, a receiver and a value.
 * Kind 0 and the default path forward a stats record to player or output callbacks, and kind 1
 * swaps the surface a tracker hands to its listeners. Kind 2 adds a provider to a lazy collection,
 * and kind 4 schedules a startup action on the main thread after a randomized delay. Kind 5
 * applies a batched playback update to the player and finishes the work only once the player's C
 * count reaches zero.
 */
package app.tasks2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.profileinstaller.ProfileInstallerInitializer;

import callbacks.IntReceiver;

import components.LazyCollection;

import inject.ValueProvider;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import media.PlaybackTimeline;

import output.OutputEventHolder;

import playback.PlayerSnapshot;
import playback.PlaylistTimeline;
import playback.StatsRecord;

import source.SourceEntry;

import startup.StartupAction;

import surfaces.SurfaceTracker;

import util.Checks;
import util.Platform;
import util.ValueSource;

public final class SwitchTask implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    public final Object target;
    public final Object argument;

    public SwitchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Adds a provider under the collection's lock: while values is still null the provider waits
     * unresolved in pendingProviders, and afterwards its value is fetched at once. Holding the
     * lock keeps a provider from slipping in between the null check and the add.
     */
    private final void addProvider() {
        LazyCollection collection = (LazyCollection) this.target;
        ValueProvider provider = (ValueProvider) this.argument;
        synchronized (collection) {
            if (collection.values == null) {
                collection.pendingProviders.add(provider);
            } else {
                collection.values.add(provider.get());
            }
        }
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object argument = this.argument;
        switch (this.kind) {
            case 0:
                PlayerEventHolder holder = (PlayerEventHolder) target;
                StatsRecord record = (StatsRecord) argument;
                holder.getClass();
                // Takes the record's lock so its latest values are visible.
                synchronized (record) {
                }
                int level = Platform.apiLevel;
                holder.listener.this$0.r.onStatsEvent(record);
                return;
            case 1:
                SurfaceTracker tracker = (SurfaceTracker) target;
                SurfaceTexture oldTexture = tracker.surfaceTexture;
                Surface surface = tracker.surface;
                SurfaceTexture newTexture = (SurfaceTexture) argument;
                // The new Surface is published to the tracker and every listener before the
                // previous texture and surface are released, and each release is skipped when
                // there was no previous one.
                Surface oldSurface = surface;
                Surface newSurface = new Surface(newTexture);
                tracker.surfaceTexture = newTexture;
                tracker.surface = newSurface;
                Iterator it = tracker.listeners.iterator();
                while (it.hasNext()) {
                    ((SurfaceTracker.Listener) it.next()).onSurfaceChanged(newSurface);
                }
                if (oldTexture != null) {
                    oldTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                    return;
                }
                return;
            case 2:
                addProvider();
                return;
            case 3:
                int value = ((ValueSource) target).read();
                ((IntReceiver) argument).receive(value);
                return;
            case 4:
                ((ProfileInstallerInitializer) target).getClass();
                int sdk = Build.VERSION.SDK_INT;
                Handler handler = sdk >= 28 ? ProfileInstallerInitializer.b_2.a(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                Random random = new Random();
                // Math.max(1000, 1) is 1000, so the delay is 5000 plus 0 to 999 milliseconds; a
                // draw of 250 posts the action after 5250 ms.
                int max = Math.max(1000, 1);
                int delay = random.nextInt(max);
                handler.postDelayed(new StartupAction(8, (Context) argument), delay + 5000);
                return;
            case 5:
                androidx.media3.exoplayer.e_2 player = (androidx.media3.exoplayer.e_2) target;
                androidx.media3.exoplayer.g.d_2 update = (androidx.media3.exoplayer.g.d_2) argument;
                // Each update lowers C by its c, and the rest runs only when C reaches 0: a C of 3
                // and a c of 2 leaves 1, and the method returns with no further work.
                player.C -= update.c;
                boolean hasDiscontinuity = update.d;
                // E is cleared only after C reaches 0, so a discontinuity flagged by an earlier
                // partial update still counts; D keeps the latest discontinuity's e.
                if (hasDiscontinuity) {
                    player.D = update.e;
                    player.E = true;
                }
                if (player.C == 0) {
                    PlaybackTimeline timeline = update.b.timeline;
                    if (!player.X.timeline.isEmpty() && timeline.isEmpty()) {
                        player.Y = -1;
                        player.Z = 0;
                    }
                    if (!timeline.isEmpty()) {
                        // Child timelines are copied onto player.o entry by entry; checkState
                        // fails on a length mismatch instead of pairing entries wrongly.
                        List list = Arrays.asList(((PlaylistTimeline) timeline).children);
                        Checks.checkState(list.size() == player.o.size());
                        for (int index = 0; index < list.size(); index++) {
                            ((androidx.media3.exoplayer.e_2.d_2) player.o.get(index)).b = (PlaybackTimeline) list.get(index);
                        }
                    }
                    boolean changed;
                    long position;
                    // changed is true only when E is set and the snapshot's media id or requested
                    // position differs from X.
                    if (player.E) {
                        if (!update.b.mediaId.equals(player.X.mediaId)) {
                            changed = true;
                        } else if (update.b.requestedPosition != player.X.position) {
                            changed = true;
                        } else {
                            changed = false;
                        }
                        if (changed) {
                            // For a non-empty timeline and a non-nested id, the offset of the
                            // segment for the id's uid, filled into the reused n, is added: a
                            // requested position of 2000 plus an offset of 500 gives 2500.
                            if (!timeline.isEmpty() && !update.b.mediaId.isNested()) {
                                PlayerSnapshot snapshot = update.b;
                                SourceEntry.Key key = snapshot.mediaId;
                                long requested = snapshot.requestedPosition;
                                PlaybackTimeline.Segment segment = player.n;
                                timeline.getSegment(key.uid, segment);
                                position = requested + segment.offset;
                            } else {
                                position = update.b.requestedPosition;
                            }
                        } else {
                            // This value, Long.MIN_VALUE + 1, is passed as the position whenever
                            // changed is false.
                            position = -9223372036854775807L;
                        }
                    } else {
                        position = -9223372036854775807L;
                        changed = false;
                    }
                    player.E = false;
                    player.P(update.b, 1, changed, player.D, position, -1);
                    return;
                }
                return;
            default:
                OutputEventHolder outputHolder = (OutputEventHolder) target;
                outputHolder.getClass();
                int outputLevel = Platform.apiLevel;
                androidx.media3.exoplayer.e_2 outputPlayer = outputHolder.listener.this$0;
                outputPlayer.getClass();
                outputPlayer.r.onOutputStatsEvent((StatsRecord) argument);
                return;
        }
    }
}
