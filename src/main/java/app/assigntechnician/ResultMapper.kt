/*
 * Maps one input value to one output, and the integer kind fixed at construction picks which
 * branch runs on each call. Most branches cast the input to an expected model type and return an
 * id, a name, a pair of strings or a yes/no test. Others return Unit without reading the input,
 * report a Throwable, or build an image. Any branch that casts with `as` throws ClassCastException
 * when the input type does not fit the kind. Any kind without its own branch reaches the final
 * array-unpacking branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.assigntechnician

import com.calvodex.sdp.ondemand.R
import coil3.asImage
import coil3.request.ImageRequest
import coil3.util.getDrawableCompat
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalsListResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalSubjectDescriptionResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalsListResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import com.calvodex.sdp.ondemand.utils.optJsonObject
import com.calvodex.sdp.ondemand.utils.optString
import com.zoho.apptics.crash.AppticsNonFatals
import io.reactivex.exceptions.UndeliverableException
import java.io.IOException
import java.net.SocketException
import kotlinx.serialization.KSerializer

/**
 * Its only state is kind, so one instance can serve any number of inputs.
 */
class ResultMapper(
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(response: Any?): Any? =
        when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> (response as RequestChecklistResponse.Checklists).id
            // A Space with a null name yields an empty string, so this branch never returns null.
            3 -> {
                (response as RequestListResponse.Request.Space).name ?: ""
            }
            4 -> (response as AssetDetailResponse.Asset).name
            5 -> (response as RequestListResponse.Request.ConfigurationItem).name ?: ""
            6 -> (response as JsonElement).getAsString()
            7 -> {
                // The lookup order is `value`, then the nested `cm_attributes.txt_name`, then
                // `name`, then "". For example, {"cm_attributes":{"txt_name":"A"},"name":"B"}
                // gives "A", and {} gives "".
                val property = response as JsonElement
                property.optString("value")
                    ?: property.optJsonObject("cm_attributes")?.optString("txt_name")
                    ?: property.optString("name") // falls back to `name` when neither `value` nor `cm_attributes.txt_name` is set
                    ?: ""
            }
            8 -> {
                val field = response as TemplateDetailResponse.RequestTemplate.Layout.Section.Field
                // The match is exact and case-sensitive, so "Attachments" gives false.
                field.name == "attachments"
            }
            9 -> {
                val field = response as TemplateDetailResponse.RequestTemplate.Layout.Section.Field
                field.name == "attachments"
            }
            10 -> Unit
            11 -> Unit
            12 -> {
                val it = response as Throwable
                Unit
            }
            13 -> Unit
            // Takes the context from the request itself and wraps the launcher mipmap drawable as
            // a Coil Image.
            15 -> (response as ImageRequest).context.getDrawableCompat(R.mipmap.ic_launcher).asImage()
            16 -> {
                var throwable = response as Throwable
                // An UndeliverableException is replaced by its cause before classification, so the
                // cause's type decides reporting. The cause must be non-null or `!!` throws
                // NullPointerException.
                if (throwable is UndeliverableException) {
                    throwable = throwable.cause!!
                }
                // Socket, I/O and interruption errors are dropped without reporting. Anything
                // else, including an unwrapped cause, is recorded in Apptics as a non-fatal
                // exception.
                if (throwable is SocketException || throwable is IOException) {
                    // network errors are ignored
                } else if (throwable is InterruptedException) {
                    // interrupted blocking work is ignored
                } else {
                    AppticsNonFatals.recordNonFatalException(throwable)
                }
            }
            17 -> (response as RequestApprovalsListResponse.Approval).id
            18 -> {
                val it = response as RequestApprovalSubjectDescriptionResponse
                // Returns subject first and description second.
                Pair(it.notification.subject, it.notification.description)
            }
            19 -> (response as ChangeApprovalsListResponse.Approval).id
            20 -> (response as SDPObject).name
            21 -> (response as SDPObject).name
            22 -> (response as SDPObject).name
            23 -> Unit
            24 -> {
                // The nullable cast accepts null. A null product type compares as null == "All
                // Assets", which gives false.
                val productType = response as AssetProductTypeHierarchyResponse.ProductType?
                productType?.name == "All Assets"
            }
            25 -> {
                val it = response as Throwable
                Unit
            }
            26 -> {
                val editAssetDetail = response as EditAssetDetail
                // True for exactly two keys, "user" and "department". Every other key, null
                // included, gives false.
                editAssetDetail.jsonKey == "user" || editAssetDetail.jsonKey == "department"
            }
            27 -> (response as ChangeListResponse.Change.Asset).name
            28 -> (response as ChangeListResponse.Change.ConfigurationItem).name
            else -> {
                // Destructuring takes element 0 of the array, so an empty array throws. That
                // element must be a Pair whose first component is a ChangeDetailResponse.
                val (pair) = response as Array<*>
                (pair as Pair<*, *>).first as ChangeDetailResponse
            }
        }
}
