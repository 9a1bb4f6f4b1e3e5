package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import com.brivilio.SchoolFantasy.WebSceneActivity;
import com.brivilio.SchoolFantasy.WebSceneHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.update.UmengUpdateAgent;

import org.cocos2dx.lib.Cocos2dxUMengHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Analytics through the real Umeng SDK (from the game and the web page), and the update check. */
public class UmengTest extends GameTestBase {

    /**
     * The test relies on the SDK logging a line that names the page when a page end has no start.
     */
    private static boolean umengComplainedAbout(String page) {
        return ShadowLog.getLogsForTag("UMLog").stream().anyMatch(l -> l.msg.contains(page));
    }

    @Test
    public void pageCallsReachTheUmengSdk() {
        // With logging off, the SDK's complaints could not be seen at all.
        UMConfigure.setLogEnabled(true);
        Cocos2dxUMengHelper.onPageStart("shop");
        Cocos2dxUMengHelper.onPageEnd("shop");
        assertFalse(umengComplainedAbout("shop"));
        // the SDK checks that pages are paired, so an end without a start shows it got the calls
        Cocos2dxUMengHelper.onPageEnd("bag");
        assertTrue(umengComplainedAbout("bag"));

        // the web page's resume starts its page and its pause ends it: one more end is one too many
        WebSceneHelper.open("notice", "http://127.0.0.1:1/notice.html");
        // Pausing the page activity ends its page, "feedback", which its resume started.
        next(WebSceneActivity.class).pause();
        // No complaint yet means the pause's end was paired with a start.
        assertFalse(umengComplainedAbout("feedback"));
        Cocos2dxUMengHelper.onPageEnd("feedback");
        assertTrue(umengComplainedAbout("feedback"));
    }

    @Test
    public void updateReportsANewerReleaseAndDownloadsIt() {
        // A release at "1.0" does not count as newer: no callback reaches the game and doUpdate
        // downloads nothing.
        UmengUpdateAgent.publish("1.0", "same", "http://127.0.0.1:1/v1.0.apk");
        Cocos2dxUMengHelper.checkUpdate();
        assertFalse(game().stream().anyMatch(call -> call.contains("checkUpdateCallback")));
        Cocos2dxUMengHelper.doUpdate();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        UmengUpdateAgent.publish("1.2.1", "新关卡", "http://127.0.0.1:1/v1.2.1.apk");
        Cocos2dxUMengHelper.checkUpdate();
        // The callback carries the newer flag, the release notes and the version, in that order.
        assertEquals("Cocos2dxUMengHelper.checkUpdateCallback(true, 新关卡, 1.2.1)", lastCall());

        Cocos2dxUMengHelper.doUpdate();
        assertEquals(1, shadowOf(dm).getRequestCount());
        // doUpdate queues one DownloadManager request for the published url.
        assertEquals("http://127.0.0.1:1/v1.2.1.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }
}
