package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.GameNative;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the app from its launcher intent before each test, as StartApp does, and ends it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Context context;
    protected ActivityController<AppActivity> app;

    @Before
    public void startApp() {
        context = RuntimeEnvironment.getApplication();
        // Wifi is connected before launch, so startup sees a network.
        StartApp.connectWifi(context);
        // Empties the record of calls that reached the game, so each test sees only its own calls.
        GameNative.clear();
        app = Robolectric.buildActivity(AppActivity.class, launchIntent()).setup();
    }

    protected Intent launchIntent() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @After
    public void endApp() {
        // Some tests destroy the activity themselves; a second destroy is skipped.
        if (AppActivity.getCurrentActivity() != null) {
            app.pause().stop().destroy();
        }
        // the track lives as long as the game's process, which ends here
        if (LAudioTrackHelper.sAudioTrack != null) {
            LAudioTrackHelper.destoryInstance();
        }
    }

    /** Runs what is queued on the UI thread, then waits for the GL thread, and gives what reached the game. */
    protected static List<String> game() {
        shadowOf(Looper.getMainLooper()).idle();
        // The empty task only returns once the GL thread reaches it.
        onGameThread(() -> { });
        return GameNative.calls();
    }

    /** Runs the work on the game's GL thread and waits for it, leaving what it queues on the UI thread unrun. */
    protected static void onGameThread(Runnable work) {
        CountDownLatch done = new CountDownLatch(1);
        // A bare Cocos2dxActivity, used only to post work to the GL thread.
        new org.cocos2dx.lib.Cocos2dxActivity().runOnGLThread(() -> {
            try {
                work.run();
            } finally {
                done.countDown();
            }
        });
        try {
            // Waits up to 5 seconds.
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static String lastCall() {
        List<String> calls = game();
        // null when nothing has reached the game.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** The activity the app started last, built and resumed. */
    protected <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent started;
        // Skips and consumes intents for other activities; it throws if the wanted one was never
        // started.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started).setup();
    }
}
