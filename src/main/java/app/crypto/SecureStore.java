/*
 * Keeps one process-wide Tink AEAD primitive that encrypts strings to Base64 and back.
 * Construction registers the AEAD types and makes sure the KeystoreKeys master key exists. It then
 * loads or creates a keyset kept in shared preferences named from the package and wrapped by that
 * master key. encrypt and decrypt share the one aead, so text is readable only through the same
 * keyset and with the same associated data.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadFactory;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import encoding.Base64Util;
import app.strings.StringDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

@RequiresApi(api = Build.VERSION_CODES.M)
public class SecureStore {
    private static final String KEY_SUFFIX = StringDecoder.xorToString(new byte[]{}, "");
    private static final String ALIAS_SUFFIX = StringDecoder.xorToString(new byte[]{}, "");

    private final Aead aead;
    private final String packageName;

    private static SecureStore instance = null;

    /**
     * Synchronized so that concurrent first calls build only one instance; if the constructor
     * throws, instance stays null and the next call tries again. Only the first caller's context
     * is used.
     */
    public static synchronized SecureStore getInstance(final Context context)
            throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new SecureStore(context);
        }
        return instance;
    }

    private SecureStore(final Context context) throws GeneralSecurityException, IOException {
        // Registration must come before AeadFactory.getPrimitive so that the AEAD key types are
        // known.
        AeadConfig.register();
        packageName = context.getPackageName();
        // The returned alias is appended to a decoded prefix to form the master key URI, which
        // ties the stored keyset to this keystore key.
        final String key = KeystoreKeys.ensureKey(KeystoreKeys.KEY_SPEC);
        aead = AeadFactory.getPrimitive(new AndroidKeysetManager.Builder()
                .withKeyTemplate(CipherSettings.AesSivTemplate.DEFAULT.getKeyTemplate())
                .withSharedPref(context, StringDecoder.xorToString(new byte[]{}, "") + context.getPackageName(),
                        StringDecoder.xorToString(new byte[]{}, "") + context
                        .getPackageName())
                .withMasterKeyUri(StringDecoder.xorToString(new byte[]{}, "") + key)
                .build()
                .getKeysetHandle());
    }

    public String encrypt(final String unencrypted, final String associatedData) throws GeneralSecurityException {
        // Null and empty associated data are both sent as null, so either works on decrypt, but
        // any other value must match exactly or aead.decrypt throws GeneralSecurityException.
        byte[] encrypted = aead.encrypt(
                unencrypted.getBytes(StandardCharsets.UTF_8),
                TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8));
        return Base64Util.encode(encrypted);
    }

    public String decrypt(final String encrypted, final String associatedData) throws GeneralSecurityException {
        // Decodes with Base64.DEFAULT flags, then authenticates and decrypts; altered text fails
        // with GeneralSecurityException instead of returning bad bytes.
        byte[] decrypted = aead.decrypt(Base64Util.decode(encrypted, Base64.DEFAULT),
                TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8));
        return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(decrypted)).toString();
    }
}
