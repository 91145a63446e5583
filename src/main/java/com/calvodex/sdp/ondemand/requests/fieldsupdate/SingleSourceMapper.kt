/*
 * Lets RxJava turn an incoming string into a SingleSource taken from one of several request
 * functions, which use that string as an OAuth token.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import io.reactivex.SingleSource
import io.reactivex.functions.Function

class SingleSourceMapper(
    private val operationCode: Int,
    private val apiFunction: (String) -> Any
) : Function<String, SingleSource<*>> {

    override fun apply(operation: String): SingleSource<*> {
        // apiFunction must match operationCode: QuickModifyRequestsFunction for 0 and 1,
        // QuickModifyApiFunction for 2 to 4, QuickModifyFunction for 5, and
        // FieldsUpdateApiFunction otherwise. A mismatch throws ClassCastException, and so does a
        // result that is not a SingleSource.
        return when (operationCode) {
            0 ->
              (apiFunction as QuickModifyRequestsFunction).invoke(operation) as SingleSource<*>

            1 ->
                (apiFunction as QuickModifyRequestsFunction).invoke(operation) as SingleSource<*>

            2 ->
                (apiFunction as QuickModifyApiFunction).invoke(operation) as SingleSource<*>

            3 ->
                (apiFunction as QuickModifyApiFunction).invoke(operation) as SingleSource<*>

            4 ->
                (apiFunction as QuickModifyApiFunction).invoke(operation) as SingleSource<*>

            5 ->(apiFunction as QuickModifyFunction).invoke(operation) as SingleSource<*>

            else -> (apiFunction as FieldsUpdateApiFunction).invoke(operation) as SingleSource<*>

        }
    }
}
