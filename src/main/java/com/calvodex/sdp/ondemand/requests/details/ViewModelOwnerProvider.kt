/*
 * Casts the provider's fragment to ViewModelStoreOwner, which androidx Fragment implements, so the
 * cast holds.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProvider(
    private val provider: ViewModelFragmentProvider
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider.invoke() as ViewModelStoreOwner
}
