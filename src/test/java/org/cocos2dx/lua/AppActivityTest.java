/*
 * Robolectric tests for AppActivity's startup and for its battery and network receivers. The class
 * also holds lastLuaCall, which the other test classes use to read what was sent to Lua. Values
 * handed to Lua appear as log entries under the bridge's tag in the form "id json". Each test
 * therefore sends a broadcast, idles the main looper so the receiver runs, and compares the newest
 * entry.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;

import com.MELROTEC.DSH.DSH;
import com.vellezo.DSH.util.DSHUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** What the last call through the bridge handed to Lua: "id json". */
    public static String lastLuaCall() {
        // With no entry logged yet, get(-1) throws IndexOutOfBoundsException and the calling test
        // fails.
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
        return calls.get(calls.size() - 1).msg;
    }

    private static AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void start() {
        // Launching under two storage states checks where getSDCardPath points: the external
        // storage directory when mounted, the app's files directory when removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = launch();
        assertEquals("com.MELROTEC.DSH", activity.getPackageName());
        // assertSame rather than assertEquals, because DSHUtil must hold this very activity.
        assertSame(activity, DSHUtil.getDSHActivity());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), DSHUtil.getSDCardPath());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity = launch();
        assertEquals(activity.getFilesDir().getAbsolutePath(), DSHUtil.getSDCardPath());
    }

    @Test
    public void batteryChangesReachLua() {
        AppActivity activity = launch();
        // The id 7 registered here is the prefix of every battery entry below.
        DSH.registElectricListener(7);

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(getMainLooper()).idle();
        // A level of 45 on scale 50 gives 45 * 100 / 50 = 90, and BATTERY_STATUS_CHARGING is sent
        // as "2".
        assertEquals("7 {\"level\":90,\"msg\":\"2\"}", lastLuaCall());

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(getMainLooper()).idle();
        // With scale 100 the level passes through unchanged, and discharging is sent as "3".
        assertEquals("7 {\"level\":30,\"msg\":\"3\"}", lastLuaCall());
    }

    @Test
    public void networkChangesReachLua() {
        AppActivity activity = launch();
        DSH.registNetworkStateListener(9);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        WifiManager wifi = activity.getApplicationContext().getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setConnectionInfo(info);

        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", "WIFI"); // a device's NetworkInfo has its type name
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Enabled wifi reports state 3 and disabled wifi reports state 1, as the two expected
        // strings show.
        wifi.setWifiEnabled(true);
        shadowOf(info).setRssi(-60);
        ShadowWifiManager.setSignalLevelInPercent(1f); // Robolectric's level for that rssi
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        // With 5 levels and the signal at 100 percent, the top level, 4, is reported.
        assertEquals("9 {\"networkType\":1,\"networkName\":\"WIFI\",\"wifiState\":3,\"wifiRssi\":-60,\"wifiStrength\":4}",
                lastLuaCall());

        // With no active network, the receiver sends type -1 and name "NONE".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        wifi.setWifiEnabled(false);
        shadowOf(info).setRssi(-90);
        ShadowWifiManager.setSignalLevelInPercent(0f);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals("9 {\"networkType\":-1,\"networkName\":\"NONE\",\"wifiState\":1,\"wifiRssi\":-90,\"wifiStrength\":0}",
                lastLuaCall());
    }
}
