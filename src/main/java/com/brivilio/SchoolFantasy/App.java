package com.brivilio.SchoolFantasy;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

public class App extends Application {

    @Override
    public void onCreate() {
        // Calls the framework first so the application context is ready before any later setup in
        // this method.
        super.onCreate();
        // The game and the web page call onResume/onPause and onPageStart/onPageEnd themselves.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }

}
