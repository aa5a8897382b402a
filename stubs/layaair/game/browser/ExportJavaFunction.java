// Stand-in for the LayaAir engine's JS export: keeps each callback (target, method, value) it is asked to send to JS.
package layaair.game.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportJavaFunction {

    public static final List<Object[]> callbacks = new CopyOnWriteArrayList<>();

    public static void CallBackToJS(Object target, String method, Object value) {
        // Only records the call, unlike LayaAir, which passes the value to JS.
        callbacks.add(new Object[]{target, method, value});
    }
}
