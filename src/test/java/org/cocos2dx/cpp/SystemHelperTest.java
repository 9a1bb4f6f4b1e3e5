/*
 * Checks SystemHelper's bridges to device state: music volume as a percent, window brightness,
 * private and shared settings, the from and data extras of the launch intent, the package-install
 * intent, and the system events sent to the game. Window and shared-setting changes are posted to
 * the main looper, so each check idles it first. The last block shows that such posted work still
 * completes after the activity has ended. launchIntent is overridden so a test can restart the app
 * with its own extras.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;

import java.util.List;

/** Volume, brightness, settings, launch data, package install and system events. */
public class SystemHelperTest extends GameTestBase {

    @Test
    public void volumeAsPercentOfTheMusicStreamAndItsChangeEvent() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Percent uses integer division both ways. If the maximum is 15, volume 7 reads as 700 /
        // 15 = 46, and setting 46 back gives 15 * 46 / 100 = 6, so a round trip can lose a step.
        assertEquals(7 * 100 / max, SystemHelper.getVolumn());
        SystemHelper.setVolumn(46);
        assertEquals(max * 46 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Drains the game calls made so far and clears the native record, so only the broadcast's
        // event is counted.
        game();
        org.cocos2dx.lib.GameNative.clear();
        // A volume-change broadcast reaches the game as system event 0.
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        assertEquals(List.of("SystemHelper.nativeOnSystemEvent(0)"), game());
    }

    @Test
    public void brightnessAndSettings() {
        SystemHelper.setScreenBrightness(128);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(128, SystemHelper.getScreenBrightness());
        // The 0 to 255 value is applied to the window as a 0 to 1 fraction: 128 / 255 ≈ 0.502.
        assertEquals(128 / 255f, app.get().getWindow().getAttributes().screenBrightness, 0.0001f);

        SystemHelper.setSetting("user_id", "u7");
        assertEquals("u7", SystemHelper.getSetting("user_id"));
        // A missing key reads as the empty string unless a default is given.
        assertEquals("", SystemHelper.getSetting("absent"));
        assertEquals("cn", SystemHelper.getSetting("absent", "cn"));
        SystemHelper.setSharedSetting("server", "s2");
        SystemHelper.setSharedSetting("zhuge_mnum", 300);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences shared = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertEquals("s2", shared.getString("server", null));
        assertEquals(300, shared.getInt("zhuge_mnum", -1));
        // Shared settings go to the settings preferences file, and getSetting reads a different
        // store, so it doesn't see them.
        assertEquals("", SystemHelper.getSetting("server"));

        // queued from the game's thread, and run on the UI thread after the activity has ended
        onGameThread(() -> {
            SystemHelper.setScreenBrightness(40);
            SystemHelper.setSharedSetting("server", "s3");
            SystemHelper.setSharedSetting("zhuge_mnum", 400);
        });
        endApp();
        shadowOf(Looper.getMainLooper()).idle();
        // Shared settings are still written even though the activity ended before the posted work
        // ran.
        assertEquals("s3", shared.getString("server", null));
        assertEquals(400, shared.getInt("zhuge_mnum", -1));
    }

    @Test
    public void launchDataPackageInstallAndEvents() {
        endApp();
        // Restarts with custom extras; launchIntent below returns this intent while the launch
        // field is set.
        launch = new Intent(super.launchIntent()).putExtra("from", "school").putExtra("data", "{\"page\":\"shop\"}");
        startApp();
        assertEquals("school", SystemHelper.getComeFrom());
        assertEquals("{\"page\":\"shop\"}", SystemHelper.getComeData());

        SystemHelper.openPackage("/sdcard/Download/update.apk");
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("file:///sdcard/Download/update.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        SystemHelper.triggerOpenUrl();
        // triggerOpenUrl sends event 2 to the game, and onActivityResume sends event 1.
        assertEquals("SystemHelper.nativeOnSystemEvent(2)", lastCall());
        SystemHelper.onActivityResume();
        assertEquals("SystemHelper.nativeOnSystemEvent(1)", lastCall());
    }

    /**
     * Null until a test sets it, so the other tests launch with the base intent.
     */
    private Intent launch;

    @Override
    protected Intent launchIntent() {
        return launch != null ? launch : super.launchIntent();
    }
}
