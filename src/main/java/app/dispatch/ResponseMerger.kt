/*
 * Combines two values into one, with the step chosen by a fixed branch number. Branches 0 to 5
 * join two API responses into the object the caller uses, and several of them change the first
 * response in place. Branches 6 to 12 are small equality, counting and coroutine-context fold
 * steps. Branch 13 and the rest look up a kotlinx.serialization serializer for a class and its
 * type arguments. The file-level suppressions allow those serialization members to be referenced
 * and the unchecked casts to compile. Arguments of the wrong type for the branch throw
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.dispatch

import com.calvodex.sdp.ondemand.conversation.model.ConversationDetailResponse
import com.calvodex.sdp.ondemand.conversation.model.NoteDetailsResponse
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestShareMetaInfoResponse
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializersForParameters

class ResponseMerger(val branch: Int) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?) = when (branch) {
        // Only "Radio Button" items are changed, each getting the allowed values stored under its
        // item id. An item whose id is missing gets null. The !! calls throw when the second
        // response has no allowed values or no checklist items.
        0 -> (first as RequestChecklistDetailsResponse).apply {
            val allowedValues = second as RequestChecklistAllowedValuesResponse
            val checklistItemValues = allowedValues.allowedValues!!.checklistitems!!
            checklist.checklistItems
                .filter {
                    (it as RequestChecklistDetailsResponse.Checklist.ChecklistItems).item.fieldType == "Radio Button"
                }.forEach {
                    val items = it as RequestChecklistDetailsResponse.Checklist.ChecklistItems
                    // Values with a null or empty name are dropped into a new ArrayList, e.g.
                    // names "Yes", "" and null leave only "Yes".
                    items.allowedValue = checklistItemValues[items.item.id]
                        ?.filterTo(ArrayList()) { value -> !value.name.isNullOrEmpty() }
                }
        }.checklist
        // The share details come from the second argument and the meta info from the first, so the
        // caller must pass them in that order.
        1 -> RequestShareViewModel.RequestShareDetailsAndMetaInfo(
            (second as RequestShareDetailsResponse).share,
            (first as RequestShareMetaInfoResponse).metainfo,
        )
        // run returns the value of notification.apply, so this branch yields the notification
        // object with its flags set, not the whole response.
        2 -> (first as ConversationDetailResponse).run {
            val linksResponse = second as EditRequestLinksResponse
            notification.apply {
                // A flag is set only when one link matches both the name and the HTTP method,
                // ignoring case. For example, "Forward" with "POST" allows forwarding, while
                // delete needs the method "delete".
                isForwardAllowed = linksResponse.links.links.any {
                    it.name.equals("forward", true) && it.method.equals("post", true)
                }
                isResendAllowed = linksResponse.links.links.any {
                    it.name.equals("resend", true) && it.method.equals("post", true)
                }
                isReplyAllowed = linksResponse.links.links.any {
                    it.name.equals("reply", true) && it.method.equals("post", true)
                }
                isReplyAllAllowed = linksResponse.links.links.any {
                    it.name.equals("reply_all", true) && it.method.equals("post", true)
                }
                isDeleteAllowed = linksResponse.links.links.any {
                    it.name.equals("delete", true) && it.method.equals("delete", true)
                }
            }
        }
        // As in branch 2, the result is the note object itself, with its edit and delete flags set
        // from the links.
        3 -> (first as NoteDetailsResponse).run {
            val linksResponse = second as EditRequestLinksResponse
            note.apply {
                // Editing is allowed only by a link named "edit" with the method "put".
                isEditAllowed = linksResponse.links.links.any {
                    it.name.equals("edit", true) && it.method.equals("put", true)
                }
                isDeleteAllowed = linksResponse.links.links.any {
                    it.name.equals("delete", true) && it.method.equals("delete", true)
                }
            }
        }
        // The first argument must be Unit and is otherwise ignored. The result is the second
        // argument cast to HistoryListResponse.
        4 -> (first as Unit).run {
            second as HistoryListResponse
        }
        5 -> (first as Unit).run {
            second as HistoryListResponse
        }
        // Compares two nullable strings, so two nulls compare equal.
        6 -> first as String? == second as String?
        // The joiner of CombinedContext.toString: "a, b, c".
        7 -> (first as String?)!!.let { acc -> if (acc.isEmpty()) (second as CoroutineContext.Element).toString() else "$acc, $second" }
        // The fold step of CoroutineContext.plus, applied to one element.
        8 -> (first as CoroutineContext).plus(second as CoroutineContext.Element)
        // The accumulator turns true once any element is a CopyableThreadContextElement. A null
        // accumulator throws at !!.
        9 -> (first as Boolean?)!! || second as CoroutineContext.Element is CopyableThreadContextElement<*>
        // Copyable elements are replaced by copyForChild() before being added, and other elements
        // are added as they are.
        10 -> (first as CoroutineContext?)!!.plus((second as CoroutineContext.Element?)!!.let {
            if (it is CopyableThreadContextElement<*>)
                it.copyForChild() else
                it
        })
        11 -> first == second
        // Counts by adding one to the accumulator for each call, e.g. 2 becomes 3.
        12 -> (first as Int) + 1
        // The result is the serializer, or null when none is found for the class. The lambda reads
        // types[0], so at least one type argument is needed whenever it is called.
        13 -> (first as KClass<*>).let { clazz ->
            @Suppress("UNCHECKED_CAST")
            val types = second as List<KType>
            val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
            // Type arguments are resolved against the empty module. The !! throws if no
            // serializers are found for them.
            (clazz as KClass<Any>).parametrizedSerializerOrNull(serializers) { types[0].classifier }
        }
        else -> (first as KClass<*>).let { clazz ->
            @Suppress("UNCHECKED_CAST")
            val types = second as List<KType>
            // A null lookup result stays null, because nullable is applied only through ?.
            val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
            // Same as branch 13, but the serializer found is made nullable.
            (clazz as KClass<Any>).parametrizedSerializerOrNull(serializers) { types[0].classifier }
                ?.nullable
        }
    }
}
