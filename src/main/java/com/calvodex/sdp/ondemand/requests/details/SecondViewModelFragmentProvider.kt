/*
 * Returns the fragment it was built with, typed as Any through its function interface.
 */
package com.calvodex.sdp.ondemand.requests.details

import androidx.fragment.app.Fragment

internal class SecondViewModelFragmentProvider(
    private val fragment: RequestDetailsFragment
) : () -> Any {
    override fun invoke(): Fragment = fragment
}
