/*
 * Small device and storage helpers with no shared state. They cover whitespace cleanup, the
 * network operator name, flat JSON-to-map parsing, preference access through PrefsHelper, and
 * UTF-8 text files in the app's internal or external files folder.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.util.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Device and storage helpers used by DeviceInfo, SdkBridge and the purchase manager.
 */
public class AppHelper {

    public static String collapseWhitespace(String text) {
        if (text == null) {
            return null;
        }
        // Leading and trailing whitespace is removed and each inner run becomes one space; for
        // example, "  a   b " gives "a b".
        return text.trim().replaceAll("\\s+", " ");
    }

    public static String getNetworkName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the name is the empty string.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static Map<String, String> jsonToMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives every value as text, so {"n":1,"o":{"x":2}} maps n to "1" and o
                // to its JSON text. Invalid JSON yields null instead.
                map.put(key, obj.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getSecureString(Context context, String key, String defaultValue) {
        return PrefsHelper.getString(context, key, defaultValue);
    }

    public static void putSecureString(Context context, String key, String value) {
        PrefsHelper.putString(context, key, value);
    }

    /** internal: the app's private files folder when true, its external files folder otherwise. */
    public static String readFile(Context context, String name, boolean internal) throws IOException {
        File file = new File(folder(context, internal), name);
        // A missing file, or a directory by that name, reads as null rather than throwing.
        if (!file.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFile(Context context, String name, String data, boolean internal) throws IOException {
        File file = new File(folder(context, internal), name);
        // The stream is opened without append, so an existing file is replaced.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static File folder(Context context, boolean internal) {
        return internal ? context.getFilesDir() : context.getExternalFilesDir(null);
    }
}
