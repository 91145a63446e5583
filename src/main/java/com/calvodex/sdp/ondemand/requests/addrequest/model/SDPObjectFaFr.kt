/*
 * Wraps a nullable id and name and converts them into site, plain, picked-option and add-request
 * types; each conversion treats a missing name or id differently.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder

interface SDPObjectFaFr {
    val id: String?
    val name: String?

    override fun equals(other: Any?): Boolean

    /**
     * Needs only a name; a null id passes through.
     */
    fun toSDPSiteObject(): SDPSiteObject? {
        val name = this.name
        if (name != null){
            return SDPSiteObject(
                id,
                name,
                null,
                null
            )
        } else {
            return null
        }
    }

    /**
     * Needs both id and name, else null.
     */
    fun toSDPObject(): SDPObject? {
        val id = this.id
        val name = this.name
        return if (id!= null && name != null){
            SDPObject(
                id,
                name
            )
        } else {
            null
        }
    }

    /**
     * Null when name is null; id may be null.
     */
    fun toOptionItemPickedDataHolder(): OptionItemPickedDataHolder? {
        return this.name?.let {
            OptionItemPickedDataHolder.of(
                key = this.id,
                displayValue = this.name!!
            )
        }
    }

    /**
     * Never null: both values pass through unchanged, nulls included.
     */
    fun toAddRequestDataItem(): AddRequestDataItem {
        return AddRequestDataItem(
            id = this.id,
            name = this.name
        )
    }

    companion object {
        /**
         * Two calls with identical id and name give objects that are not equal.
         */
        fun of(id: String?, name: String?): SDPObjectFaFr {
            return object : SDPObjectFaFr {
                override val id: String? = id
                override val name: String? = name

                // Instances are only equal to themselves
                override fun equals(other: Any?): Boolean = this === other
            }
        }
    }
}
