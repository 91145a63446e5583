/*
 * Holds one of three CryptoUtil calls and its arguments as a Kotlin Function0, so the call runs
 * only when invoke() is made. Each constructor stores its arguments in the untyped slots arg1 to
 * arg4 in its own layout and sets variant to 0, 1 or 2. invoke() then casts the slots back to the
 * types that constructor stored. Variants 0 and 1 return the DeterministicAead helper's result,
 * while variant 2 returns Unit.
 */
package app.crypto.functions;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.StreamingAead;
import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil;

import java.io.File;

import kotlin.jvm.functions.Function0;

public final class CryptoDeferredOperation implements Function0 {
    // Selects which CryptoUtil call invoke() makes; set by the constructor used
    public final int variant;
    /**
     * Holds the DeterministicAead in variants 0 and 1 but the byte array in variant 2, so each
     * cast in invoke() depends on variant.
     */
    public final Object arg1;
    public final String arg2;
    public final Object arg3;
    public final Object arg4;

    public CryptoDeferredOperation(DeterministicAead daead, String plainText, String associatedData, String errorMessage) {
        this.variant = 1;
        this.arg1 = daead;
        this.arg2 = plainText;
        this.arg3 = associatedData;
        this.arg4 = errorMessage;
    }

    public CryptoDeferredOperation(String encryptedValue, DeterministicAead daead, String associatedData, String errorMessage) {
        this.variant = 0;
        this.arg2 = encryptedValue;
        this.arg1 = daead;
        this.arg3 = associatedData;
        this.arg4 = errorMessage;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CryptoUtil.applyDeterministicAead((DeterministicAead) this.arg1, this.arg2, (String) this.arg3, (String) this.arg4);
            case 1:
                return CryptoUtil.runDeterministicAead((DeterministicAead) this.arg1, this.arg2, (String) this.arg3, (String) this.arg4);
            default:
                // The slot layout differs here: arg3 is the File, arg4 the StreamingAead and arg1
                // the bytes. Reading them with the variant 0 or 1 casts would throw
                // ClassCastException.
                CryptoUtil.applyStreamingAead((File) this.arg3, (StreamingAead) this.arg4, this.arg2, (byte[]) this.arg1);
                return kotlin.Unit.INSTANCE;
        }
    }

    public CryptoDeferredOperation(File file, StreamingAead streamingAead, String associatedData, byte[] byteArray) {
        this.variant = 2;
        this.arg3 = file;
        this.arg4 = streamingAead;
        this.arg2 = associatedData;
        this.arg1 = byteArray;
    }
}
