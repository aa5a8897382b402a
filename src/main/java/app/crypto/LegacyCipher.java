/*
 * Encrypts and decrypts strings with a symmetric cipher keyed directly from a caller-supplied
 * string, with Base64 text as the ciphertext form. Both methods force the key to 16 characters in
 * the same way, so decrypt works only with a key that normalizes to the same value used for
 * encrypt. Errors are printed and turned into a null return instead of being thrown.
 */
package app.crypto;

import android.text.TextUtils;

import encoding.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.strings.StringDecoder;

public class LegacyCipher {
    public static String encrypt(String data, String key) {
        try {
            // An empty or null key is refused up front with null; decrypt has no such check, and a
            // null key there fails in length() and also ends in null.
            if (TextUtils.isEmpty(key)) {
                System.out.print(StringDecoder.xorToString(new byte[]{}, ""));
                return null;
            }

            // Key is truncated or padded to 16 characters
            int len = key.length();
            if (len != 16) {
                if (len > 16) {
                    key = key.substring(0, 16);
                } else if (len < 16) {
                    // For example, a 10-character key gets the decoded padding string appended 16
                    // − 10 = 6 times, while a 20-character key keeps only its first 16 characters.
                    int num = 16 - len;
                    for (int i = 0; i < num; i++) {
                        key += StringDecoder.xorToString(new byte[]{}, "");
                    }
                }
            }

            // The key bytes come from the characters through the decoded charset name, so their
            // byte length depends on that charset and not only on the 16-character count.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StringDecoder.xorToString(new byte[]{}, "")), StringDecoder.xorToString(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.xorToString(new byte[]{}, ""), StringDecoder.xorToString(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            byte[] encryptedStr = cipher.doFinal(data.getBytes(StringDecoder.xorToString(new byte[]{}, "")));
            // The cipher bytes are Base64-encoded so the result can travel as a String; decrypt
            // reverses this with Base64Util.decode.
            return Base64Util.encode(encryptedStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String decrypt(String sSrc, String sKey) {
        try {
            // Key is truncated or padded to 16 characters
            int len = sKey.length();
            if (len != 16) {
                if (len > 16) {
                    sKey = sKey.substring(0, 16);
                } else if (len < 16) {
                    int num = 16 - len;
                    for (int i = 0; i < num; i++) {
                        sKey += StringDecoder.xorToString(new byte[]{}, "");
                    }
                }
            }

            byte[] raw = sKey.getBytes(StringDecoder.xorToString(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.xorToString(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.xorToString(new byte[]{}, ""), StringDecoder.xorToString(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted = Base64Util.decode(sSrc);
            // The inner catch separates a failing doFinal, such as a wrong key or damaged input,
            // from setup errors; it prints only the exception text, while the outer catch prints
            // the stack trace.
            try {
                byte[] original = cipher.doFinal(encrypted);
                return new String(original, StringDecoder.xorToString(new byte[]{}, ""));
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
