/*
 * Describes how far a conversation has loaded with a status, an optional message and an optional
 * drawable. Shared instances cover SUCCESS, NOT_LOADED and RUNNING, and factories build FAILED and
 * LOGOUT. @Parcelize generates the Parcelable code, so a state can be placed in a Bundle or
 * Intent.
 */
package com.calvodex.sdp.ondemand.apiservice

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.calvodex.sdp.ondemand.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class ConversationNetworkState(val status: ConversationStatus, val message: String? = null, @DrawableRes val imageRes: Int = 0) : Parcelable {
    companion object {
        val SUCCESS = ConversationNetworkState(ConversationStatus.SUCCESS)
        val NOT_LOADED = ConversationNetworkState(ConversationStatus.NOT_LOADED)
        val RUNNING = ConversationNetworkState(ConversationStatus.RUNNING)
        fun failed(message: String?): ConversationNetworkState {
            return ConversationNetworkState(
                status = ConversationStatus.FAILED,
                message = message,
                imageRes = R.drawable.ic_something_went_wrong
            )
        }

        /**
         * Unlike NetworkState.logout, this factory gives the logout state the same error image as
         * failed.
         */
        fun logout(message: String?): ConversationNetworkState {
            return ConversationNetworkState(
                status = ConversationStatus.LOGOUT,
                message = message,
                imageRes = R.drawable.ic_something_went_wrong
            )
        }
    }
}
