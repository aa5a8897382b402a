/*
 * Holds two string constants, each decoded once through StringDecoder when the class is first
 * loaded.
 */
package app.util;

import app.strings.StringDecoder;

public class AdjustKeys {

    public static final String NETWORK_KEY;
    public static final String NO_ORGANIC_NETWORK_KEY;

    static {
        NO_ORGANIC_NETWORK_KEY = StringDecoder.decode(new byte[]{}, "");
        NETWORK_KEY = StringDecoder.decode(new byte[]{},
                "");
    }
}
