package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

/**
 * Stand-in for the TV billing service (billing is not rebuilt): the feature is there, and every
 * order answers unpaid unless a test's own call makes the next order pay.
 */
public class ThirdPayProxy {
    public static final int ERROR_UNPAID = -1;
    private static ThirdPayProxy sInstance;
    private static boolean sPayNextOrder = false;

    public static void payNextOrder() {
        sPayNextOrder = true;
    }

    public static ThirdPayProxy instance(Context context) {
        if (sInstance == null) {
            sInstance = new ThirdPayProxy();
        }
        return sInstance;
    }

    public boolean isSupportFeature() {
        return true;
    }

    public void createOrderAndPay(long appId, String guid, String name, long price, String description,
            String extra, PayCallback callback) {
        if (sPayNextOrder) {
            sPayNextOrder = false;
            callback.onSuccess(new PayOrder(guid, price));
        } else {
            callback.onError(ERROR_UNPAID, "unpaid");
        }
    }
}
