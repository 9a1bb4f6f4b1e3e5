/*
 * Handles third-party payment requests from native code and reports results through
 * nativeExecuteCallback on the GL thread. pay moves the work to the UI thread and realPay parses
 * the payload.
 */
package com.brivilio.SchoolFantasy;

import android.widget.Toast;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

/**
 * 本地支付帮助类
 */
public class ThirdPayHelper {
    private static final String TAG = "cocos2d-ThirdPayHelper";
    /**
     * Callbacks are forwarded only while this is zero or below.
     */
    private static int isTriggerCallback = 0;

    static public native void nativeExecuteCallback(int errCode, int type, String message);

    public static void triggerCallback(final int errCode, final int type, final String message) {
        if (isTriggerCallback <= 0) {
            final AppActivity mActivity = AppActivity.getCurrentActivity();
            if (mActivity != null) {
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeExecuteCallback(errCode, type, message);
                    }
                });
            }
        }
    }

    /**
     * 支付
     */
    static public void pay(final String data) {
        final AppActivity mActivity = AppActivity.getCurrentActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    realPay(data);
                }
            });
        }
    }

    /**
     * 执行支付
     */
    static public void realPay(String data) {
        // With no current activity, realPay returns without any callback.
        final AppActivity mActivity = AppActivity.getCurrentActivity();
        if (mActivity == null) {
            return;
        }

        try {
            JSONObject dataObj = new JSONObject(data);
            if (dataObj != null) {
                // A payload that parses as JSON gets error code 1 with an unsupported-payment-type
                // message.
                triggerCallback(1, 0, "不支持的支付类型");
            } else {
                triggerCallback(1, 0, "支付数据出错");
            }
        } catch (Exception e) {
            // On a parse error the exception message is shown as a toast, and native code gets no
            // callback.
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
