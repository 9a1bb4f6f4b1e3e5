/*
 * Reports analytics to Zhuge for a random share of installs. init decides once per launch whether
 * tracking is on and stores the result in enableZhuge. track, setUser and destory do nothing while
 * it is false. init must run first, because before that enableZhuge is false.
 */
package com.brivilio.SchoolFantasy;

import android.content.SharedPreferences;

import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.Random;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class StatHelper {
    /**
     * Set only by init; false means every tracking call returns at once.
     */
    public static boolean enableZhuge = false;

    /**
     * 初始化， 在APP启动时，调用
     * @param activity
     */
    public static void init(AppActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("stat", 0);
        // A stored value of -1 means this install has not yet drawn its number.
        int zhugeNum = prefs.getInt("zhuge_num", -1);
        if (zhugeNum < 0) {
            // nextInt(9999) + 1 gives 1..9999, and this number is saved so an install stays in the
            // same group across launches.
            zhugeNum = new Random().nextInt(9999) + 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("zhuge_num", zhugeNum);
            editor.commit();
        }
        // The threshold comes from "settings" and defaults to 1000. For example, a number of 750
        // turns tracking on, while 4200 turns it off, so about a tenth of installs are tracked by
        // default.
        int zhugeMax = activity.getSharedPreferences("settings", 0).getInt("zhuge_mnum", 1000);
        enableZhuge = zhugeNum <= zhugeMax ;

        if (enableZhuge) {
            ZhugeSDK.getInstance().init(activity.getApplicationContext(), "YOUR_ZHUGE_APP_KEY", PlatformHelper.getChannel());
        }
    }

    /**
     * 销毁，在APP销毁时，调用
     * @param activity
     */
    public static void destory(AppActivity activity) {
        if (enableZhuge) {
            // Pushes pending events when the app closes, but only if the SDK was started.
            ZhugeSDK.getInstance().flush(activity.getApplicationContext());
        }
    }

    /**
     * 发送打点事件
     * @param eventId
     * @param eventVal
     */
    public static void track(final String eventId, final String eventVal) {
        if (enableZhuge) {
            final AppActivity mActivity = AppActivity.getCurrentActivity();
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If eventVal is not valid JSON, the event is still sent, with null
                        // properties.
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(eventVal);
                        } catch (JSONException e) {
                        }
                        ZhugeSDK.getInstance().track(mActivity.getApplicationContext(), eventId, obj);
                    }
                });
            }
        }
    }

    /**
     * 更新用户信息
     * @param userId
     * @param eventVal
     */
    public static void setUser(final String userId, final String eventVal) {
        if (enableZhuge) {
            final AppActivity mActivity = AppActivity.getCurrentActivity();
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(eventVal);
                        } catch (JSONException e) {
                        }
                        // Ties later events to userId, and properties from eventVal are attached
                        // only when they parse.
                        ZhugeSDK.getInstance().identify(mActivity.getApplicationContext(), userId, obj);
                    }
                });
            }
        }
    }


}
