package com.xiaomi.mitv.osspay.sdk.data;

/** Stand-in for the TV billing SDK's paid order. */
public class PayOrder {
    public final String guid;
    public final long price;

    public PayOrder(String guid, long price) {
        this.guid = guid;
        this.price = price;
    }
}
