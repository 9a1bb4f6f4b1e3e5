/*
 * Tests WeixinHelper's WeChat share, pay and open paths on Robolectric, and the two WeChat entry
 * activities that pass responses back to the game. With no WeChat installed, one share reports an
 * error to the game, while the next share and a pay attempt only show a toast. Each response given
 * to an entry activity's onResp reaches the game as one callback string, and the activity then
 * finishes. Assertions read the game-side record through lastCall() and game(), which the base
 * class shares across these steps.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivilio.SchoolFantasy.wxapi.WXEntryActivity;
import com.brivilio.SchoolFantasy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** WeChat share, pay and open, through the real WeChat SDK and its entry activities. */
public class WeixinTest extends GameTestBase {

    @Test
    public void withoutWeChatSharingAndPayingSayItIsNotInstalled() {
        WeixinHelper.share(WeixinHelper.WXSceneSession, WeixinHelper.WXShareImage, "", "", "", "/sdcard/shot.png");
        // Code -1 and type 2 carry the "not installed" message to the game, with nothing in the
        // last argument.
        assertEquals("WeixinHelper.nativeExecuteCallback(-1, 2, 微信尚未安装, null)", lastCall());
        // The count is taken after the first share, so the check at the end proves the timeline
        // share and the pay attempt added no calls.
        int calls = game().size();
        WeixinHelper.share(WeixinHelper.WXSceneTimeline, WeixinHelper.WXShareWebpage, "http://127.0.0.1:1/", "t", "d", "");
        assertEquals("微信尚未安装", ShadowToast.getTextOfLatestToast());
        // Reset so that the pay check cannot pass on the toast the share left behind.
        ShadowToast.reset();
        WeixinHelper.wxpay("{\"appid\":\"a\"}");
        assertEquals("微信尚未安装", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, game().size());
    }

    @Test
    public void responsesReachTheGameThroughTheEntryActivities() {
        // setup() creates, starts and resumes the activity before onResp is called.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendMessageToWX.Resp image = new SendMessageToWX.Resp();
        image.transaction = "img1700000000000";
        entry.onResp(image);
        // The "img" transaction comes back as type 1; the default errCode 0 and null errStr fill
        // the first and third places.
        assertEquals("WeixinHelper.nativeExecuteCallback(0, 1, null, null)", lastCall());
        assertTrue(entry.isFinishing());

        SendMessageToWX.Resp page = new SendMessageToWX.Resp();
        page.transaction = "webpage1700000000000";
        page.errCode = WeixinHelper.ErrCode.ERR_USER_CANCEL;
        page.errStr = "用户取消";
        entry.onResp(page);
        // A "webpage" transaction comes back as type 0, with the cancel code and its text passed
        // through.
        assertEquals("WeixinHelper.nativeExecuteCallback(-2, 0, 用户取消, null)", lastCall());

        SubscribeMessage.Resp subscribe = new SubscribeMessage.Resp();
        subscribe.action = "confirm";
        entry.onResp(subscribe);
        // A subscribe response comes back as type 2, with its action in the last place.
        assertEquals("WeixinHelper.nativeExecuteCallback(0, 2, null, confirm)", lastCall());

        WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp pay = new PayResp();
        pay.errCode = WeixinHelper.ErrCode.ERR_COMM;
        payEntry.onResp(pay);
        // The type is read from the response instead of being written out, and ERR_COMM arrives as
        // -1.
        assertEquals("WeixinHelper.nativeExecutePayCallback(-1, " + pay.getType() + ", null)", lastCall());
        assertTrue(payEntry.isFinishing());
    }

    @Test
    public void openWeixinStartsWeChatWhenThere() {
        WeixinHelper.openWeixin();
        // Nothing starts while the package manager knows no WeChat launcher.
        assertNull(shadowOf(app.get()).getNextStartedActivity());
        ComponentName main = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The MAIN/LAUNCHER filter lets the registered activity resolve as WeChat's launch target.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        WeixinHelper.openWeixin();
        Intent started = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        // Masking tests only the CLEAR_TASK bit, so any other flags on the intent do not affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
