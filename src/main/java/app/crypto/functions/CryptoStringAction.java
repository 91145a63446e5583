/*
 * Defers one of three CryptoUtil string helpers behind a Kotlin Function0, passing the three
 * stored strings in constructor order. Unlike the other wrappers, variant comes straight from the
 * caller: 0 picks processStrings, 1 picks combineStrings, and any other value picks
 * resolveStrings.
 */
package app.crypto.functions;

import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil;

import kotlin.jvm.functions.Function0;

public final class CryptoStringAction implements Function0 {
    // Selects which CryptoUtil call invoke() makes
    public final int variant;
    public final String keysetAlias;
    public final String preferenceName;
    public final String masterKeyAlias;

    public CryptoStringAction(String keysetAlias, String preferenceName, String masterKeyAlias, int variant) {
        this.variant = variant;
        this.keysetAlias = keysetAlias;
        this.preferenceName = preferenceName;
        this.masterKeyAlias = masterKeyAlias;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CryptoUtil.processStrings(this.keysetAlias, this.preferenceName, this.masterKeyAlias);
            case 1:
                return CryptoUtil.combineStrings(this.keysetAlias, this.preferenceName, this.masterKeyAlias);
            // Because this is a catch-all, an out-of-range variant such as 5 or -1 never fails and
            // selects resolveStrings.
            default:
                return CryptoUtil.resolveStrings(this.keysetAlias, this.preferenceName, this.masterKeyAlias);
        }
    }
}
