/*
 * Static entry point that shows a URL in WebSceneActivity, starting it from the current
 * AppActivity on the UI thread.
 */
package com.brivilio.SchoolFantasy;

import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;

public class WebSceneHelper {
    //打开网页
    public static int open(final String name, final String url) {
        boolean ret = false;
        AppActivity app = AppActivity.getCurrentActivity();
        if (app != null) {
            //在UI线程中打开页面
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity app = AppActivity.getCurrentActivity();
                    if (app != null) {
                        Intent it = new Intent(app, WebSceneActivity.class);
                        it.putExtra("url", url);
                        it.putExtra("name", name);
                        it.putExtra("user_agent", PlatformHelper.getFullUserAgent(0) + " Platform/android,1"); //加个平台标记
                        app.startActivity(it);
                    }
                }
            });
            // The result only says the launch was posted; run fetches the current activity again
            // and starts nothing if none is left by then.
            ret = true;
        }
        return ret ? 1 : 0;
    }
}
