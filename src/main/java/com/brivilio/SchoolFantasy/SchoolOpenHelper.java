/*
 * Bridges login and payment requests between the native game code and other installed apps, using
 * Android intents that carry "from" and "data" extras. Results go back to native code through
 * nativeExecuteLoginCallback and nativeExecutePayCallback, always posted to the GL thread.
 * Launching another app happens on the UI thread. Callbacks report code 0 for success and 1 when
 * the target package is not installed.
 */
package com.brivilio.SchoolFantasy;

import android.content.ComponentName;
import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地封装类
 */
public class SchoolOpenHelper {


    ///////////////////////////////登录///////////////////////////////
    static public native void nativeExecuteLoginCallback(int errcode, String from, String token);
    /**
     * Posts the login result to the GL thread so the native callback runs on the game's own
     * thread; if no activity is current, the result is dropped.
     */
    static public void loginCallback(final int errcode, final String from, final String data) {
        final AppActivity mActivity = AppActivity.getCurrentActivity();
        if (mActivity != null) {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeExecuteLoginCallback(errcode, from, data);
                }
            });
        }
    }
    /**
     * Returns a token already delivered in the launching intent if there is one; otherwise opens
     * the named activity of the login app so it can send one back.
     */
    static public void login(final String from, final String pkg, final String activityname) {
        final AppActivity mActivity = AppActivity.getCurrentActivity();
        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            // The intent only counts as a login reply when its "from" extra matches the requested
            // source.
            if (intent.hasExtra("from") && intent.getStringExtra("from").equals(from)) {
                if(intent.hasExtra("data")) {
                    String data = intent.getStringExtra("data");
                    try {
                        JSONObject obj = new JSONObject(data);
                        // A reply without "token" falls through and launches the login app again.
                        if (obj != null && obj.has("token")) {
                            // Fills in a default status, so a reply of {"token":"x"} reaches
                            // native code as {"token":"x","status":0}.
                            if (!obj.has("status")) {
                                obj.put("status", 0);
                                data = obj.toString();
                            }

                            loginCallback(0, from, data);
                            // Returning here stops the login app from being launched a second time
                            // after a successful reply.
                            return;
                        }
                    } catch (JSONException e) {

                    }
                }
            }

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the activity again because the runnable runs later, and the activity
                    // seen by the caller may have gone by then.
                    AppActivity mActivity = AppActivity.getCurrentActivity();
                    Intent appIntent = null;
                    if (mActivity != null) {
                        // A null launch intent is used to mean the package is not installed; the
                        // intent itself is never started.
                        appIntent = mActivity.getPackageManager().getLaunchIntentForPackage(pkg);
                        if (appIntent != null) {
                            Intent loginIntent = new Intent();
                            // Marks the request as coming from this game, which is the same "from"
                            // key the login reply is checked against.
                            loginIntent.putExtra("from", "SchoolFantasy");
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            loginIntent.setComponent(new ComponentName(pkg, activityname));
                            mActivity.startActivity(loginIntent);
                        } else {
                            // Reports failure with code 1 and empty data when the target package
                            // cannot be launched.
                            loginCallback(1, "类名不存在", "");
                        }
                    }
                }
            });
        }
    }


    ///////////////////////////////支付///////////////////////////////
    static public native void nativeExecutePayCallback(int errcode, String data);

    /**
     * 支付回调
     * @param errcode
     * @param data  客户端传回的数据
     */
    static public void payCallback(final int errcode, final String data) {
        // Payment results are dropped when there is no current activity.
        final AppActivity activity = AppActivity.getCurrentActivity();
        if (activity != null) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeExecutePayCallback(errcode, data);
                }
            });
        }
    }

    /**
     * 支付
     * @param pkg
     * @param activityname
     * @param dataJson
     */
    static public void pay(final String pkg, final String activityname, final String dataJson) {
        // Hands the payment JSON to an external app; the result is expected to arrive later
        // through payCallback.
        final AppActivity mActivity = AppActivity.getCurrentActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity mActivity = AppActivity.getCurrentActivity();
                    if (mActivity != null) {
                        Intent appIntent = mActivity.getPackageManager().getLaunchIntentForPackage(pkg);
                        // An empty package name is rejected together with an app that is not
                        // installed, and both report code 1.
                        if (appIntent != null && !pkg.equals("")) {
                            Intent loginIntent = new Intent();
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            loginIntent.setComponent(new ComponentName(pkg, activityname));
                            // The payment payload travels unchanged as the "data" extra.
                            loginIntent.putExtra("data", dataJson);
                            loginIntent.putExtra("from", "SchoolFantasy");
                            mActivity.startActivity(loginIntent);
                        } else {
                            payCallback(1, "");
                        }
                    }
                }
            });
        }
    }

}
