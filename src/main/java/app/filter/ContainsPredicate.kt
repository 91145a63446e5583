/*
 * Tests whether a key taken from the input is in a fixed HashSet. Kind chooses the key: an
 * SDPObjectFaFr id, a template field's name, or the input string itself.
 */
package app.filter

import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import java.util.HashSet

/**
 * The set is held by reference, so later changes the caller makes to it change the predicate's
 * answers.
 */
class ContainsPredicate(
    val values: HashSet<Any?>,
    val kind: Int,
) : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean =
        when (kind) {
            0 -> {
                (p1 as SDPObjectFaFr).id in values
            }
            1 -> {
                p1 as TemplateDetailResponse.RequestTemplate.Layout.Section.Field
                p1.name in values
            }
            2 -> {
                p1 as TemplateDetailResponse.RequestTemplate.Layout.Section.Field
                p1.name in values
            }
            else -> {
                p1 as String
                p1 in values
            }
        }
}
