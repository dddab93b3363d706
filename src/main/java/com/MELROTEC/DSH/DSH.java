/*
 * Static bridge that Lua scripts call into for login, payment, back-key, battery and network hooks
 * in a Cocos2d-x game. Most methods only log their arguments; the back key, battery and network
 * methods do real work. init must run first, because every UI-thread or GL-thread post goes
 * through the stored activity. Each register method stores and retains a Lua function id, then
 * asks the AppActivity on the UI thread to start monitoring. The matching notify method later
 * builds a JSON payload and invokes that stored id on the GL thread.
 */
package com.MELROTEC.DSH;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.vellezo.DSH.util.DSHUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

/**
 * 渠道SDK统一调用接口
 */
public class DSH {
    private static final String TAG = DSH.class.getSimpleName();
	/**
	 * Set by init and null until then, so doKeyBack and the register and notify methods throw
	 * NullPointerException if called earlier; the register methods also cast it to AppActivity, so
	 * init must receive an AppActivity instance.
	 */
	static Cocos2dxActivity context;
	/**
	 * Lua function ids kept by the register methods for their notify counterparts; both stay 0
	 * until registration.
	 */
	private static int luaElectricCallBack;
    private static int luaNetworkStateCallBack;

    /** 初始化SDK */
	public static void init(Cocos2dxActivity act){
		context = act;
	}

    /** 进入登陆界面 */
	public static void doLogin(String way, int sh, int eh, int extra){
        // Only logs way, sh and eh; extra is accepted but not used.
        Log.d(TAG, "doLogin way:" + way + ",sh:" + sh + ",eh:" + eh);
	}

    /**
     * 进入游戏
     * @param changjing 游戏内场景
     */
	public static void doGame(String changjing){
        Log.d(TAG, "doGame!");
	}

    /** 回退事件，弹出确认退出游戏的对话框 */
	public static void doKeyBack(){
        Log.d(TAG, "doKeyBack!");

        // An AlertDialog has to be built and shown on the Android UI thread, so the whole builder
        // runs inside runOnUiThread rather than on the calling thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("您确定要退出游戏吗?");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming kills the process outright; the null listener on the
                                // negative button just closes the dialog.
                                DSHUtil.exitGame();
                            }
                        });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });

	}

    /** 账号中心 */
	public static void accountCenter(int callback){
        Log.d(TAG, "accountCenter!");
	}

    /** 注销游戏 */
	public static void loginOut(int callback){
        Log.d(TAG, "loginOut!");
	}

    /** 提交角色信息 */
	public static void submitRoleInfo(String yinyong, String webid, String UserId, String ServerId, String vip){
        Log.d(TAG, "submitRoleInfo!");
	}

    /** 游戏内购买 */
	public static void pay(String yinyong, String UserId, String ServerId, String Name, String Money, String data, String gold, int callback){
        Log.d(TAG, "pay = name:" + yinyong + " des:" + UserId + " fee" + ServerId + " playerName:" + Name + " serverCode" + Money);
	}

    /** 上传等级 */
	public static void setLevel(String usersLv, String level){
        Log.d(TAG, "setLevel!");
	}

    /** 注册电量监听 */
    public static void registElectricListener(int callBackId){
        Log.d(TAG, "**********************");
        Log.d(TAG, "registElectricListener");
        Log.d(TAG, String.valueOf(callBackId));
        Log.d(TAG, "**********************");
        luaElectricCallBack = callBackId;
        // Retaining keeps the Lua function referenced by the bridge after this call returns, so
        // the id is still valid when notifyElectric fires later; registering again overwrites the
        // id and retains the new function.
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaElectricCallBack);
        // Monitoring is started on the UI thread through the AppActivity, which is expected to
        // report changes back through notifyElectric.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AppActivity) context).monitorBatteryState();
            }
        });
    }

    /**
     * 通知电量变化
     */
    public static void notifyElectric(final int level, final String msg){
        // Lua functions are invoked on the GL thread, where the Lua state runs, so the callback is
        // posted there whatever thread reported the change.
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                // If a put fails, the error is logged and the partly filled object is still sent
                // to Lua.
                try {
                    jsonObject.put("level", level);
                    jsonObject.put("msg", msg);
                } catch (Exception e){
                    Log.i("ANDROID", "notifyElectric error.");
                }
                Log.d(TAG, "****** ELECTRIC ******");
                Log.d(TAG, jsonObject.toString());
                Log.d(TAG, String.valueOf(luaElectricCallBack));
                Log.d(TAG, "**********************");
                // For example, level 80 with msg "charging" delivers the string
                // {"level":80,"msg":"charging"} to the registered Lua function.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaElectricCallBack, jsonObject.toString());
            }
        });
    }

    /**
     * 注册网络状态监听
     */
    public static void registNetworkStateListener(int callBackId){
        Log.d(TAG, "**********************");
        Log.d(TAG, "registNetworkStateListener");
        Log.d(TAG, String.valueOf(callBackId));
        Log.d(TAG, "**********************");
        luaNetworkStateCallBack = callBackId;
        // Same retain-then-monitor order as the battery listener, so the id stays valid for
        // notifyNetworkState.
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaNetworkStateCallBack);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AppActivity) context).monitorNetworkState();
            }
        });
    }

    /**
     * 通知网络状态变化
     */
    public static void notifyNetworkState(final int networkType, final String networkName, final int wifiState, final int wifiRssi, final int wifiStrength){
        // Posted to the GL thread for the same reason as notifyElectric; the payload carries the
        // five keys networkType, networkName, wifiState, wifiRssi and wifiStrength.
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("networkType", networkType);
                    jsonObject.put("networkName", networkName);
                    jsonObject.put("wifiState", wifiState);
                    jsonObject.put("wifiRssi", wifiRssi);
                    jsonObject.put("wifiStrength", wifiStrength);
                } catch (Exception e){
                    Log.i("ANDROID", "notifyNetworkState error.");
                }
                Log.d(TAG, "****** NETWORK ******");
                Log.d(TAG, jsonObject.toString());
                Log.d(TAG, String.valueOf(luaNetworkStateCallBack));
                Log.d(TAG, "**********************");
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaNetworkStateCallBack, jsonObject.toString());
            }
        });
    }
}
