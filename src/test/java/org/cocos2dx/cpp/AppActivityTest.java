/*
 * Drives one full life of AppActivity through the controller that GameTestBase builds from the
 * launcher intent, checking what the helpers expose and which native calls reached the game after
 * each stage. A new intent checks that SystemHelper is set up again with the new from and data,
 * and destroy checks that the helpers have let go of the activity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.brivilio.SchoolFantasy.PlatformHelper;

import org.cocos2dx.lib.Cocos2dxUMengHelper;
import org.junit.Test;

import java.util.List;

/** The launcher starts AppActivity, which sets up the helpers and hands them its lifecycle. */
public class AppActivityTest extends GameTestBase {
    /**
     * callAction takes the action as its ordinal.
     */
    static final int CREATE = LVideoHelper.Action.CREATE.ordinal();

    @Test
    public void startSetsUpTheHelpersAndTheLifecycleReachesThem() {
        AppActivity activity = app.get();
        assertSame(activity, AppActivity.getCurrentActivity());
        assertTrue(Cocos2dxUMengHelper.getStateUserAgent().startsWith("SchoolFantasy/1.0 Webkit/1.0(Android "));
        assertEquals(36, PlatformHelper.getDeviceId().length());
        assertEquals("", SystemHelper.getComeFrom());
        assertEquals(List.of("SystemHelper.nativeOnSystemEvent(1)"), game());

        // the video helper draws into the engine's frame layout
        assertTrue(LVideoHelper.callAction(0, CREATE, 0, 0, 0, 0, "file:///sdcard/intro.mp4") > 0);
        // Lets the queued video creation run on the UI and GL threads before its view is looked
        // up.
        game();
        // The engine's frame layout is the first child of the content view, and the video's
        // SurfaceView is the first child inside it.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof SurfaceView);

        // another app returns with a result: the new from/data, then the open-url event; the
        // brightness the game set stays
        SystemHelper.setScreenBrightness(31);
        // The system value changes to 77 so that a reread would show, yet 31 must survive because
        // the game set it on the window.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        app.newIntent(new Intent().putExtra("from", "other").putExtra("data", "{\"token\":\"t\"}"));
        assertEquals(31, SystemHelper.getScreenBrightness());
        assertEquals("other", SystemHelper.getComeFrom());
        assertEquals("{\"token\":\"t\"}", SystemHelper.getComeData());
        assertEquals("SystemHelper.nativeOnSystemEvent(2)", lastCall());

        app.pause().stop().destroy();
        assertNull(AppActivity.getCurrentActivity());
        assertEquals(0, SystemHelper.getVolumn());
        assertEquals("", PlatformHelper.getSdcardPath());
        assertEquals(0, LVideoHelper.callAction(0, CREATE, 0, 0, 0, 0, "file:///sdcard/intro.mp4"));
    }
}
