package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in service (a sign-in service is not rebuilt): no account is signed in,
 * so login reports an error; a test may sign one in (open id, expiry), and login then completes.
 */
public class Tencent {
    private static String sAccountOpenId;
    private static long sAccountExpiresIn;

    private String mOpenId;
    private long mExpiresIn;

    public static void signIn(String openId, long expiresIn) {
        sAccountOpenId = openId;
        sAccountExpiresIn = expiresIn;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (sAccountOpenId == null) {
            listener.onError(new UiError(-1, "no account is signed in", scope));
            return -1;
        }
        mOpenId = sAccountOpenId;
        mExpiresIn = sAccountExpiresIn;
        try {
            listener.onComplete(new JSONObject().put("openid", mOpenId).put("expires_in", mExpiresIn));
        } catch (JSONException e) {
            listener.onError(new UiError(-2, e.getMessage(), null));
        }
        return 0;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }
}
