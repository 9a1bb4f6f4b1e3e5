/*
 * Starts the avatar picker screen and returns its results to native code. The file path for the
 * chosen image is made up front and passed to ChooseAvatarActivity. Native code gets the outcome
 * later through triggerCallback on the GL thread.
 */
package com.brivilio.SchoolFantasy;

import android.content.Intent;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;

public class SchoolUtilsHelper {
    static public native void nativeCallback(int event, int code, String extra);
    /**
     * Holds the last path built by chooseAvatar; the UI-thread runnable reads it here instead of
     * capturing it.
     */
    static private String mTargetFilename;

    /**
     * 选择头像
     * @param type
     */
    public static int chooseAvatar(final int type){
        final AppActivity mActivity = AppActivity.getCurrentActivity();
        if (mActivity != null) {
            String path = mActivity.getExternalFilesDir("public").getAbsolutePath();
            // Uses a millisecond timestamp to give each call a new file, such as
            // <dir>/123456789_avatar.jpg.
            mTargetFilename = path + "/" + Calendar.getInstance().getTimeInMillis() + "_avatar.jpg";
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity mActivity = AppActivity.getCurrentActivity();
                    if (mActivity != null) {
                        Intent it = new Intent(mActivity, ChooseAvatarActivity.class);
                        it.putExtra("type", type);
                        it.putExtra("target_filename", mTargetFilename);
                        mActivity.startActivity(it);
                    }
                }
            });
            return 1;
        }

        return 0;
    }

    /**
     * Posts the event, code and extra string to native code on the GL thread.
     */
    public static void triggerCallback(final int event, final int code, final String extra) {
        final AppActivity mActivity = AppActivity.getCurrentActivity();
        if (mActivity != null) {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeCallback(event, code, extra);
                }
            });
        }
    }
}
