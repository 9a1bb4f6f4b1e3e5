/*
 * Drives LVideoHelper the way the game does, through the single callAction entry point that takes
 * an index, an Action ordinal, two integer arguments, two further numbers and a url. It reads back
 * the event codes passed to nativeExecuteVideoCallback. CREATE returns an index that later calls
 * address. The player's view is a SurfaceView placed in a frame under the activity's content, and
 * showSurface creates its surface by hand. The tests follow one video through prepare, start,
 * seek, layout, activity pause and resume, rotation, hiding and removal, then check error
 * reporting and that creating a video leaves a single player.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Video through LVideoHelper.callAction, with its events reaching the game. */
public class VideoTest extends GameTestBase {
    private static final String URL = "http://127.0.0.1:1/intro.mp4";
    // events: PREPARING 0, PREPARED 1, PAUSED 2, STARTED 3, ERROR 5, SEEKING 6, SEEKCOMPLETED 7, START 10, PAUSE 11

    private static int call(int index, LVideoHelper.Action action, int arg1, int arg2, String url) {
        // The Action is sent by its ordinal, so the order of the enum constants is part of the
        // contract with callAction.
        return LVideoHelper.callAction(index, action.ordinal(), arg1, arg2, 300, 200, url);
    }

    private static int call(int index, LVideoHelper.Action action) {
        // Actions without arguments pass zeros and an empty url.
        return call(index, action, 0, 0, "");
    }

    /** The events of that video that reached the game since the last look. */
    private static List<Integer> events(int index) {
        List<Integer> events = new ArrayList<Integer>();
        // Calls read nativeExecuteVideoCallback(index, event), so the event is the text between
        // the prefix and the closing parenthesis. The trailing comma and space keep index 1 from
        // also matching index 11.
        String prefix = "LVideoHelper.nativeExecuteVideoCallback(" + index + ", ";
        for (String call : game()) {
            if (call.startsWith(prefix)) {
                events.add(Integer.valueOf(call.substring(prefix.length(), call.length() - 1)));
            }
        }
        // Clearing the record makes each look return only new events.
        org.cocos2dx.lib.GameNative.clear();
        return events;
    }

