/*
 * Checks JsonUtil's output. sendMsg returns a one-key object, and each sendStatus form delivers
 * "id json" to Lua, which is read back through lastLuaCall. Keys keep insertion order: status,
 * msg, then params.
 */
package com.vellezo.DSH.util;

import static org.cocos2dx.lua.AppActivityTest.lastLuaCall;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void jsonReachesLua() throws Exception {
        assertEquals("{\"login\":\"ok\"}", JsonUtil.sendMsg("login", "ok"));

        JsonUtil.sendStatus(3, "1", "done");
        assertEquals("3 {\"status\":\"1\",\"msg\":\"done\"}", lastLuaCall());

        JsonUtil.sendStatus(4, "0", "paid", new JSONObject().put("order", "A1"));
        assertEquals("4 {\"status\":\"0\",\"msg\":\"paid\",\"params\":{\"order\":\"A1\"}}", lastLuaCall());

        // The map form sends the map's entries as they are, with no status or msg keys.
        JsonUtil.sendStatus(5, Collections.singletonMap("level", "9"));
        assertEquals("5 {\"level\":\"9\"}", lastLuaCall());
    }
}
