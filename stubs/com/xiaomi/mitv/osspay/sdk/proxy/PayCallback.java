package com.xiaomi.mitv.osspay.sdk.proxy;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

/** Stand-in for the TV billing SDK's pay callback. */
public interface PayCallback {
    void onSuccess(PayOrder payOrder);

    void onError(int errCode, String description);
}
