// Stand-in for the Cocos2d-x engine's activity: a plain Activity; the engine's GL thread is the main thread here.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // Runs on the UI thread here, unlike Cocos2d-x, which queues it to the GL thread.
        runOnUiThread(runnable);
    }
}
