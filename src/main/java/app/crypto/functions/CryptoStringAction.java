package app.crypto.functions;

import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil;

import kotlin.jvm.functions.Function0;

/**
 * Defers a three-string CryptoUtil call; the strings are passed in constructor order.
 */
public final class CryptoStringAction implements Function0 {
    // Selects which CryptoUtil call invoke() makes
    public final int variant;
    public final String arg1;
    public final String arg2;
    public final String arg3;

    public CryptoStringAction(String str, String str2, String str3, int i) {
        this.variant = i;
        this.arg1 = str;
        this.arg2 = str2;
        this.arg3 = str3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CryptoUtil.processStrings(this.arg1, this.arg2, this.arg3);
            case 1:
                return CryptoUtil.combineStrings(this.arg1, this.arg2, this.arg3);
            // Every variant other than 0 and 1 ends up in resolveStrings.
            default:
                return CryptoUtil.resolveStrings(this.arg1, this.arg2, this.arg3);
        }
    }
}
