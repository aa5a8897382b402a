/*
 * Wraps Android's Base64 codec; encode and the one-argument decode use the DEFAULT flags, while
 * the two-argument decode takes the caller's flags.
 */
package encoding;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decode(String text) {
        return decode(text, Base64.DEFAULT);
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
