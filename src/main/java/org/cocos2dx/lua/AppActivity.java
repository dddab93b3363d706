/*
 * Runs the game activity and forwards device state to DSH. onCreate hands this activity to DSH and
 * DSHUtil. Each monitor method registers a broadcast receiver that, on every delivery, reads
 * battery or network values from the intent and system services and passes them to DSH as plain
 * numbers and strings.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;

import com.MELROTEC.DSH.DSH;
import com.vellezo.DSH.util.DSHUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DSH.init(this);
        DSHUtil.init(this);
    }

    /** 监听电量变化，电量百分比和充电状态交给DSH */
    public void monitorBatteryState() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Multiplying before dividing keeps the percentage in integer math: level 45 of
                // scale 50 gives 4500 / 50 = 90, where 45 / 50 * 100 would give 0. The status code
                // is sent as text, so charging arrives as "2".
                DSH.notifyElectric(level * 100 / scale, String.valueOf(status));
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** 监听网络和wifi信号变化，网络类型和wifi状态交给DSH */
    public void monitorNetworkState() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // With the RSSI action added, signal-strength changes trigger a report as well as
        // connectivity changes.
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With no active network this is null, which is reported as type -1 and name
                // "NONE".
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                int rssi = wifiManager.getConnectionInfo().getRssi();
                // calculateSignalLevel with 5 levels maps the RSSI to a level from 0 to 4.
                DSH.notifyNetworkState(info == null ? -1 : info.getType(), info == null ? "NONE" : info.getTypeName(),
                        wifiManager.getWifiState(), rssi, WifiManager.calculateSignalLevel(rssi, 5));
            }
        }, filter);
    }
}
