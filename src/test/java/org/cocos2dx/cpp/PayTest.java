/*
 * Checks the native callbacks for local pay and TV pay. An unsupported local type is answered, and
 * TV pay is unpaid unless ThirdPayProxy is told to pay the next order. Malformed JSON only shows a
 * toast naming the problem, with no callback.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivilio.SchoolFantasy.ThirdPayHelper;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** Local pay and TV pay. */
public class PayTest extends GameTestBase {
    private static final String ORDER =
            "{\"guid\":\"g1\",\"name\":\"金币\",\"price\":600,\"description\":\"60金币\",\"extra\":\"\"}";

    @Test
    public void localPayAnswersUnsupportedAndToastsBadData() {
        ThirdPayHelper.pay("{\"type\":\"card\"}");
        assertEquals("ThirdPayHelper.nativeExecuteCallback(1, 0, 不支持的支付类型)", lastCall());
        // The number of calls before the bad input; it must not grow.
        int calls = game().size();
        ThirdPayHelper.pay("{broken");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("broken"));
        assertEquals(calls, game().size());
    }

    @Test
    public void tvPayIsUnpaidUnlessTheBillingServicePays() {
        MipayHelper.pay(ORDER);
        assertEquals("MipayHelper.nativeExecuteCallback(1, 0, )", lastCall());
        ThirdPayProxy.payNextOrder();
        MipayHelper.pay(ORDER);
        assertEquals("MipayHelper.nativeExecuteCallback(0, 0, )", lastCall());
        int calls = game().size();
        // An order lacking its name gives a toast naming that field.
        MipayHelper.pay("{\"guid\":\"g1\"}");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("name"));
        MipayHelper.pay("oops");
        assertEquals(calls, game().size());
    }
}
