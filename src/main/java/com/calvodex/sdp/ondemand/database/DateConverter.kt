package com.calvodex.sdp.ondemand.database

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room type converter named by DatabaseManager: dates are stored as epoch milliseconds.
 */
class DateConverter {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
