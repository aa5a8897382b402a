package app.strings;

/**
 * Stands for the code's hidden strings: each call site keeps its own bytes and key.
 * Nothing is decoded here; the bytes are handed back as text as they stand.
 */
public class StringDecoder {

    public static String decode(byte[] data, String key) {
        // The key is not used. The bytes are read with the platform default charset.
        return new String(data);
    }

    public static String xorToString(byte[] data, String key) {
        return decode(data, key);
    }
}
