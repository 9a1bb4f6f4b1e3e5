/*
 * Checks that Zhuge statistics are sampled per device and flushed only when the activity is
 * destroyed. The stat preference zhuge_num holds a drawn number from 1 to 9999, and the settings
 * preference zhuge_mnum holds the threshold. flushedOnRestart writes both, restarts the app,
 * records one event and one user, then destroys the activity and collects the flush lines logged
 * under ZhugeSDK.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivilio.SchoolFantasy.StatHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Statistics reach Zhuge only on the sampled devices, and are flushed when the app ends. */
public class StatHelperTest extends GameTestBase {

    /**
     * Both values are written between endApp and startApp, because changing them changes what the
     * restarted app does. ShadowLog is cleared so that only this run's flushes are counted.
     */
    private List<String> flushedOnRestart(int zhugeNum) {
        endApp();
        context.getSharedPreferences("stat", Context.MODE_PRIVATE).edit().putInt("zhuge_num", zhugeNum).commit();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("zhuge_mnum", 500).commit();
        ShadowLog.clear();
        startApp();
        StatHelper.track("buy", "{\"item\":\"pen\"}");
        StatHelper.setUser("u7", "{\"grade\":3}");
        // Runs the work the two calls posted to the main looper before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        app.pause().stop().destroy();
        return ShadowLog.getLogsForTag("ZhugeSDK").stream().map(l -> l.msg).filter(m -> m.startsWith("flush"))
                .collect(Collectors.toList());
    }

    @Test
    public void sampledDevicesSendEventsAndUserOnDestroy() {
        int drawn = context.getSharedPreferences("stat", Context.MODE_PRIVATE).getInt("zhuge_num", -1);
        assertTrue(drawn >= 1 && drawn <= 9999);
        // On first start, with no zhuge_mnum set, devices whose number is 1000 or below are
        // sampled.
        assertEquals(drawn <= 1000, StatHelper.enableZhuge);

        // 500 is within a threshold of 500, so both calls flush in call order. 501 is just over
        // it, so nothing flushes and enableZhuge ends false.
        assertEquals(List.of("flush track buy {\"item\":\"pen\"}", "flush identify u7 {\"grade\":3}"), flushedOnRestart(500));
        assertTrue(flushedOnRestart(501).isEmpty());
        assertFalse(StatHelper.enableZhuge);
    }
}
