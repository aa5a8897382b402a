/*
 * Bridges the same kind of calls to JavaScript for the newer Cocos engine, overriding only
 * logMessage. It checks SDK readiness and builds the script in the same way as the Cocos2d-x
 * delegate. It queues evaluation through CocosHelper's game thread.
 */
package bridge;

import app.bridge.AbstractEventLogger;
import app.bridge.SdkLifecycleManager;
import app.strings.StringDecoder;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

public class CocosDelegate extends AbstractEventLogger {

    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected boolean logMessage(String fnName, final String param) {

        if (!SdkLifecycleManager.getInstance().ready) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        final String script = StringDecoder.decode(new byte[]{}, "") + fnName
                + StringDecoder.decode(new byte[]{}, "") + param + StringDecoder.decode(new byte[]{}, "");
        // Here the activity is only type-checked; the Runnable goes to the static
        // CocosHelper.runOnGameThread rather than to a method on the activity.
        if (SdkLifecycleManager.getInstance().activity instanceof CocosActivity) {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(script);
                }
            });
            return true;
        }
        return false;
    }

}
