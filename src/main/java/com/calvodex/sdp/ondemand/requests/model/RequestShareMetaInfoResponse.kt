/*
 * Describes, as nested immutable Kotlin data classes, the JSON body of a share metainfo response
 * so that Gson can turn it into typed objects. Gson reads the single top-level metainfo object and
 * walks down through Metainfo and Fields into one class for each entry of the fields object. Each
 * JSON key is matched through its SerializedName annotation, not the Kotlin property name. The
 * classes hold no logic or shared state: callers read the parsed tree after deserialization, and
 * data class equality compares every property, nested ones included.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

/**
 * None of these classes has a no-argument constructor or default values. Under Gson's default
 * construction the instances are therefore created without running the primary constructor. A key
 * missing from the JSON leaves its property at the JVM default (null for objects, strings and
 * lists, false for Boolean, 0 for Int), even though the Kotlin type is non-null. Code reading the
 * tree should not take a nested object's presence for granted just from its declared type.
 */
data class RequestShareMetaInfoResponse(
    @SerializedName("metainfo")
    val metainfo: Metainfo
) {
    /**
     * Object under the metainfo key. parents becomes a List in the order of the JSON array, and an
     * empty array gives an empty list. Changing the annotation string, not the property name, is
     * what changes which key is read, so is_dynamic reaches isDynamic only through its annotation.
     */
    data class Metainfo(
        @SerializedName("entity")
        val entity: String,
        @SerializedName("fields")
        val fields: Fields,
        @SerializedName("is_dynamic")
        val isDynamic: Boolean,
        @SerializedName("parents")
        val parents: List<String>,
        @SerializedName("plural_name")
        val pluralName: String,
        @SerializedName("relationship")
        val relationship: Boolean
    ) {
        /**
         * One property per key inside the fields object, each with its own type because every
         * entry carries a different set of attributes. Gson by default ignores JSON keys that are
         * not declared here, so extra entries in the response do not stop parsing.
         */
        data class Fields(
            @SerializedName("comments")
            val comments: Comments,
            @SerializedName("entity_id")
            val entityId: EntityId,
            @SerializedName("id")
            val id: Id,
            @SerializedName("module")
            val module: Module,
            @SerializedName("share_criteria")
            val shareCriteria: ShareCriteria,
            @SerializedName("shared_org_roles")
            val sharedOrgRoles: SharedOrgRoles,
            @SerializedName("shared_requesters")
            val sharedRequesters: SharedRequesters,
            @SerializedName("shared_technicians")
            val sharedTechnicians: SharedTechnicians
        ) {
            /**
             * displayKey and displayName are both kept as text exactly as received; nothing here
             * chooses between them or derives one from the other.
             */
            data class Comments(
                @SerializedName("constraints")
                val constraints: Constraints,
                @SerializedName("display_key")
                val displayKey: String,
                @SerializedName("display_name")
                val displayName: String,
                @SerializedName("list_view")
                val listView: Boolean,
                @SerializedName("partial_field")
                val partialField: Boolean,
                @SerializedName("type")
                val type: String
            ) {
                /**
                 * maxLength is held as a String, so a caller needing a number must parse it
                 * itself. For example, "250".toInt() gives 250, while a non-numeric value would
                 * throw NumberFormatException at that call rather than during JSON parsing.
                 */
                data class Constraints(
                    @SerializedName("max_length")
                    val maxLength: String
                )
            }

            /**
             * Only Boolean flags and a type string are read for entity_id; unlike most sibling
             * entries it has no display key or name.
             */
            data class EntityId(
                @SerializedName("form_field")
                val formField: Boolean,
                @SerializedName("list_view")
                val listView: Boolean,
                @SerializedName("mandatory")
                val mandatory: Boolean,
                @SerializedName("partial_field")
                val partialField: Boolean,
                @SerializedName("read_only")
                val readOnly: Boolean,
                @SerializedName("type")
                val type: String
            )

            /**
             * Id is the only class in the tree with an identifier flag, so code that needs that
             * flag can get it only from here.
             */
            data class Id(
                @SerializedName("display_key")
                val displayKey: String,
                @SerializedName("display_name")
                val displayName: String,
                @SerializedName("form_field")
                val formField: Boolean,
                @SerializedName("identifier")
                val identifier: Boolean,
                @SerializedName("list_view")
                val listView: Boolean,
                @SerializedName("partial_field")
                val partialField: Boolean,
                @SerializedName("read_only")
                val readOnly: Boolean,
                @SerializedName("type")
                val type: String
            )

            /**
             * href, lookupEntity and lookupField are three independent strings. Nothing here joins
             * them or checks their format, so callers get them exactly as sent.
             */
            data class Module(
                @SerializedName("display_key")
                val displayKey: String,
                @SerializedName("display_name")
                val displayName: String,
                @SerializedName("form_field")
                val formField: Boolean,
                @SerializedName("href")
                val href: String,
                @SerializedName("list_view")
                val listView: Boolean,
                @SerializedName("lookup_entity")
                val lookupEntity: String,
                @SerializedName("lookup_field")
                val lookupField: String,
                @SerializedName("mandatory")
                val mandatory: Boolean,
                @SerializedName("partial_field")
                val partialField: Boolean,
                @SerializedName("read_only")
                val readOnly: Boolean,
                @SerializedName("type")
                val type: String
            )

            /**
             * Shares the lookup properties of Module but has no display key or name. multiple,
             * searchable and sortable are plain flags, and no relation between them is enforced.
             */
            data class ShareCriteria(
                @SerializedName("form_field")
                val formField: Boolean,
                @SerializedName("href")
                val href: String,
                @SerializedName("lookup_entity")
                val lookupEntity: String,
                @SerializedName("lookup_field")
                val lookupField: String,
                @SerializedName("multiple")
                val multiple: Boolean,
                @SerializedName("partial_field")
                val partialField: Boolean,
                @SerializedName("searchable")
                val searchable: Boolean,
                @SerializedName("sortable")
                val sortable: Boolean,
                @SerializedName("type")
                val type: String
            )

            /**
             * tupleLimit is read as a Kotlin Int. A JSON value outside the 32-bit range, or one
             * with a fractional part, makes Gson fail on the whole response instead of clamping
             * it. For example, 2.0 is accepted as 2, but 2.5 is rejected.
             */
            data class SharedOrgRoles(
                @SerializedName("display_key")
                val displayKey: String,
                @SerializedName("display_name")
                val displayName: String,
                @SerializedName("multiple")
                val multiple: Boolean,
                @SerializedName("partial_field")
                val partialField: Boolean,
                @SerializedName("searchable")
                val searchable: Boolean,
                @SerializedName("sortable")
                val sortable: Boolean,
                @SerializedName("tuple_limit")
                val tupleLimit: Int,
                @SerializedName("type")
                val type: String
            )

            /**
             * The fields property here resolves to SharedRequesters.Fields, the innermost class of
             * that name, not to Metainfo.Fields. Moving or renaming a nested Fields class
             * therefore changes which JSON shape Gson expects under this key.
             */
            data class SharedRequesters(
                @SerializedName("fields")
                val fields: Fields,
                @SerializedName("list_view")
                val listView: Boolean,
                @SerializedName("partial_field")
                val partialField: Boolean,
                @SerializedName("type")
                val type: String
            ) {
                // Wraps the single requesters entry. A fields object without that key leaves
                // requesters unset, as described for the top-level class.
                data class Fields(
                    @SerializedName("requesters")
                    val requesters: Requesters
                ) {
                    /**
                     * Has the same property set as Groups and Technicians, but the three are
                     * separate classes. A change to one does not reach the others, and data class
                     * equality never matches across them.
                     */
                    data class Requesters(
                        @SerializedName("display_key")
                        val displayKey: String,
                        @SerializedName("display_name")
                        val displayName: String,
                        @SerializedName("href")
                        val href: String,
                        @SerializedName("lookup_entity")
                        val lookupEntity: String,
                        @SerializedName("lookup_field")
                        val lookupField: String,
                        @SerializedName("multiple")
                        val multiple: Boolean,
                        @SerializedName("partial_field")
                        val partialField: Boolean,
                        @SerializedName("searchable")
                        val searchable: Boolean,
                        @SerializedName("sortable")
                        val sortable: Boolean,
                        @SerializedName("tuple_limit")
                        val tupleLimit: Int,
                        @SerializedName("type")
                        val type: String
                    )
                }
            }

            /**
             * As in SharedRequesters, fields refers to this class's own nested Fields, which here
             * holds three entries instead of one.
             */
            data class SharedTechnicians(
                @SerializedName("fields")
                val fields: Fields,
                @SerializedName("list_view")
                val listView: Boolean,
                @SerializedName("partial_field")
                val partialField: Boolean,
                @SerializedName("type")
                val type: String
            ) {
                /**
                 * Groups and Technicians carry lookup and tuple limit data, while ShareWithAll
                 * carries a default value and a mandatory flag instead.
                 */
                data class Fields(
                    @SerializedName("groups")
                    val groups: Groups,
                    @SerializedName("share_with_all")
                    val shareWithAll: ShareWithAll,
                    @SerializedName("technicians")
                    val technicians: Technicians
                ) {
                    /**
                     * tupleLimit follows the same Int parsing rules described for SharedOrgRoles.
                     */
                    data class Groups(
                        @SerializedName("display_key")
                        val displayKey: String,
                        @SerializedName("display_name")
                        val displayName: String,
                        @SerializedName("href")
                        val href: String,
                        @SerializedName("lookup_entity")
                        val lookupEntity: String,
                        @SerializedName("lookup_field")
                        val lookupField: String,
                        @SerializedName("multiple")
                        val multiple: Boolean,
                        @SerializedName("partial_field")
                        val partialField: Boolean,
                        @SerializedName("searchable")
                        val searchable: Boolean,
                        @SerializedName("sortable")
                        val sortable: Boolean,
                        @SerializedName("tuple_limit")
                        val tupleLimit: Int,
                        @SerializedName("type")
                        val type: String
                    )

                    /**
                     * defaultValue is a String even though the entry also declares a type, so any
                     * conversion is left to the caller. For instance, Kotlin's toBoolean() returns
                     * true only for the text true, ignoring case, and false for anything else.
                     */
                    data class ShareWithAll(
                        @SerializedName("default_value")
                        val defaultValue: String,
                        @SerializedName("display_key")
                        val displayKey: String,
                        @SerializedName("display_name")
                        val displayName: String,
                        @SerializedName("list_view")
                        val listView: Boolean,
                        @SerializedName("mandatory")
                        val mandatory: Boolean,
                        @SerializedName("partial_field")
                        val partialField: Boolean,
                        @SerializedName("sortable")
                        val sortable: Boolean,
                        @SerializedName("type")
                        val type: String
                    )

                    /**
                     * Identical in shape to Groups and Requesters. The Int rules from
                     * SharedOrgRoles apply to tupleLimit, and a missing tuple_limit key leaves it
                     * at 0 under Gson's default construction.
                     */
                    data class Technicians(
                        @SerializedName("display_key")
                        val displayKey: String,
                        @SerializedName("display_name")
                        val displayName: String,
                        @SerializedName("href")
                        val href: String,
                        @SerializedName("lookup_entity")
                        val lookupEntity: String,
                        @SerializedName("lookup_field")
                        val lookupField: String,
                        @SerializedName("multiple")
                        val multiple: Boolean,
                        @SerializedName("partial_field")
                        val partialField: Boolean,
                        @SerializedName("searchable")
                        val searchable: Boolean,
                        @SerializedName("sortable")
                        val sortable: Boolean,
                        @SerializedName("tuple_limit")
                        val tupleLimit: Int,
                        @SerializedName("type")
                        val type: String
                    )
                }
            }
        }
    }
}
