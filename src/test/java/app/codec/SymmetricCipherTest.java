/*
 * Checks the hex codec of SymmetricCipher: fromHex reads each two-character pair as one signed
 * byte ("0a" gives 10, "ff" gives -1), and toHex writes signed bytes back as unsigned lowercase
 * pairs (-1 gives ff, 16 gives 10, 127 gives 7f).
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymmetricCipherTest {

    @Test
    public void fromHexReadsBytePairs() throws Exception {
        assertArrayEquals(new byte[]{10, -1}, SymmetricCipher.fromHex("0aff"));
    }

    @Test
    public void toHexWritesUnsignedBytes() throws Exception {
        assertEquals("ff107f", SymmetricCipher.toHex(new byte[]{-1, 16, 127}));
    }
}
