/*
 * Checks what PlatformHelper gives the game against the state Robolectric's shadows are set to
 * report. It covers version, user agents and model, network type names, the device id's fallbacks,
 * free space and storage paths, toasts from other threads, and the signed-in device user. Each
 * test sets shadow state and reads the helper right after. The device id is only read again after
 * the test calls PlatformHelper.init.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;

import com.brivilio.SchoolFantasy.PlatformHelper;
import com.noahedu.user.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/** Device and app info, storage, toast and the device's user. */
public class PlatformHelperTest extends GameTestBase {

    @Test
    public void appAndDeviceInfo() {
        assertEquals("1.0", PlatformHelper.getVersion());
        assertEquals("com.brivilio.SchoolFantasy", PlatformHelper.getPackageName());
        // Both agents share this device part; type 0 and type 1 differ only in the product name
        // before it.
        String device = "Webkit/1.0(Android " + Build.VERSION.RELEASE + "; " + Build.BRAND + "/" + Build.MODEL + ")";
        assertEquals("SchoolFantasy/1.0 " + device, PlatformHelper.getUserAgent(0));
        assertEquals("SchoolFantasyTv/1.0 " + device, PlatformHelper.getUserAgent(1));
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        // The full agent adds the display size, the network type and the channel to the type 0
        // agent; Wifi holds because GameTestBase connects Wi-Fi before each test.
        assertEquals("SchoolFantasy/1.0 " + device + " Resolution/" + w + "*" + h + " Network/Wifi Channel/official",
                PlatformHelper.getFullUserAgent(0));
        assertEquals("Android/" + Build.VERSION.RELEASE, PlatformHelper.getOs());
        assertEquals(Build.BRAND + "/" + Build.MODEL, PlatformHelper.getPlatformModel());
    }

    @Test
    public void networkTypeNames() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network gets the same type name X, so the names checked come from the type number:
        // high-priority mobile gives Mobile and Ethernet gives UNKNOWN.
        int[] types = {ConnectivityManager.TYPE_MOBILE_HIPRI, ConnectivityManager.TYPE_ETHERNET};
        String[] names = {"Mobile", "UNKNOWN"};
        for (int i = 0; i < types.length; i++) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, types[i], 0, true,
                    NetworkInfo.State.CONNECTED);
            org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", "X");
            shadowOf(cm).setActiveNetworkInfo(info);
            assertEquals(names[i], PlatformHelper.getNetWorkStates());
        }
        // No active network gives NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", PlatformHelper.getNetWorkStates());
    }

    @Test
    public void deviceIdFallsBackFromImeiToMacToAStoredUuid() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A 15-digit IMEI is used as it is.
        shadowOf(tm).setDeviceId("860000000000001");
        PlatformHelper.init(app.get());
        assertEquals("860000000000001", PlatformHelper.getDeviceId());

        // A 5-digit id is not taken, so the Wi-Fi MAC is used instead.
        shadowOf(tm).setDeviceId("12345");
        info.setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(info);
        PlatformHelper.init(app.get());
        assertEquals("aa:bb:cc:dd:ee:ff", PlatformHelper.getDeviceId());

        // This MAC is refused as well, so a random UUID is made; getMacAddress then gives empty,
        // and the TV id is the same UUID.
        info.setMacAddress("02:00:00:00:00:00");
        PlatformHelper.init(app.get());
        String uuid = PlatformHelper.getDeviceId();
        assertTrue(uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals("", PlatformHelper.getMacAddress());
        assertEquals(uuid, PlatformHelper.getDeviceIdTv());
        // Another init gives the same UUID, so it is kept and not made again.
        PlatformHelper.init(app.get());
        assertEquals(uuid, PlatformHelper.getDeviceId());
    }

    @Test
    public void storageSizesAndPaths() {
        // registerStats takes total, free and available blocks, and the helper reports available
        // blocks times the block size: 8 blocks here.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 8);
        assertEquals(8L * ShadowStatFs.BLOCK_SIZE, PlatformHelper.getAvailableInternalMemorySize());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 30, 20);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(20L * ShadowStatFs.BLOCK_SIZE, PlatformHelper.getAvailableExternalMemorySize());
        // With the card removed the external size is 0, whatever the stats say.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(0, PlatformHelper.getAvailableExternalMemorySize());
        assertTrue(PlatformHelper.getExternalCacheDir().endsWith("cache"));
        assertTrue(new File(PlatformHelper.getExternalFilesDir()).isDirectory());

        // the volume with the most free space; a full one is passed over
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        File full = new File(context.getCacheDir(), "full"), small = new File(context.getCacheDir(), "small"),
                large = new File(context.getCacheDir(), "large");
        for (File dir : new File[] {full, small, large}) {
            shadowOf(sm).addStorageVolume(new StorageVolumeBuilder(dir.getName(), dir, dir.getName(),
                    android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        }
        // full has no free block, small 5 and large 50, so large is chosen and its path comes back
        // with a trailing slash.
        ShadowStatFs.registerStats(full, 100, 0, 0);
        ShadowStatFs.registerStats(small, 100, 5, 5);
        ShadowStatFs.registerStats(large, 100, 50, 50);
        assertEquals(large.getPath() + "/", PlatformHelper.getSdcardPath());
        assertEquals(50L * ShadowStatFs.BLOCK_SIZE, PlatformHelper.getSdcardMemorySize(large.getPath()));
        // Once small and large are full too, the path is empty.
        ShadowStatFs.registerStats(small, 100, 0, 0);
        ShadowStatFs.registerStats(large, 100, 0, 0);
        assertEquals("", PlatformHelper.getSdcardPath());
    }

    @Test
    public void toastFromAnyThreadShowsWhileTheActivityLives() throws Exception {
        // The toast is asked for from a thread that is not the UI thread, and shows only after the
        // main looper runs what was posted.
        Thread game = new Thread(() -> PlatformHelper.toast("已保存"));
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // After release the helper holds no activity, and a toast asked for then is not shown.
        PlatformHelper.release(app.get());
        PlatformHelper.toast("late");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("late", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceUserFieldsOrEmpty() {
        // With no user signed in, each field is an empty string rather than null.
        UserInfo.signIn(null, null, null);
        assertEquals("", PlatformHelper.noahGetUID());
        assertEquals("", PlatformHelper.noahGetName());
        assertEquals("", PlatformHelper.noahGetAvatarUri());
        UserInfo.signIn("u1", "小明", Uri.parse("content://avatars/u1"));
        assertEquals("u1", PlatformHelper.noahGetUID());
        assertEquals("小明", PlatformHelper.noahGetName());
        assertEquals("content://avatars/u1", PlatformHelper.noahGetAvatarUri());
    }
}
