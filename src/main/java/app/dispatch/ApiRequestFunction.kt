/*
 * Wraps one of several portal API calls as a function that takes the authorization token and
 * returns whatever the selected service method returns. Each constructor fills the same owner and
 * four value slots, either fixing the opcode or taking it as an argument, so which slot holds
 * which argument depends on the constructor used. At invoke time, opcode picks a branch that casts
 * the slots back to their real types, builds a JSON body with Gson where the call needs one, and
 * passes the token last. A slot of the wrong type for the branch fails with a ClassCastException
 * only when the function is invoked, not when it is built.
 */
package app.dispatch

import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.AddProductViewModel
import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel
import com.calvodex.sdp.ondemand.baseactivity.ActivityResultCallback2
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStatusChangeViewModel
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistDetailViewmodel
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.WorkLogViewModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

/**
 * Builds an API call from the OAuth token it is invoked with; [opcode] selects the call.
 */
class ApiRequestFunction : (Any?) -> Any? {
    /**
     * Opcodes 0 to 7 each have their own branch; any other value falls through to the
     * attachment-deletion branch.
     */
    val opcode: Int
    /**
     * Usually the view model whose service and portal name are used, but the opcode-2 constructor
     * stores the recipient list here and puts the view model in fourthValue.
     */
    val owner: Any?
    val firstValue: String?
    val secondValue: String?
    val thirdValue: Any?
    val fourthValue: Any?

    constructor(viewModel: RequestChecklistDetailViewmodel, checklistItemId: String?, value: String?, isCompleted: Boolean?, fieldType: String?) {
        // The parameter order differs from the slot order: fieldType goes into thirdValue and
        // isCompleted into fourthValue, which is where branch 0 reads them.
        this.opcode = 0
        owner = viewModel
        firstValue = checklistItemId
        secondValue = value
        thirdValue = fieldType
        fourthValue = isCompleted
    }

    /**
     * The caller supplies the opcode, and the owner is limited to a BaseViewModel.
     */
    constructor(viewModel: BaseViewModel, firstValue: String?, secondValue: String?, thirdValue: Any?, fourthValue: Any?, opcode: Int) {
        this.opcode = opcode
        owner = viewModel
        this.firstValue = firstValue
        this.secondValue = secondValue
        this.thirdValue = thirdValue
        this.fourthValue = fourthValue
    }

    /**
     * Opcode 4: the first three values are the stage id, the status id and the comment, and
     * changeId goes last into fourthValue.
     */
    constructor(firstValue: String?, secondValue: String?, thirdValue: String?, owner: ChangeStatusChangeViewModel?, changeId: String?) {
        opcode = 4
        this.firstValue = firstValue
        this.secondValue = secondValue
        this.thirdValue = thirdValue
        this.owner = owner
        fourthValue = changeId
    }

    /**
     * The owner is untyped here, so it can hold objects that are not view models, such as the
     * ApiService that branch 5 casts it to.
     */
    constructor(firstValue: String?, secondValue: String?, thirdValue: String?, fourthValue: String?, opcode: Int, owner: Any?) {
        this.opcode = opcode
        this.firstValue = firstValue
        this.owner = owner
        this.secondValue = secondValue
        this.thirdValue = thirdValue
        this.fourthValue = fourthValue
    }

    /**
     * Opcode 2 swaps the slots: the recipients go into owner and the approval view model into
     * fourthValue.
     */
    constructor(firstValue: String?, secondValue: String?, recipients: ArrayList<*>?, viewModel: AllApprovalViewModel?, thirdValue: String?) {
        opcode = 2
        this.firstValue = firstValue
        this.secondValue = secondValue
        owner = recipients
        fourthValue = viewModel
        this.thirdValue = thirdValue
    }

