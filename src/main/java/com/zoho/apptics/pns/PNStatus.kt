package com.zoho.apptics.pns

/**
 * Declaration order fixes each ordinal, e.g. RECEIVED is 0, so reordering changes stored meaning.
 */
internal enum class PNStatus {
    RECEIVED, OPENED, CONVERSION
}
