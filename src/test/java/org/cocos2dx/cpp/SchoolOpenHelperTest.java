/*
 * Checks login and payment handed to a separate account app through SchoolOpenHelper, using
 * Robolectric's package manager and started-activity shadows. A login whose current intent already
 * carries a token in its data is answered at once through the native login callback, and a status
 * of 0 is added when the data has none. Otherwise the helper starts the account activity, or
 * reports code 1 when the app isn't installed. Pay makes the same install check and hands the
 * order JSON over as the data extra.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivilio.SchoolFantasy.SchoolOpenHelper;

import org.junit.Test;

/** Login and pay through another app. */
public class SchoolOpenHelperTest extends GameTestBase {
    private static final String PKG = "com.example.account";
    private static final String ACTIVITY = "com.example.account.AuthActivity";

    /**
     * Gives PKG a MAIN/LAUNCHER activity in the shadow package manager. ACTIVITY itself is never
     * registered, yet after this the helper starts it, so the install check looks at the package's
     * launcher entry.
     */
    private void installOtherApp() {
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Takes the next intent the game activity started, so each call consumes one; Robolectric
     * returns null if none was started.
     */
    private Intent started() {
        return shadowOf(app.get()).getNextStartedActivity();
    }

    @Test
    public void loginReturnsTheTokenTheOtherAppBroughtBack() {
        // The token is read from the activity's intent whose from extra matches the login's first
        // argument.
        app.newIntent(new Intent().putExtra("from", "school").putExtra("data", "{\"token\":\"abc\"}"));
        SchoolOpenHelper.login("school", PKG, ACTIVITY);
        assertEquals("SchoolOpenHelper.nativeExecuteLoginCallback(0, school, {\"token\":\"abc\",\"status\":0})", lastCall());
        app.newIntent(new Intent().putExtra("from", "school").putExtra("data", "{\"token\":\"abc\",\"status\":2}"));
        SchoolOpenHelper.login("school", PKG, ACTIVITY);
        assertEquals("SchoolOpenHelper.nativeExecuteLoginCallback(0, school, {\"token\":\"abc\",\"status\":2})", lastCall());
    }

    @Test
    public void loginWithoutTokenStartsTheOtherAppOrFails() {
        SchoolOpenHelper.login("school", PKG, ACTIVITY);
        // With no token in the current intent and no account app installed, the callback reports
        // code 1, an error text in place of the name, and empty data.
        assertEquals("SchoolOpenHelper.nativeExecuteLoginCallback(1, 类名不存在, )", lastCall());

        installOtherApp();
        // Data that isn't JSON gives no token, so the login falls through to starting the account
        // app.
        app.newIntent(new Intent().putExtra("from", "school").putExtra("data", "not json"));
        SchoolOpenHelper.login("school", PKG, ACTIVITY);
        Intent login = started();
        assertEquals(new ComponentName(PKG, ACTIVITY), login.getComponent());
        // The game names itself SchoolFantasy in the from extra, the same key the returned intent
        // is matched by.
        assertEquals("SchoolFantasy", login.getStringExtra("from"));
    }

    @Test
    public void payStartsTheOtherAppWithTheOrderOrFails() {
        SchoolOpenHelper.pay(PKG, ACTIVITY, "{\"order\":1}");
        // Without the account app installed, pay reports code 1 with empty data.
        assertEquals("SchoolOpenHelper.nativeExecutePayCallback(1, )", lastCall());
        installOtherApp();
        SchoolOpenHelper.pay(PKG, ACTIVITY, "{\"order\":1}");
        Intent pay = started();
        assertEquals(new ComponentName(PKG, ACTIVITY), pay.getComponent());
        assertEquals("{\"order\":1}", pay.getStringExtra("data"));
        assertEquals("SchoolFantasy", pay.getStringExtra("from"));
    }
}
