package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivilio.SchoolFantasy.PlatformHelper;

import org.cocos2dx.lib.GameNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, here on Robolectric: the manifest's launcher intent is
 * resolved, its activity created, started and resumed; then it prints what the app set up.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** The device's network: Robolectric's default one has no type name, which a device's always has. */
    public static void connectWifi(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set by reflection, since newInstance leaves the type name unset.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        connectWifi(context);
        // Resolved from the manifest's MAIN/LAUNCHER activity. With none declared, this is null
        // and the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume, as a launch would.
        ActivityController<? extends Activity> app = Robolectric.buildActivity(launcher, launch).setup();

        // Waits until the GL thread has run everything queued before this task, so the calls
        // queued during start are recorded before printing. The await's result is ignored: after 5
        // seconds the printout may miss them.
        CountDownLatch gl = new CountDownLatch(1);
        AppActivity.getCurrentActivity().runOnGLThread(gl::countDown);
        gl.await(5, TimeUnit.SECONDS);

        System.out.println("launcher activity: " + app.get().getClass().getName());
        System.out.println("full user agent: " + PlatformHelper.getFullUserAgent(0));
        System.out.println("device id: " + PlatformHelper.getDeviceId());
        System.out.println("calls that reached the game: " + GameNative.calls());
    }
}
