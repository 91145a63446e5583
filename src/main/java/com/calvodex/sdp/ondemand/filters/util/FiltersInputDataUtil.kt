/*
 * Builds the JSON request bodies for list and personalization calls by nesting Kotlin maps under
 * fixed keys and serializing them with Gson. Each call creates its own Gson instance, and no state
 * is shared between calls.
 */
package com.calvodex.sdp.ondemand.filters.util

import com.google.gson.Gson

object FiltersInputDataUtil {

    private const val LIST_INFO = "list_info"
    private const val ROW_COUNT = "row_count"
    private const val FILTER_BY = "filter_by"
    private const val SUB_MODULE_NAME = "sub_module_name"
    private const val START_INDEX = "start_index"
    private const val FILTER_MODULE = "filter_module"
    private const val SEARCH_CRITERIA = "search_criteria"
    private const val PERSONALIZATION = "personalization"
    private const val VALUE = "value"
    private const val CATEGORY = "category"
    private const val PARAM = "param"
    private const val FAVORITES = "favorites"
    private const val PIN = "pin"
    private const val EXPAND = "expand"
    private const val NAME = "name"
    private const val FIELD = "field"
    private const val CONDITION = "condition"
    private const val IS = "is"


    /**
     * Evaluated once, when the object is first used, giving {"list_info":{"row_count":100}}.
     */
    val DEFAULT_LIST_INFO = Gson().toJson(buildMap<String, Any> {
        put(LIST_INFO, buildMap {
            put(ROW_COUNT, 100)
        })
    })

    /**
     * Page size is fixed at 100 rows, so startIndex only moves the window; it does not change how
     * many rows are asked for.
     */
    fun buildListRequestJson(
        startIndex: Int,
        moduleName: String,
        subModuleName: String?
    ): String {

        val inputData = buildMap<String, Any> {
            this[LIST_INFO] = buildMap {
                this[ROW_COUNT] = 100
                this[START_INDEX] = startIndex
                // For "assets", the list is narrowed by sub_module_name, which may be null. Any
                // other module sends a search_criteria instead: for "requests" this is
                // {"field":"filter_module.name","condition":"is","value":"requests"}.
                if (moduleName == "assets") {
                    this[FILTER_BY] = buildMap {
                        this[SUB_MODULE_NAME] = subModuleName
                    }
                }
                else {
                    this[SEARCH_CRITERIA] = buildMap {
                        this[FIELD] = "$FILTER_MODULE.$NAME"
                        this[CONDITION] = IS
                        this[VALUE] = moduleName
                    }
                }
            }
        }
        return Gson().toJson(inputData)
    }

    /**
     * Nests favIds, pin and expand under personalization.value. favIds is serialized in list
     * order, so the order passed in is the order sent.
     */
    fun buildPersonalizationJson(
        category: String,
        param: String,
        favIds: List<String>,
        expand: Boolean,
        pin: Boolean
    ): String {
        val inputData = buildMap<String, Any> {
            this[PERSONALIZATION] = buildMap {
                this[CATEGORY] = category
                this[PARAM] = param
                this[VALUE] = buildMap {
                    this[FAVORITES] = favIds
                    this[PIN] = pin
                    this[EXPAND] = expand
                }
            }
        }
        return Gson().toJson(inputData)
    }
}
