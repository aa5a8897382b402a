// Stand-in for the Cocos engine's helper: the game thread is the main thread here, so work is posted to it.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {

    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
