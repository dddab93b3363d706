/*
 * Stand-in for the Cocos2d-x engine's activity, which is not built here.
 * There is no GL thread, so runOnGLThread runs the runnable where it is called.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
