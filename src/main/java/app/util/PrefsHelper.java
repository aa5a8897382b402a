/*
 * Gives typed get and put access to one private SharedPreferences file, named from the package
 * name plus a decoded suffix and opened lazily on first use, then cached. Every accessor except
 * isDebug tolerates a null context: puts do nothing and gets return the caller's default. Each put
 * commits synchronously, so it blocks the calling thread until the value is written. A second
 * group of helpers puts values into a JSONObject, printing rather than throwing any JSONException.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import app.strings.StringDecoder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check that flags commit() in place of apply(); every put below calls commit().
 */
@SuppressLint("ApplySharedPref")
public class PrefsHelper {

    /**
     * Set by the first getPrefs call, so the first context's package name fixes the file for the
     * rest of the process.
     */
    private static SharedPreferences prefs=null;

    /**
     * Synchronized so that concurrent first calls open and cache the preferences only once.
     */
    private synchronized static SharedPreferences getPrefs(Context context){
        if(prefs==null){
            String name=context.getPackageName()+StringDecoder.decode(new byte[]{}, "");
            prefs=context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Like the other puts, this opens a new editor and commits one value per call, so writing
     * several keys means several disk writes.
     */
    public static void putInt(Context context, String key, int value){
        if(context==null)return;
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value){
        if(context==null)return;
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putLong(Context context, String key, long value){
        if(context==null)return;
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value){
        if(context==null)return;
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value){
        if(context==null)return;
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue){
        if(context==null)return defaultValue;
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue){
        if(context==null)return defaultValue;
        return getPrefs(context).getFloat(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue){
        if(context==null)return defaultValue;
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue){
        if(context==null)return defaultValue;
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * The Boolean default is unboxed when passed to getBoolean, so a null default with a non-null
     * context throws NullPointerException; with a null context the null default is returned.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defaultValue){
        if(context==null)return defaultValue;
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Reads the debuggable flag from the application info; unlike the other methods it does not
     * check for a null context and throws on one.
     */
    public static boolean isDebug(Context context){
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Each putJson helper prints the stack trace and leaves the object unchanged when put throws,
     * for example on a null key. With org.json, a null value here removes the key rather than
     * storing a null.
     */
    public static void putJsonObject(JSONObject json, String key, Object value){
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putJsonString(JSONObject json, String key, String value){
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putJsonBoolean(JSONObject json, String key, boolean value){
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putJsonLong(JSONObject json, String key, long value){
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public static void putJsonInt(JSONObject json, String key, int value){
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A NaN or infinite value makes put throw JSONException, so the key is not added and only a
     * stack trace is printed.
     */
    public static void putJsonDouble(JSONObject json, String key, double value){
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
