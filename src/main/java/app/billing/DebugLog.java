/*
 * Thin wrappers over android.util.Log at the debug, verbose and error levels.
 */
package app.billing;

import android.util.Log;

public class DebugLog {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