    private FrameLayout frame() {
        // The video frame is the first child of the activity's content view.
        return (FrameLayout) ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private int createShown(String url) {
        // Registers the url with the shadow player as a 5000 ms media, which GET_DURATION later
        // returns.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // CREATE is sent with index 0 and answers with the index that names the player from then
        // on.
        int index = call(0, LVideoHelper.Action.CREATE, 0, 0, url);
        game();
        showSurface();
        return index;
    }

    /** The system creates the surface of the view that the video put in the frame. */
    private void showSurface() {
        SurfaceView view = (SurfaceView) frame().getChildAt(0);
        // Calls surfaceCreated on each callback registered on the view's holder, which playback
        // waits for.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    @Test
    public void playsSeeksPausesAndFollowsTheActivity() {
        int index = createShown(URL);
        assertTrue(index > 0);
        // PREPARE answers 1.
        assertEquals(1, call(index, LVideoHelper.Action.PREPARE));
        call(index, LVideoHelper.Action.START);
        // a start asked for while preparing plays once prepared
        assertEquals(List.of(0, 10, 1, 3), events(index));
        // IS_PLAYING and IS_START answer 1 or 0, and GET_DURATION gives the 5000 ms registered in
        // createShown.
        assertEquals(1, call(index, LVideoHelper.Action.IS_PLAYING));
        assertEquals(1, call(index, LVideoHelper.Action.IS_START));
        assertEquals(5000, call(index, LVideoHelper.Action.GET_DURATION));

        call(index, LVideoHelper.Action.SEEK_TO, 2000, 0, "");
        // A seek reports SEEKING then SEEKCOMPLETED, after which the position reads the target.
        assertEquals(List.of(6, 7), events(index));
        assertEquals(2000, call(index, LVideoHelper.Action.GET_CURRENT_POSITION));
        // SET_VIDEO_RECT's two arguments become the view's left and top margins in the frame.
        call(index, LVideoHelper.Action.SET_VIDEO_RECT, 10, 20, "");
        game();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame().getChildAt(0).getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);

        app.pause();
        // Pausing the activity sends PAUSE then PAUSED, and resuming sends START then STARTED.
        assertEquals(List.of(11, 2), events(index));
        app.resume();
        assertEquals(List.of(10, 3), events(index));
        // a rotation rebuilds the view, and playback goes on when its new surface comes
        Configuration turned = new Configuration(app.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.configurationChange(turned);
        showSurface();
        // The rebuild reports PAUSE twice, and STARTED follows only after the new surface is
        // created.
        assertEquals(List.of(11, 11, 3), events(index));
        assertEquals(1, call(index, LVideoHelper.Action.IS_PLAYING));
        // Hiding the view pauses playback with PAUSE then PAUSED.
        call(index, LVideoHelper.Action.SET_VISIBLE, 0, 0, "");
        assertEquals(List.of(11, 2), events(index));
        assertEquals(0, call(index, LVideoHelper.Action.IS_PLAYING));

        // a removed view's player keeps its index but tells the game nothing more
        call(index, LVideoHelper.Action.REMOVE);
        assertEquals(List.of(), events(index));
        // Removal takes the view out of the frame.
        assertEquals(0, frame().getChildCount());
        // An index with no player answers 0.
        assertEquals(0, call(index + 100, LVideoHelper.Action.GET_DURATION));
    }

    @Test
    public void playerErrorsAreKeptAndReported() {
        // Set back to false at the end of the test.
        SystemHelper.setSetting("disable_report_net_error", "true");
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the MediaPlayer the helper creates so that its error listener can be fired.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        int index = createShown(URL);
        call(index, LVideoHelper.Action.PREPARE);
        // Discards the preparation events so that only the error is seen.
        events(index);
        shadowOf(player[0]).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(List.of(5), events(index));
        // A player error is kept as last error 2 with its what and extra codes. A data source that
        // throws during CREATE gives last error 1 with extra -1.
        assertEquals(2, call(index, LVideoHelper.Action.GET_LAST_ERROR));
        assertEquals(MediaPlayer.MEDIA_ERROR_UNKNOWN, call(index, LVideoHelper.Action.GET_LAST_ERROR_CODE));
        assertEquals(MediaPlayer.MEDIA_ERROR_IO, call(index, LVideoHelper.Action.GET_LAST_ERROR_EXTRA));

        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:1/gone.mp4"), new java.io.IOException("gone"));
        int gone = call(0, LVideoHelper.Action.CREATE, 0, 0, "http://127.0.0.1:1/gone.mp4");
        game();
        assertEquals(1, call(gone, LVideoHelper.Action.GET_LAST_ERROR));
        assertEquals(-1, call(gone, LVideoHelper.Action.GET_LAST_ERROR_EXTRA));
        SystemHelper.setSetting("disable_report_net_error", "false");
    }

    @Test
    public void creatingAVideoLeavesAtMostOnePlayer() {
        // Reads the helper's private player map by reflection to count the live players.
        Object helper = ReflectionHelpers.getStaticField(LVideoHelper.class, "mCurrentInstance");
        SparseArray<LMediaPlayer> players = ReflectionHelpers.getField(helper, "mMediaPlayers");
        int first = createShown(URL);
        // Creating the same url again returns the same index.
        assertEquals(first, createShown(URL));
        // Two more players under other indexes must also be dropped once a different url is
        // created, leaving only the new one.
        players.put(first + 100, new LMediaPlayer());
        players.put(first + 101, new LMediaPlayer());
        int index = createShown("http://127.0.0.1:1/next.mp4");
        assertEquals(1, players.size());
        assertEquals(index, players.keyAt(0));
    }
}
