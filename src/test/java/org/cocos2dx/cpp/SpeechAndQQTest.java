/*
 * Checks QQ login logging and the IseHelper speech evaluation states. After QQ login and a game()
 * drain, only a signed-in account writes its token and expiry under the qqloing log tag. Each
 * evaluation is tracked by the id passed to startListen: status 1 while listening, 2 once stopped
 * or cancelled, 3 when a result arrives through the main looper, 5 on a start error, and 4 for an
 * id that isn't the current one.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** QQ login and speech evaluation. */
public class SpeechAndQQTest extends GameTestBase {

    @Test
    public void qqLoginLogsTheSignedInAccountOnly() {
        // With a null token signed in, the login below must log nothing.
        Tencent.signIn(null, 0);
        QQHelper.doLogin();
        game();
        assertTrue(ShadowLog.getLogsForTag("qqloing").isEmpty());
        Tencent.signIn("9F1C2D", 7776000);
        QQHelper.doLogin();
        game();
        // The log message is the token and the expiry joined by a comma and a space.
        assertEquals("9F1C2D, 7776000", ShadowLog.getLogsForTag("qqloing").get(0).msg);
    }

    @Test
    public void evaluationGoesFromListeningToResult() {
        IseHelper.startListen("apple", 7);
        assertEquals(1, IseHelper.getStatus(7));
        assertEquals(4, IseHelper.getStatus(6));
        IseHelper.stopListen();
        assertEquals(2, IseHelper.getStatus(7));
        // The result is delivered through the main looper, so status stays 2 until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, IseHelper.getStatus(7));
        assertTrue(IseHelper.getListenResult().contains("content=\"apple\""));

        IseHelper.startListen("pear", 8);
        // Cancelling also gives status 2, but the result stays empty even after the looper runs.
        IseHelper.cancelListen();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, IseHelper.getStatus(8));
        assertEquals("", IseHelper.getListenResult());
    }

    @Test
    public void evaluationErrorsGiveTheMessage() {
        // An empty text fails at once with status 5 and an error message; the next good start
        // clears the message.
        IseHelper.startListen("", 9);
        assertEquals(5, IseHelper.getStatus(9));
        assertEquals("evaluation text is empty", IseHelper.getErrorMsg());
        IseHelper.startListen("book", 10);
        assertEquals(1, IseHelper.getStatus(10));
        assertEquals("", IseHelper.getErrorMsg());

        // the first listen is queued from the game's thread, and the activity is gone when it runs
        IseHelper.sInstance = null;
        // The start is posted rather than run, so ending the app before idling leaves it with no
        // activity. Id 11 then never becomes current, and stop and cancel on the restarted app
        // leave it at 4.
        onGameThread(() -> IseHelper.startListen("desk", 11));
        endApp();
        shadowOf(Looper.getMainLooper()).idle();
        startApp();
        IseHelper.stopListen();
        IseHelper.cancelListen();
        assertEquals(4, IseHelper.getStatus(11));
        // sInstance is static, so it is reset to keep this state out of later tests.
        IseHelper.sInstance = null;
    }
}
