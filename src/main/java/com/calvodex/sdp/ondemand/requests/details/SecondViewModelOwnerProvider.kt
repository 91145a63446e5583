/*
 * Casts the fragment from its provider to ViewModelStoreOwner; this works because androidx
 * Fragment implements that interface.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.lifecycle.ViewModelStoreOwner

internal class SecondViewModelOwnerProvider(
    private val provider: SecondViewModelFragmentProvider
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider.invoke() as ViewModelStoreOwner
}
