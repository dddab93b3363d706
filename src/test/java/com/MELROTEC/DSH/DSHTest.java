/*
 * Robolectric tests for DSH's static channel calls and its back-key exit dialog. Each test first
 * launches AppActivity, whose onCreate initialises DSH. One test then checks the exact log lines
 * written under tag "DSH". The other checks the exit dialog and whether the process was killed.
 */
package com.MELROTEC.DSH;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DSHTest {

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void channelCallsLogWhatTheyAreGiven() {
        DSH.doLogin("qq", 1, 2, 3);
        DSH.doGame("main");
        DSH.accountCenter(4);
        DSH.loginOut(5);
        DSH.submitRoleInfo("ref", "web", "u1", "s1", "vip2");
        DSH.pay("gem", "u1", "s1", "Tom", "6", "data", "60", 6);
        DSH.setLevel("u1", "10");

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DSH")) {
            logged.add(item.msg);
        }
        // The expected lines must match in order and character for character. Some calls log only
        // a fixed word, and doLogin and pay log only some of their arguments.
        assertEquals(Arrays.asList("doLogin way:qq,sh:1,eh:2", "doGame!", "accountCenter!", "loginOut!", "submitRoleInfo!",
                "pay = name:gem des:u1 fees1 playerName:Tom serverCode6", "setLevel!"), logged);
    }

    /**
     * Presses back through DSH and checks that the newest dialog is showing with the expected
     * title, message and button labels. It then returns the dialog so each caller can click a
     * button.
     */
    private static AlertDialog showExitDialog() {
        DSH.doKeyBack();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertEquals("您确定要退出游戏吗?", shadowOf(dialog).getMessage());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        return dialog;
    }

    @Test
    public void backKeyAsksBeforeExit() {
        AlertDialog dialog = showExitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work queued by the click before the assertions.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A second back press must open a fresh dialog. Its positive button kills the process,
        // which Robolectric records instead of ending the test run.
        showExitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
