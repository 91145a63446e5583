package com.calvodex.sdp.ondemand.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room type converter named by DatabaseManager: integer lists are stored as JSON text, in the
 * manner of SDPRoomConverter.
 */
class ArrayListIntegerConverter {

    @TypeConverter
    fun fromString(value: String?): ArrayList<Int>? {
        val listType = object : TypeToken<ArrayList<Int>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromArrayList(list: ArrayList<Int>?): String? = Gson().toJson(list)
}
