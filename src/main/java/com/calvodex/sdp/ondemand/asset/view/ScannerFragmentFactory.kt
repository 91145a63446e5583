package com.calvodex.sdp.ondemand.asset.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.fensaza.scanner_library.view.ScannerFragment
import com.fensaza.scanner_library.view.ScannerInteraction

/**
 * Builds the scanner screen's fragments, also those the fragment manager restores: a scanner
 * fragment gets the screen as the receiver of its scans and errors from its creation on.
 */
class ScannerFragmentFactory(private val interaction: ScannerInteraction) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        val fragment = super.instantiate(classLoader, className)
        if (fragment is ScannerFragment) {
            fragment.interaction = interaction
        }
        return fragment
    }
}
