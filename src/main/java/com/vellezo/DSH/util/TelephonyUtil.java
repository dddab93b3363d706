/*
 * Reads device identifiers once, in the constructor. It takes the IMEI from TelephonyManager, the
 * last non-loopback interface address and the Wi-Fi IP and MAC. Both IPs are then rewritten into a
 * zero-padded form with the dots removed. The getters return these cached values, and the setters
 * overwrite them without querying again.
 */
package com.vellezo.DSH.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TelephonyUtil {
    Context context;

    private String imei;
    private String ip_gprs;
    private String ip_wifi;
	private String macAddress;

    public TelephonyUtil(Context context){
        this.context = context;
        init(context);
    }

    private void init(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Sits outside the try, so a SecurityException from getDeviceId when phone-state
        // permission is missing propagates out of the constructor.
        this.imei = tm.getDeviceId();

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                //获取所有的网络接口
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // Every non-loopback address overwrites ip_gprs, so the last one enumerated
                    // wins, whether IPv4 or IPv6.
                    if (!inetAddress.isLoopbackAddress()) {

                        this.ip_gprs = inetAddress.getHostAddress();
                    }
                }
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiManager.isWifiEnabled();

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                this.ip_wifi = intToIp(wifiInfo.getIpAddress());
                if (wifiInfo.getMacAddress() != null) {
                    // Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
                    this.macAddress = wifiInfo.getMacAddress().replace(":", "");
                }
            }

            if (this.ip_gprs != null && !this.ip_gprs.equals("")) {
                // An IPv6 string has no dots, so it comes back as one unchanged segment.
                this.ip_gprs = replaceIp(this.ip_gprs);
            }

            if (this.ip_wifi != null && !this.ip_wifi.equals("")) {
                this.ip_wifi = replaceIp(this.ip_wifi);
            }
         } catch (SocketException e) {
             e.printStackTrace();
         } catch(Exception e){
        	 e.printStackTrace();
         }
       }

	private String intToIp(int i){  //wifi获取ip时是int型的

	       StringBuffer buffer = new StringBuffer();
	       buffer.append(i & 0xFF).append(".")
	             .append((i >> 8) & 0xFF).append(".")
	             .append((i >> 16) & 0xFF).append(".")
	             .append((i >> 24) & 0xFF);
	       return buffer.toString();
	   }

	private String replaceIp(String str){	//每段补零成三位后去掉点拼接
	       String[] ip = str.split("\\.");
	       String a = "";
	       for(int i=0;i<ip.length;i++){
	           int val = ip[i].length();
	           if(val==1){
	               a+="00"+ip[i];
	           }else if(val==2){
	               a+="0"+ip[i];
	           }else{
	               a+=ip[i];
	           }
	       }
	       return a;
	   }

    public String getImei() {
        return imei;
    }

    public String getIp_gprs() {
        return ip_gprs;
    }

    public String getIp_wifi() {
        return ip_wifi;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp_gprs(String ip_gprs) {
        this.ip_gprs = ip_gprs;
    }

    public void setIp_wifi(String ip_wifi) {
        this.ip_wifi = ip_wifi;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

}
