package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brivilio.SchoolFantasy.PlatformHelper;
import com.brivilio.SchoolFantasy.StatHelper;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxUMengHelper;

/**
 * The game's activity: sets up the helpers that native code calls and passes them the lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static, so native-facing helpers can reach the activity; it is null before onCreate and
     * after onDestroy.
     */
    private static AppActivity sCurrentActivity = null;

    public static AppActivity getCurrentActivity() {
        return sCurrentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the helpers start, so getCurrentActivity already returns this during their
        // init.
        sCurrentActivity = this;
        PlatformHelper.init(this);
        SystemHelper.init(this);
        StatHelper.init(this);
        new Cocos2dxUMengHelper(this);
        LVideoHelper.attachActivity(this, mFrameLayout);
        // The track's handler needs this thread's looper; the game's own call from the GL thread
        // then finds it made.
        LAudioTrackHelper.createInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemHelper.onActivityResume();
        LVideoHelper.onActivityResume();
        LAudioTrackHelper.onActivityResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LVideoHelper.onActivityPause();
        LAudioTrackHelper.onActivityPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LVideoHelper.onActivityChange();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Another app returning a login or payment: SystemHelper picks up the new from/data.
        setIntent(intent);
        // init reads the system's brightness again; the game's own, set on the window, is kept.
        int brightness = SystemHelper.getScreenBrightness();
        // Released before the new init, so the old helper state does not stay alongside the new.
        SystemHelper.release(this);
        SystemHelper.init(this);
        // A negative value means the window follows the system brightness, so there is no game
        // setting to restore.
        if (getWindow().getAttributes().screenBrightness >= 0) {
            SystemHelper.setScreenBrightness(brightness);
        }
        // Fired after init, so the event sees the new from/data.
        SystemHelper.triggerOpenUrl();
    }

    @Override
    protected void onDestroy() {
        LVideoHelper.detachActivity();
        StatHelper.destory(this);
        SystemHelper.release(this);
        PlatformHelper.release(this);
        // A newer instance may already have taken the slot; it is cleared only when it still holds
        // this one.
        if (sCurrentActivity == this) {
            sCurrentActivity = null;
        }
        // Helpers are released before the engine's own teardown.
        super.onDestroy();
    }
}
