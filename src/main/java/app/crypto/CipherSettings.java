package app.crypto;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.AesGcmSivKeyManager;

/**
 * Holds key template choices; DEFAULT is the only one.
 */
public final class CipherSettings {

    // SecureStore asks Tink for an Aead, so the SIV template is AES-256-GCM-SIV (an AEAD key type).
    public enum AesSivTemplate {
        DEFAULT;

        public KeyTemplate getKeyTemplate() {
            return AesGcmSivKeyManager.aes256GcmSivTemplate();
        }
    }
}
