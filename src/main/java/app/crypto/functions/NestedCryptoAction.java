/*
 * Wraps another Function0 so that invoke() hands it to a CryptoUtil helper instead of calling it
 * directly. Variant 0 uses resolveFromFunction, and any other value uses computeFromFunction. When
 * the inner function runs is up to the helper.
 */
package app.crypto.functions;

import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil;

import kotlin.jvm.functions.Function0;

public final class NestedCryptoAction implements Function0 {
    // Selects which CryptoUtil call invoke() makes
    public final int variant;
    public final Function0 function;

    public NestedCryptoAction(Function0 function, int variant) {
        this.variant = variant;
        this.function = function;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CryptoUtil.resolveFromFunction(this.function);
            default:
                return CryptoUtil.computeFromFunction(this.function);
        }
    }
}
