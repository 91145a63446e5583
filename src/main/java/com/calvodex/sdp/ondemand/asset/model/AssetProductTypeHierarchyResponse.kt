/*
 * Models a JSON response that lists product types as a tree, along with paging info and status
 * entries, for Gson to fill in by matching each @SerializedName key. Each ProductType holds its
 * own category, extension, entity, inheritance and type objects, and its children list nests more
 * ProductType values. ProductType and every class it contains are @Parcelize, so a whole subtree
 * can travel through a Bundle or Intent. The outer response, ListInfo and ResponseStatus are not
 * Parcelable and stay on the parsing side.
 */
package com.calvodex.sdp.ondemand.asset.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * Gson builds this by reflection and does not enforce Kotlin nullability, so a non-null property
 * such as listInfo is still null at runtime if its key is missing from the JSON.
 */
data class AssetProductTypeHierarchyResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("product_type_hierarchy")
    val productTypeHierarchy: List<ProductType>,
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>
) {
    /**
     * hasMoreRows shows whether the server has more rows than this page holds; rowCount is taken
     * as sent and is not checked against productTypeHierarchy.size.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int
    )

    /**
     * Forms a recursive tree: children holds nested ProductType nodes and may be null or empty at
     * a leaf, so any walk over it must handle both cases. Parceling copies the whole subtree below
     * a node, so very deep or wide trees make large parcels. The id and name properties override
     * members of SDPObjectFaFr.
     */
    @Parcelize
    data class ProductType(
        @SerializedName("api_plural_name")
        val apiPluralName: String,
        @SerializedName("category")
        val category: Category,
        @SerializedName("extension")
        val extension: Extension,
        @SerializedName("child_product_visibility")
        val childProductVisibility: Boolean,
        @SerializedName("children")
        val children: List<ProductType>?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("display_name")
        val displayName: String,
        @SerializedName("display_name_plural")
        val displayNamePlural: String,
        @SerializedName("entity")
        val entity: Entity,
        @SerializedName("entity_category")
        val entityCategory: String,
        @SerializedName("entity_path")
        val entityPath: String,
        @SerializedName("id")
        override val id: String,
        @SerializedName("image")
        val image: String?,
        @SerializedName("inherits")
        val inherits: Inherits?,
        @SerializedName("mandatory")
        val mandatory: Boolean,
        @SerializedName("name")
        override val name: String,
        @SerializedName("parent_product_visibility")
        val parentProductVisibility: Boolean,
        @SerializedName("sibling_product_visibility")
        val siblingProductVisibility: Boolean,
        @SerializedName("type")
        val type: Type
    ) : Parcelable, SDPObjectFaFr {
        // The createdBy and lastUpdatedBy fields are @RawValue Any?, so Parcelize writes them with
        // Parcel's generic value writer. Whatever Gson put there, such as a map, string or double,
        // must be a type that writer accepts, or parceling fails at runtime.
        @Parcelize
        data class Extension(
            @SerializedName("api_plural_name")
            val apiPluralName: String?,
            @SerializedName("category")
            val category: String?,
            @SerializedName("configurations")
            val configurations: List<Configuration>?,
            @SerializedName("created_by")
            val createdBy: @RawValue Any?,
            @SerializedName("created_time")
            val createdTime: SDPDateObject?,
            @SerializedName("description")
            val description: String?,
            @SerializedName("display_name")
            val displayName: String?,
            @SerializedName("display_name_plural")
            val displayNamePlural: String?,
            @SerializedName("icon_name")
            val iconName: String?,
            @SerializedName("id")
            val id: String,
            @SerializedName("instance_entity")
            val instanceEntity: String,
            @SerializedName("last_updated_by")
            val lastUpdatedBy: @RawValue Any?,
            @SerializedName("last_updated_time")
            val lastUpdatedTime: SDPDateObject?,
            @SerializedName("name")
            val name: String
        ) : Parcelable {
            /**
             * Every field is nullable, so a configuration entry may arrive with no name, value or
             * id.
             */
            @Parcelize
            data class Configuration(
                @SerializedName("configuration_name")
                val configurationName: String?,
                @SerializedName("configuration_value")
                val configurationValue: String?,
                @SerializedName("id")
                val id: String?
            ) : Parcelable
        }
    }

    /**
     * Only description is nullable here. The other fields are still filled by Gson without null
     * checks.
     */
    @Parcelize
    data class Category(
        @SerializedName("description")
        val description: String?,
        @SerializedName("display_name")
        val displayName: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
    ) : Parcelable

    @Parcelize
    data class Entity(
        @SerializedName("api_plural_name")
        val apiPluralName: String,
        @SerializedName("category")
        val category: String?,
        @SerializedName("created_by")
        val createdBy: @RawValue Any?,
        @SerializedName("created_time")
        val createdTime: SDPDateObject?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("display_name")
        val displayName: String,
        @SerializedName("display_name_plural")
        val displayNamePlural: String?,
        @SerializedName("icon_name")
        val iconName: @RawValue Any?,
        @SerializedName("id")
        val id: String,
        @SerializedName("instance_entity")
        val instanceEntity: String?,
        @SerializedName("last_updated_by")
        val lastUpdatedBy: @RawValue Any?,
        @SerializedName("last_updated_time")
        val lastUpdatedTime: SDPDateObject?,
        @SerializedName("name")
        val name: String
    ) : Parcelable

    /**
     * Inside Inherits, the name Entity resolves to the nested class below, not to the outer
     * Entity.
     */
    @Parcelize
    data class Inherits(
        @SerializedName("api_plural_name")
        val apiPluralName: String,
        @SerializedName("display_name")
        val displayName: String,
        @SerializedName("entity")
        val entity: Entity?,
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
    ) : Parcelable {
        /**
         * Carries only an id, so resolving the full entity means matching this id elsewhere.
         */
        @Parcelize
        data class Entity(
            @SerializedName("id")
            val id: String
        ) : Parcelable
    }

    /**
     * The product type's kind as a plain id and name pair.
     */
    @Parcelize
    data class Type(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
    ) : Parcelable

    /**
     * Each entry pairs a status string with a numeric code. The response holds a list of them, so
     * callers must inspect every entry rather than assume there is exactly one.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )
}
