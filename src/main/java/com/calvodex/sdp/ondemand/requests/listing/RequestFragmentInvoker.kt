/*
 * Gives RequestFragment no-argument actions chosen by actionCase: load the next page, build a
 * ConcatAdapter that puts the footer adapter after the request adapter, or return the view flipper
 * to child 0 with displayedChild kept in step.
 */
package com.calvodex.sdp.ondemand.requests.listing

import androidx.recyclerview.widget.ConcatAdapter

class RequestFragmentInvoker(val fragment: RequestFragment, val actionCase: Int)
    : Function0<Any> {

    override operator fun invoke(): Any {
        return when(actionCase) {
            0 -> {
                fragment.loadNextPage()
                Unit
            }
            1 -> {
                ConcatAdapter(fragment.adapter, fragment.footerAdapter)
            }
            2 -> {
                fragment.binding!!.viewFlipper.displayedChild = 0
                fragment.displayedChild = 0
                Unit
            }
            else -> {
                fragment.binding!!.viewFlipper.displayedChild = 0
                fragment.displayedChild = 0
                Unit
            }
        }
    }

}
