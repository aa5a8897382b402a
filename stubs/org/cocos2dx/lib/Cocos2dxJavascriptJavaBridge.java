// Stand-in for the Cocos2d-x engine's Java-to-JS bridge: keeps each script it is asked to evaluate.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        // Only records the script, unlike Cocos2d-x, which evaluates it in JS.
        scripts.add(script);
    }
}
