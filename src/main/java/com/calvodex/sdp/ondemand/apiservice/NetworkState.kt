/*
 * A general load state made of a Status, an optional message and an optional drawable. The error
 * and empty factories each fix a matching image, while logout carries no image.
 */
package com.calvodex.sdp.ondemand.apiservice

import androidx.annotation.DrawableRes
import com.calvodex.sdp.ondemand.R

data class NetworkState(val status: Status, val message: String? = null, @DrawableRes val imageRes: Int = 0) {
    companion object {
        val SUCCESS = NetworkState(Status.SUCCESS)
        val RUNNING = NetworkState(Status.RUNNING)
        val EMPTY = NetworkState(Status.EMPTY)

        /** Callers name the running and success states LOADING and LOADED too. */
        val LOADING = RUNNING
        /**
         * LOADED and LOADING are the same instances as SUCCESS and RUNNING, so any comparison
         * between the aliases and the originals is true.
         */
        val LOADED = SUCCESS
        /**
         * Copying SUCCESS changes every field, so the result equals a freshly built NetworkState
         * with the same three values.
         */
        fun empty(message: String?): NetworkState =
            SUCCESS.copy(status = Status.EMPTY, message = message, imageRes = R.drawable.ic_no_data)

        fun noNetwork(message: String?): NetworkState =
            SUCCESS.copy(status = Status.NO_NETWORK, message = message, imageRes = R.drawable.ic_no_internet_connection)

        fun failed(message: String?): NetworkState =
            SUCCESS.copy(status = Status.FAILED, message = message, imageRes = R.drawable.ic_something_went_wrong)

        /** The failed state under the name some callers use. */
        fun error(message: String?): NetworkState = failed(message)

        /**
         * The imageRes defaults to 0 here, so a logout state has no drawable attached.
         */
        fun logout(message: String?): NetworkState = NetworkState(
            status = Status.LOGOUT,
            message = message
        )
    }
}
