package com.zoho.apptics.core

object Converters {

    /**
     * Joins a list of strings into a single comma-separated string.
     *
     * This object provides a method to convert an `ArrayList<String>` into a single string
     * where the elements are separated by commas.
     *
     */
    fun joinWithCommas(list:ArrayList<String>):String{
        // For ["a", "b", "c"] the result is "a,b,c"; an empty list gives "", and no comma follows
        // the last element.
        var s = ""
        list.forEachIndexed { index, string ->
           s = s + string + if (list.size-1 != index) "," else ""
        }
        return  s
    }

    /**
     * Reverses joinWithCommas: "a,b,c" gives ["a", "b", "c"] and "" gives an empty list.
     */
    fun splitWithCommas(value: String?): ArrayList<String> {
        if (value.isNullOrEmpty()) return ArrayList()
        return ArrayList(value.split(","))
    }
}
