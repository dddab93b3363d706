/*
 * Android helpers for the game: init stores the activity and a writable storage root, and the
 * other methods read device identifiers for Lua, download an APK update and start its install,
 * open URLs, kill the process, delete file trees and build UUID strings. The update runs in three
 * stages: the progress dialog is set up on the UI thread, the transfer runs on a worker thread,
 * and the installer intent goes back to the UI thread. Failures reach the user through the static
 * handler as a Toast. init must run before any method that uses the activity.
 */
package com.vellezo.DSH.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class DSHUtil {
    public static final String TAG = DSHUtil.class.getSimpleName();
    /**
     * Set by init; every UI post, dialog and intent in this class depends on it.
     */
    static Activity DSHActivity;
	/**
	 * Created on the first getDevInfo call and reused afterwards, so later calls report the values
	 * read at that first call.
	 */
	private static TelephonyUtil telephonyUtil = null;
    /**
     * Empty until init runs; then it holds the external storage root when that is mounted,
     * otherwise the app's private files directory.
     */
    private static String sdCardPath = "";

	public static void init(Activity act){
        DSHActivity = act;
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            sdCardPath = act.getFilesDir().getAbsolutePath();
        }
	}

	/**
	 * Runs on the calling thread and calls the Lua callback directly; org.json drops a key whose
	 * value is null, so a missing IMEI or MAC leaves that key out of the string.
	 */
	public static void getDevInfo(int luaCallBack){
        Log.d(TAG, "getDevInfo");
		if(telephonyUtil == null){
			telephonyUtil = new TelephonyUtil(DSHActivity);
		}
		JSONObject jsonObject = new JSONObject();
		try {
	        jsonObject.put("imei", telephonyUtil.getImei());
	        jsonObject.put("mac", telephonyUtil.getMacAddress());
            Log.d(TAG, "getDevInfo-jsonObject" + jsonObject.toString());
		} catch (Exception e) {
			Log.e(TAG, "\u947e\u5cf0\u5f47\u7481\u60e7\ue62c\u6dc7\u2103\u4f05\u6fb6\u8fab\u89e6" ,e);
		}
        Log.d(TAG, "getDevInfo-finish");
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonObject.toString());
	}

	/**
	 * url = 下载地址
	 * **/

	public static void downLoadApk(final String url) {
        Log.d(TAG, "downLoadApk:" + url);
        DSHActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog pd = new ProgressDialog(DSHActivity); //进度条对话框
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //设置水平进度条
                pd.setMessage("Downloading...");
                // 设置进度条不可以按退回键取消
                pd.setCancelable(false);
                pd.show();

                // Network I/O is not allowed on the main thread, so the download runs on its own
                // worker thread.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            File file = getFileFromServer(url, pd);
                            sleep(3000);
                            installApk(file);
                            pd.dismiss();
                        } catch (Exception e) {
                            pd.dismiss();
                            Message msg = new Message();
                            // 502 is the only code the handler acts on; any exception here,
                            // including unmounted storage, ends in the failure toast.
                            msg.what = 502;
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

	}

	/**
	 * Hands the file to the package installer through a file URI with the APK MIME type;
	 * FLAG_ACTIVITY_NEW_TASK lets the installer start as its own task.
	 */
	protected static void installApk(final File file){
        DSHActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setAction(Intent.ACTION_VIEW);

                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");

                DSHActivity.startActivity(intent);
            }
        });

	}

	/**
	 * Writes to the fixed name mj_update.apk in the external storage root, replacing any earlier
	 * file. Progress is counted in KiB: a 5,242,880-byte response gives max 5120, and each
	 * 1024-byte chunk adds 1. An unknown length of -1 yields max 0 through integer division.
	 */
	public static File getFileFromServer(String pathUrl, ProgressDialog pd)
            throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(pathUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is bounded, at 5 seconds; reads have no timeout set here.
            conn.setConnectTimeout(5000);
            // 获取到文件的大小
            pd.setMax(conn.getContentLength()/1024);
            File file = new File(Environment.getExternalStorageDirectory(),
                    "mj_update.apk");
            // The streams close automatically and finally disconnects, including when a read or
            // write throws.
            try (InputStream is = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(file);
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                byte[] buffer = new byte[1024];
                int len;
                int total=0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total+= len;
                    //获取当前下载量
                    pd.setProgress(total/1024);
                }
            } finally {
                conn.disconnect();
            }
            return file;
        } else {
            throw new IOException("External storage not mounted");
        }
    }

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that first loads
	 * DSHUtil; message codes other than 502 are ignored.
	 */
	static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 502:
                    Toast.makeText(DSHActivity, "Download failed!", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

	public static void openBrowser(final String url){
        DSHActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "openBrowser:" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                DSHActivity.startActivity(intent);
            }
        });

	}

	public static void exitGame(){
		// Ends the app's process at once, so no activity lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

    public static String getSDCardPath(){
        return sdCardPath;
    }

    public static Activity getDSHActivity() {
        return DSHActivity;
    }

    /**
     * Deletes depth-first: a file is removed directly, and a directory is emptied recursively
     * before it is removed. A nonexistent path does nothing, and each delete result is ignored.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if(files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (File subFile : files) {
                deleteFile(subFile.getPath());
            }
            file.delete();
        }
    }

    /**
     * 获取一串随机uuid id.
     * @return uuid
     */
    public static String getUuid(Integer maxLength){
        // null means full length; any value of 0 or less returns an empty string, and values above
        // 32 are capped because a UUID without dashes has exactly 32 hex characters; for example 8
        // returns its first 8 characters.
        if (maxLength == null){
            maxLength = 32;
        }
        if (maxLength <= 0){
            return "";
        }

        if(maxLength > 32){
            maxLength = 32;
        }

        String uuid = UUID.randomUUID().toString().replace("-", "");
        return uuid.substring(0,maxLength);
    }
}
