package app.crypto.functions;

import com.google.crypto.tink.Aead;
import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil;

import kotlin.jvm.functions.Function0;

/**
 * Defers an Aead-based CryptoUtil call; the constructor's parameter order sets the variant.
 */
public final class AeadCryptoOperation implements Function0 {
    // Selects which CryptoUtil call invoke() makes; set by the constructor used
    public final int variant;
    public final Aead arg2;
    public final String arg3;
    public final String arg4;
    public final String arg5;

    /**
     * String first selects variant 0, applyAead.
     */
    public AeadCryptoOperation(String str, Aead aead, String str2, String str3) {
        this.variant = 0;
        this.arg3 = str;
        this.arg2 = aead;
        this.arg4 = str2;
        this.arg5 = str3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CryptoUtil.applyAead(this.arg2, this.arg3, this.arg4, this.arg5);
            default:
                // Both calls receive the same fields in the same order; only the method differs.
                return CryptoUtil.runAead(this.arg2, this.arg3, this.arg4, this.arg5);
        }
    }

    /**
     * Aead first selects variant 1, runAead, through the default branch.
     */
    public AeadCryptoOperation(Aead aead, String str, String str2, String str3) {
        this.variant = 1;
        this.arg2 = aead;
        this.arg3 = str;
        this.arg4 = str2;
        this.arg5 = str3;
    }
}
