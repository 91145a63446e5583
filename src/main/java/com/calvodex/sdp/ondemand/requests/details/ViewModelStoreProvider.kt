/*
 * Returns the ViewModelStore of the lazily resolved owner; the first call initializes the Lazy, so
 * the owner is looked up only on demand.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
