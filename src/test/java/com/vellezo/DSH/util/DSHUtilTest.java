/*
 * Robolectric tests for DSHUtil's device info, APK download, browser launch, file deletion and
 * UUID helpers. Before each test, external storage is marked mounted and AppActivity is launched;
 * its onCreate hands the activity to DSHUtil. Results are read from Robolectric shadows: started
 * intents, toasts and dialogs, plus lastLuaCall for values sent to Lua. The download test serves
 * bytes from a local HttpServer and polls the main looper, because the download completes
 * asynchronously.
 */
package com.vellezo.DSH.util;

import static android.os.Looper.getMainLooper;
import static org.cocos2dx.lua.AppActivityTest.lastLuaCall;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DSHUtilTest {
    private AppActivity activity;

    @Before
    public void start() {
        // This is set before launch so downloads start with storage mounted. The download test
        // later removes storage to force a failure.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void devInfoHandsLuaImeiAndMac() throws Exception {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("a0:b1:c2:d3:e4:f5");
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);

        DSHUtil.getDevInfo(11);
        // The MAC reaches Lua with its colons removed, next to the device id under "imei".
        assertEquals("11 {\"imei\":\"861234567890123\",\"mac\":\"a0b1c2d3e4f5\"}", lastLuaCall());
        assertEquals("192168001005", new TelephonyUtil(activity).getIp_wifi());
    }

    @Test
    public void downLoadApkInstallsWhatWasServedOrToastsFailure() throws Exception {
        byte[] apk = "apk bytes".getBytes("UTF-8");
        // Port 0 lets the OS pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mj.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            DSHUtil.downLoadApk(base + "/mj.apk");
            Intent install = null;
            // Polls for up to 100 rounds of 100 ms, about 10 seconds, until an install intent has
            // been started. Each round idles the main looper so that work posted by the download
            // can run.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(100);
                shadowOf(getMainLooper()).idle();
                install = shadowOf(activity).getNextStartedActivity();
            }
            File file = new File(Environment.getExternalStorageDirectory(), "mj_update.apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(file), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());

            // No context matches this path, so the server answers 404. Toast counts are
            // cumulative, hence 1 here and 2 after the storage failure.
            assertDownloadFails(base + "/missing.apk", 1);
            // With storage removed, even a file the server does serve must fail to download.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            assertDownloadFails(base + "/mj.apk", 2);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Polls for up to 50 rounds of 100 ms until the total toast count reaches the given number. It
     * then expects the failure text and checks that the most recent dialog has been dismissed.
     */
    private static void assertDownloadFails(String url, int toasts) throws InterruptedException {
        DSHUtil.downLoadApk(url);
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() < toasts; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openBrowserStartsViewIntent() {
        DSHUtil.openBrowser("http://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://example.com/news"), intent.getData());
    }

    @Test
    public void deleteFileRemovesFileAndTree() throws Exception {
        // Covers a plain file and a tree with nested, empty and top-level entries, so deleteFile
        // must remove both kinds.
        File single = new File(activity.getFilesDir(), "single.txt");
        Files.write(single.toPath(), new byte[] {1});
        File tree = new File(activity.getFilesDir(), "tree");
        assertTrue(new File(tree, "a/b").mkdirs());
        assertTrue(new File(tree, "empty").mkdirs());
        Files.write(new File(tree, "a/b/c.txt").toPath(), new byte[] {2});
        Files.write(new File(tree, "d.txt").toPath(), new byte[] {3});

        DSHUtil.deleteFile(single.getPath());
        DSHUtil.deleteFile(tree.getPath());
        assertFalse(single.exists());
        assertFalse(tree.exists());
    }

    @Test
    public void uuidIsHexCutToLength() {
        // null yields 32 lowercase hex characters and 0 an empty string. A length of 40 is capped
        // at 32, and 8 cuts the result to 8.
        assertTrue(DSHUtil.getUuid(null).matches("[0-9a-f]{32}"));
        assertEquals("", DSHUtil.getUuid(0));
        assertEquals(32, DSHUtil.getUuid(40).length());
        assertEquals(8, DSHUtil.getUuid(8).length());
    }
}