    /**
     * p1 is the authorization token, and every branch casts it to String.
     */
    override fun invoke(p1: Any?): Any? {
        return when (opcode) {
            0 -> {
                val checklistViewModel = owner as RequestChecklistDetailViewmodel
                checklistViewModel.apiService.updateChecklistItem(
                    checklistViewModel.portalName, checklistViewModel.requestId, checklistViewModel.checklistId,
                    firstValue!!, run {
                        val fieldValue = fourthValue as Boolean?
                        val isCompleted = fieldValue ?: secondValue?.isNotEmpty() ?: false
                        val checklistItem = mutableMapOf<String, Any?>(
                            "is_completed" to isCompleted
                        )
                        // A Decision Box item never sends cl_value. Other field types send it only
                        // when the item is completed.
                        if (thirdValue as String? != "Decision Box") {
                            if (isCompleted) {
                                checklistItem["cl_value"] = secondValue
                            }
                        }
                        com.google.gson.Gson().toJson(mapOf("checklist_item" to checklistItem))
                    }, p1 as String
                )
            }
            1 -> {
                val checklistViewModel = owner as RequestChecklistDetailViewmodel
                // All four value slots must be non-null strings here, otherwise the !! checks or
                // the casts throw.
                checklistViewModel.apiService.updateChecklistItem2(checklistViewModel.portalName, firstValue!!, secondValue!!, thirdValue as String, fourthValue as String, p1 as String)
            }
            2 -> {
                // firstValue and secondValue are the notification's subject and description,
                // thirdValue the request id, and owner the approvers' e-mail addresses.
                val approvalViewModel = fourthValue as AllApprovalViewModel
                // Each recipient becomes its own entry, so two addresses produce two approver
                // objects in the "approvals" array.
                approvalViewModel.getApiService().submitApproval(
                    approvalViewModel.portalName, thirdValue as String,
                    com.google.gson.Gson().toJson(
                        mapOf(
                            "approvals" to (owner as ArrayList<*>).map { mapOf("approver" to mapOf("email_id" to it)) },
                            "notification" to mapOf("subject" to firstValue, "description" to secondValue)
                        )), p1 as String
                )
            }
            3 -> {
                val assetViewModel = owner as AddProductViewModel
                assetViewModel.apiService.addProduct(
                    assetViewModel.portalName,
                    com.google.gson.Gson().toJson(
                        mapOf(
                            "product" to mutableMapOf(
                                "name" to firstValue,
                                "product_type" to assetViewModel.productType,
                                "part_no" to thirdValue as String?,
                                "manufacturer" to secondValue,
                                "option_images" to null
                            ).apply {
                                // fourthValue must be a non-null String. An empty string leaves
                                // the "cost" key out of the product.
                                val cost = fourthValue as String
                                if (cost.isNotEmpty()) {
                                    put("cost", cost)
                                }
                            }
                        )), p1 as String
                )
            }
            4 -> {
                val changeStatusViewModel = owner as ChangeStatusChangeViewModel
                // fourthValue is the change id passed to the call, and the body nests the stage
                // and status ids as objects beside the comment.
                changeStatusViewModel.apiService.updateChange(
                    changeStatusViewModel.portalName, fourthValue as String,
                    com.google.gson.Gson().toJson(
                        mapOf(
                            "change" to mapOf(
                                "stage" to mapOf(
                                    "id" to firstValue
                                ),
                                "status" to mapOf("id" to secondValue),
                                "comment" to thirdValue as String?
                            )
                        )), p1 as String
                )
            }
            5 -> {
                val apiService = owner as ApiService
                // firstValue names the module. Only "requests" also fetches note links, running
                // both fetches on the io scheduler and combining their results.
                if (firstValue == "requests") {
                    // Requests load both sources in parallel and combine them
                    Single.zip(
                        apiService.getModuleNoteDetails(
                            secondValue!!,
                            firstValue, thirdValue as String, fourthValue as String, p1 as String
                        ).subscribeOn(Schedulers.io()),
                        apiService.getNoteLinks(secondValue, firstValue, thirdValue, fourthValue, p1)
                            .subscribeOn(Schedulers.io()),
                        ActivityResultCallback2(ResponseMerger(3), 17)
                    )
                } else {
                    // Applies the mapper to the single result, the same as calling map on it.
                    SingleMap(
                        apiService.getModuleNoteDetails(secondValue!!, firstValue!!, thirdValue as String, fourthValue as String, p1 as String),
                        ActivityResultCallback2(ResponseMapper(6), 12)
                    )
                }
            }
            6 -> {
                val viewModel = owner as WorkLogViewModel
                // The values are passed in slot order, and the first two must be non-null.
                viewModel.apiService.updateWorkLog(
                    viewModel.portalName, firstValue!!,
                    secondValue!!, thirdValue as String, fourthValue as String, p1 as String
                )
            }
            7 -> {
                val viewModel = owner as AttachmentsViewModel
                // thirdValue and fourthValue must already be multipart parts built by the caller.
                viewModel.apiService.uploadModuleAttachment(
                    viewModel.portalName, firstValue!!, secondValue!!,
                    thirdValue as MultipartBody.Part, fourthValue as MultipartBody.Part, p1 as String
                )
            }
            else -> {
                val viewModel = owner as AttachmentsViewModel
                // The module is chosen by which id is present: firstValue means a request,
                // otherwise fourthValue means a change, and if both are null the overload without
                // a module or id is used.
                if (firstValue != null) {
                    viewModel.apiService.deleteTaskAttachment(
                        viewModel.portalName,
                        "requests",
                        firstValue,
                        secondValue as String, thirdValue as String, p1 as String
                    )
                } else if (fourthValue as String? != null) {
                    viewModel.apiService.deleteTaskAttachment(
                        viewModel.portalName,
                        "changes", fourthValue as String,
                        secondValue as String, thirdValue as String, p1 as String
                    )
                } else {
                    viewModel.apiService.deleteTaskAttachment(
                        viewModel.portalName,
                        secondValue as String, thirdValue as String, p1 as String
                    )
                }
            }
        } as Any?
    }
}
