package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.IntSupplier;

/** Sound effects, played a range of a file at a time on the track's 50 ms ticks. */
public class AudioTrackTest extends GameTestBase {
    /**
     * These are the state codes LAudioTrackHelper reports, with its spelling.
     */
    static final int ERROR = 1, PLAYING = 3, PLAYEND = 4, PAUSED = 5, STOPED = 6;
    private static final String FX = "/sdcard/fx/coins.ogg";

    /** Lets the track's timer tick, with the device's clock moving on, until the state is reached. */
    private static void tickUntil(int state, IntSupplier current) throws InterruptedException {
        // Each round sleeps 10 ms of real time and moves the main looper on by one 50 ms tick; 200
        // rounds allow 10 s of looper time.
        for (int i = 0; i < 200 && current.getAsInt() != state; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(state, current.getAsInt());
    }

    private static void tickUntil(int state) throws InterruptedException {
        tickUntil(state, LAudioTrackHelper::getCurrentState);
    }

    @Test
    public void playsARangeAndObeysPauseResumeStop() throws InterruptedException {
        // A 3000 ms file that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FX), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the game asks for the track from the GL thread, and finds the one the app made at its start
        app.get().runOnGLThread(LAudioTrackHelper::createInstance);
        game();
        LAudioTrackHelper.playTrack(FX, 4, 0.5, 1.0, 0);
        // The request is only queued; nothing plays until a tick.
        assertEquals(1, LAudioTrackHelper.hasTaskTodo());
        assertEquals(4, LAudioTrackHelper.getTargetTrackId());
        tickUntil(PLAYING);
        assertEquals(FX, LAudioTrackHelper.getDataSource());
        assertEquals(4, LAudioTrackHelper.getCurrentTrackId());
        assertEquals(1, LAudioTrackHelper.isPlaying());
        // The range ends by itself, and the task queue is then empty.
        tickUntil(PLAYEND);
        assertEquals(0, LAudioTrackHelper.hasTaskTodo());

        LAudioTrackHelper.playTrack(FX, 5, 0.0, 2.5, 0);
        tickUntil(PLAYING);
        LAudioTrackHelper.pause();
        tickUntil(PAUSED);
        LAudioTrackHelper.resume();
        tickUntil(PLAYING);
        // An activity pause pauses a playing track, and resume starts it again.
        app.pause();
        tickUntil(PAUSED);
        app.resume();
        tickUntil(PLAYING);
        LAudioTrackHelper.stop();
        tickUntil(STOPED);
        assertEquals(0, LAudioTrackHelper.isPlaying());

        LAudioTrackHelper.destoryInstance();
        // Destroying resets the state to 0, the data source to "" and the track id to -1.
        assertEquals(0, LAudioTrackHelper.getCurrentState());
        assertEquals("", LAudioTrackHelper.getDataSource());
        assertEquals(-1, LAudioTrackHelper.getCurrentTrackId());
    }

    @Test
    public void aMissingFileIsAnErrorAndAPauseBeforePlayIsKept() throws InterruptedException {
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/fx/gone.ogg"), new java.io.IOException("gone"));
        LAudioTrackHelper.playTrack("/sdcard/fx/gone.ogg", 1, 0, 1, 0);
        // A file that fails to open ends in ERROR and clears the queued task.
        tickUntil(ERROR);
        assertEquals(0, LAudioTrackHelper.hasTaskTodo());
        // an activity pause keeps a track that was not playing from starting again on resume
        app.pause();
        app.resume();
        // Still ERROR after resume: a track that was not playing does not start again.
        tickUntil(ERROR);
        // The pause must not leave needPause set for a later track.
        assertTrue(!LAudioTrackHelper.needPause);
    }
}
