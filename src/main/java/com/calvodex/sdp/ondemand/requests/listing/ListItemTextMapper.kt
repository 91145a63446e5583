/*
 * Turns a Gson JsonElement into display text, chosen by selector: 0 reads the element as a string,
 * 1 picks a name out of an object, and any other selector yields Unit.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.utils.getObjectField
import com.calvodex.sdp.ondemand.utils.getStringField

class ListItemTextMapper(
        val selector: Int,
) : Function1<Any, Any> {

    override fun invoke(item: Any): Any = when (selector) {

        // Element read as a plain string
        0 -> {
            val key = item as JsonElement
            key.asString
        }

        // First of value, cm_attributes.txt_name and name, else empty
        1 -> {
            val e = item as JsonElement

            // Example: {"cm_attributes":{"txt_name":"A"},"name":"B"} with no "value" gives "A";
            // with neither value nor txt_name it gives "B".
            getStringField(e, "value")
                ?: getObjectField(e, "cm_attributes")
                    ?.let { getStringField(it, "txt_name") }
                ?: getStringField(e, "name")
                ?: ""
        }

        else -> Unit
    }
}
