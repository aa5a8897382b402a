// Stand-in for the Cocos engine's Java-to-JS bridge: keeps each script it is asked to evaluate.
package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {

    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        // Only stored; no script runs.
        scripts.add(script);
    }
}
