/*
 * Wraps one Tink Aead call to a CryptoUtil helper as a Kotlin Function0, so the call runs only
 * when invoke() is made. The constructor chosen fixes variant. The one taking the String first
 * sets 0 and routes to applyAead. The one taking the Aead first sets 1 and routes to runAead. All
 * four stored values are passed through unchanged, and the helper's result is returned as is.
 */
package app.crypto.functions;

import com.google.crypto.tink.Aead;
import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil;

import kotlin.jvm.functions.Function0;

public final class AeadCryptoOperation implements Function0 {
    // Selects which CryptoUtil call invoke() makes; set by the constructor used
    public final int variant;
    public final Aead aead;
    public final String text;
    public final String associatedData;
    public final String errorMessage;

    public AeadCryptoOperation(String encryptedValue, Aead aead, String associatedData, String errorMessage) {
        this.variant = 0;
        this.text = encryptedValue;
        this.aead = aead;
        this.associatedData = associatedData;
        this.errorMessage = errorMessage;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CryptoUtil.applyAead(this.aead, this.text, this.associatedData, this.errorMessage);
            default:
                // Only the two constructors set variant, so reaching this branch means the
                // Aead-first constructor was used.
                return CryptoUtil.runAead(this.aead, this.text, this.associatedData, this.errorMessage);
        }
    }

    public AeadCryptoOperation(Aead aead, String plainText, String associatedData, String errorMessage) {
        this.variant = 1;
        this.aead = aead;
        this.text = plainText;
        this.associatedData = associatedData;
        this.errorMessage = errorMessage;
    }
}
