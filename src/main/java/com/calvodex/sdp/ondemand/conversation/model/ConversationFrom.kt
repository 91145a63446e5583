package com.calvodex.sdp.ondemand.conversation.model

import androidx.annotation.Keep

/**
 * Keep stops shrinking from renaming or removing these constants, so their names stay stable.
 */
@Keep
enum class ConversationFrom {
    REQUEST,
    CHANGE,
}
