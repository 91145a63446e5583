/*
 * Paging load state that extends NetworkState's fields with isFromSearch, so a load started by a
 * search can be told apart from a normal one. AnnouncementListCallback reads status, message and
 * imageRes from it to choose which views to show.
 */
package com.calvodex.sdp.ondemand.apiservice

import androidx.annotation.DrawableRes
import com.calvodex.sdp.ondemand.R

data class PaginationNetworkState(
    val status: PaginationStatus,
    val message: String? = null, @DrawableRes val imageRes: Int = 0,
    val isFromSearch: Boolean = false
) {
    companion object {
        val SUCCESS = PaginationNetworkState(PaginationStatus.SUCCESS)
        val RUNNING = PaginationNetworkState(PaginationStatus.RUNNING)
        val LOADMORE = PaginationNetworkState(PaginationStatus.LOADMORE)
        /**
         * Unlike the RUNNING constant, which leaves isFromSearch false, this factory sets
         * isFromSearch to true.
         */
        fun running(): PaginationNetworkState {
            return PaginationNetworkState(
                status = PaginationStatus.RUNNING,
                isFromSearch = true
            )
        }

        /**
         * The caller supplies the empty image, so each screen can pick its own artwork.
         */
        fun empty(
            @DrawableRes imageRes: Int,
            message: String?
        ): PaginationNetworkState {
            return PaginationNetworkState(
                status = PaginationStatus.EMPTY,
                message = message,
                imageRes = imageRes
            )
        }

        /**
         * A copy of SUCCESS, so isFromSearch stays false even when a search fails.
         */
        fun failed(message: String?): PaginationNetworkState {
            return SUCCESS.copy(
                status = PaginationStatus.FAILED,
                message = message,
                imageRes = R.drawable.ic_something_went_wrong
            )
        }

        /**
         * The explicit imageRes of 0 leaves logout with no image, matching NetworkState.logout.
         */
        fun logout(message: String?): PaginationNetworkState {
            return PaginationNetworkState(
                status = PaginationStatus.LOGOUT,
                message = message,
                imageRes = 0
            )
        }
    }
}
