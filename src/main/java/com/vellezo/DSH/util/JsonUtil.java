/*
 * Builds small JSON strings for the Lua side. sendMsg returns a one-key object, and the sendStatus
 * overloads wrap either status and msg, optionally with nested params, or every entry of a map,
 * then pass the result straight to a Lua callback on the calling thread. A JSONException is only
 * printed, so the callback still receives whatever keys were added.
 */
package com.vellezo.DSH.util;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static String sendMsg(String cmd,String msg){
		JSONObject jsonObject = new JSONObject();
		try {
          // For example, cmd "login" with msg "ok" returns {"login":"ok"}.
          jsonObject.put(cmd,msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObject.toString();
	}
	
	public static void sendStatus(int luaCallBack,String status,String msg){
		JSONObject jsonObject = new JSONObject();
		try {
	          jsonObject.put("status", status);
	          jsonObject.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonObject.toString());
	}
	
	public static void sendStatus(int luaCallBack,String status,String msg,JSONObject params){
		JSONObject jsonObject = new JSONObject();
		try {
	          jsonObject.put("status", status);
	          jsonObject.put("msg", msg);
	          // params is nested as an object, not flattened into the top level.
	          jsonObject.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonObject.toString());
	}
	
	public static void sendStatus(int luaCallBack,Map<String,String> map){
		JSONObject jsonObject = new JSONObject();
		try {
			// A null or empty map still invokes the callback, with "{}".
			if(null != map && !map.isEmpty()){
				for(String key : map.keySet()) {
					jsonObject.put(key, map.get(key));  
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, jsonObject.toString());
	}
	
}
