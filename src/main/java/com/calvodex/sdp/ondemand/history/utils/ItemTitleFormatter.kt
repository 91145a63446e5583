/*
 * Works as a function from a JSON item to a title string. It fills the site template with the
 * item's name field and the name field of its nested site object. If the site object is absent,
 * the safe call passes null for that argument instead of throwing.
 */
package com.calvodex.sdp.ondemand.history.utils

import android.app.Application
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.getObjectField
import com.calvodex.sdp.ondemand.utils.getStringField

class ItemTitleFormatter(val application: Application, val kind: Int) :
    (JsonElement) -> String {
    override fun invoke(jsonElement: JsonElement): String {
        // Both branches build identical text, so kind 0 and any other kind give the same title.
        return when (kind) {
            0 -> {
                application.getString(
                    R.string.template_site,
                    jsonElement.getStringField("name"),
                    jsonElement.getObjectField("site")?.getStringField("name")
                )
            }
            else -> {
                application.getString(
                    R.string.template_site,
                    jsonElement.getStringField("name"),
                    jsonElement.getObjectField("site")?.getStringField("name")
                )
            }
        }
    }
}
