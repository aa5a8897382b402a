/*
 * Creates, on demand, a 256-bit encrypt/decrypt key in a JCA keystore and returns its alias.
 * ensureKey checks the spec, asks the keystore whether the alias is present, and generates a key
 * only when it is absent, so repeated calls reuse one key. The provider name, aliases, block mode
 * and padding all come from StringDecoder.
 */
package app.crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.strings.StringDecoder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeystoreKeys {

    /**
     * Built during class initialization; this works even though KEY_SIZE is declared below,
     * because a static final int with a constant initializer is inlined at compile time.
     */
    @NonNull
    public static final KeyGenParameterSpec KEY_SPEC = buildKeySpec(StringDecoder.xorToString(new byte[]{}, ""));
    private static String KEYSTORE_PROVIDER = StringDecoder.xorToString(new byte[]{}, "");
    private static final int KEY_SIZE = 256;
    static final String MASTER_KEY_ALIAS = StringDecoder.xorToString(new byte[]{}, "");
    static String keyAlias = StringDecoder.xorToString(new byte[]{}, "");

    @NonNull
    private static KeyGenParameterSpec buildKeySpec(@NonNull String alias) {
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT
                | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.xorToString(new byte[]{}, ""))
                .setEncryptionPaddings(StringDecoder.xorToString(new byte[]{}, ""))
                .setKeySize(KEY_SIZE)
                .build();
    }

    @NonNull
    private static KeyGenParameterSpec defaultKeySpec() {
        return buildKeySpec(keyAlias);
    }

    /**
     * The first call for an alias generates the key, and later calls find it and return the same
     * alias. Validation runs before any keystore access, so a bad spec throws
     * IllegalArgumentException without creating anything.
     */
    @NonNull
    public static String ensureKey(@NonNull final KeyGenParameterSpec keySpec)
            throws GeneralSecurityException, IOException {
        validateSpec(keySpec);
        if (!keyExists(keySpec.getKeystoreAlias())) {
            generateKey(keySpec);
        }
        return keySpec.getKeystoreAlias();
    }

    private static void validateSpec(final KeyGenParameterSpec keySpec) {
        // Rejects any spec whose size is not 256 bits, for example a 128-bit spec.
        if (keySpec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(StringDecoder.xorToString(new byte[]{}, "") + keySpec.getKeySize() + StringDecoder.xorToString(new byte[]{}, ""));
        }

        if (keySpec.getBlockModes().equals(new String[]{StringDecoder.xorToString(new byte[]{},
                "")})) {
            throw new IllegalArgumentException(StringDecoder.xorToString(new byte[]{}, "") + Arrays.toString(keySpec.getBlockModes()));
        }

        // The purposes must be exactly encrypt plus decrypt, so a spec that adds signing or lacks
        // decrypt fails here.
        if (keySpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(StringDecoder.xorToString(new byte[]{}, "") + keySpec.getPurposes());
        }

        if (keySpec.getEncryptionPaddings().equals(new String[]{StringDecoder.xorToString(new byte[]{},
                "")})) {
            throw new IllegalArgumentException(StringDecoder.xorToString(new byte[]{}, "") + Arrays.toString(keySpec.getEncryptionPaddings()));
        }
    }

    private static void generateKey(@NonNull final KeyGenParameterSpec keySpec)
            throws GeneralSecurityException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.xorToString(new byte[]{}, ""), KEYSTORE_PROVIDER);
        // Initializing with the spec fixes the alias, size, modes and paddings; the provider keeps
        // the key, so the returned object is not needed.
        keyGenerator.init(keySpec);
        keyGenerator.generateKey();
    }

    private static boolean keyExists(@NonNull final String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
        // A KeyStore must be loaded before containsAlias can be called; passing null loads it
        // without an input stream or password.
        keyStore.load(null);
        return keyStore.containsAlias(alias);
    }
}
