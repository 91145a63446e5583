/*
 * Models the JSON reply that reports a user's permissions, for Gson to map onto immutable Kotlin
 * data classes. A caller decodes the whole body into UserPermissionsResponse and reads down
 * through operation, then details, then permissions, to reach the product, the optional requester
 * and technician identities and the flat set of request flags. The operation's result, a sibling
 * of details, carries the status, message and role code. Each property is bound to a JSON key only
 * through @SerializedName, so renaming a Kotlin property is harmless, but changing a key string
 * changes what is parsed.
 */
package com.calvodex.sdp.ondemand.portals.model

import com.google.gson.annotations.SerializedName

/**
 * Root of the reply: the JSON object must hold its payload under the key "operation", which is the
 * only entry point to everything below.
 */
data class UserPermissionsResponse(
    @SerializedName("operation")
    val operation: Operation
) {
    /**
     * Groups the operation's name, its result and its details. The details key is spelled
     * "Details" with a capital D while its siblings are lowercase. Gson matches keys
     * case-sensitively, so a body sending "details" would not fill this property.
     */
    data class Operation(
        @SerializedName("Details")
        val details: Details,

        @SerializedName("name")
        val name: String,

        @SerializedName("result")
        val result: Result
    ) {
        /**
         * Wraps nothing but the permissions object. The trailing comma after the single parameter
         * is legal Kotlin and has no effect on parsing.
         */
        data class Details(
            @SerializedName("permissions")
            val permissions: Permissions,
        ) {
            /**
             * Both requester and technician are typed as the nullable Technician class, so either
             * identity shape is parsed by the same class through its alternate key names. Each is
             * null when its key is absent or set to JSON null, so callers must check them. By
             * default Gson fills these fields reflectively rather than through the constructor, so
             * the non-null product and requests are not guaranteed non-null when their keys are
             * missing.
             */
            data class Permissions(
                @SerializedName("product")
                val product: Product,

                @SerializedName("requester")
                val requester: Technician?,

                @SerializedName("requests")
                val requests: Requests,

                @SerializedName("technician")
                val technician: Technician?
            ) {
                /**
                 * Holds only the product name as sent by the server.
                 */
                data class Product(
                    @SerializedName("name")
                    val name: String
                )

                /**
                 * Identity record keyed with the requester-specific names loginname,
                 * requesteremail, requesterid and requestername. These are the same four keys that
                 * Technician accepts through its alternate names.
                 */
                data class Requester(
                    @SerializedName("loginname")
                    val loginname: String,

                    @SerializedName("requesteremail")
                    val requesteremail: String,

                    @SerializedName("requesterid")
                    val requesterid: Long,

                    @SerializedName("requestername")
                    val requestername: String
                )

                /**
                 * Each flag is a Kotlin Boolean that compiles to a primitive boolean field. Under
                 * Gson's default reflective construction, a flag whose key is missing stays false
                 * instead of failing. Keys such as "My new role" and "Resources not in any site"
                 * contain spaces and reach Kotlin only through their annotations. Near pairs such
                 * as ReopenAllowed and ReOpeningRequest, or CloseAllowed and ClosingRequest, are
                 * separate keys with separate values. The Requester and Technician flags here are
                 * plain booleans, unrelated to the nested identity objects.
                 */
                data class Requests(
                    @SerializedName("AddWorklog")
                    val addWorklog: Boolean,

                    @SerializedName("AddingNewProduct")
                    val addingNewProduct: Boolean,

                    @SerializedName("AddingNewVendor")
                    val addingNewVendor: Boolean,

                    @SerializedName("AddingRequestTasks")
                    val addingRequestTasks: Boolean,

                    @SerializedName("AddingRequester")
                    val addingRequester: Boolean,

                    @SerializedName("ApprovePO")
                    val approvePO: Boolean,

                    @SerializedName("AssigningTechnician")
                    val assigningTechnician: Boolean,

                    @SerializedName("CancelPurchaseOrder")
                    val cancelPurchaseOrder: Boolean,

                    @SerializedName("CancelRequest")
                    val cancelRequest: Boolean,

                    @SerializedName("CloseAllowed")
                    val closeAllowed: Boolean,

                    @SerializedName("CloseComment")
                    val closeComment: Boolean,

                    @SerializedName("ClosingRequest")
                    val closingRequest: Boolean,

                    @SerializedName("CommonRole")
                    val commonRole: Boolean,

                    @SerializedName("ConfigureAsset")
                    val configureAsset: Boolean,

                    @SerializedName("ConfigureCMDB")
                    val configureCMDB: Boolean,

                    @SerializedName("ConfigureContract")
                    val configureContract: Boolean,

                    @SerializedName("ConfigureDelegation")
                    val configureDelegation: Boolean,

                    @SerializedName("ConfigureHelpdesk")
                    val configureHelpdesk: Boolean,

                    @SerializedName("ConfigureProduct")
                    val configureProduct: Boolean,

                    @SerializedName("ConfigurePurchase")
                    val configurePurchase: Boolean,

                    @SerializedName("ConfigureVendor")
                    val configureVendor: Boolean,

                    @SerializedName("CreateAccounts")
                    val createAccounts: Boolean,

                    @SerializedName("CreateAnnouncement")
                    val createAnnouncement: Boolean,

                    @SerializedName("CreateCMDB")
                    val createCMDB: Boolean,

                    @SerializedName("CreateChanges")
                    val createChanges: Boolean,

                    @SerializedName("CreateContract")
                    val createContract: Boolean,

                    @SerializedName("CreateInventoryWS")
                    val createInventoryWS: Boolean,

                    @SerializedName("CreateProblems")
                    val createProblems: Boolean,

                    @SerializedName("CreatePurchaseOrder")
                    val createPurchaseOrder: Boolean,

                    @SerializedName("CreateReleases")
                    val createReleases: Boolean,

                    @SerializedName("CreateReports")
                    val createReports: Boolean,

                    @SerializedName("CreateRequestMaintenances")
                    val createRequestMaintenances: Boolean,

                    @SerializedName("CreateRequests")
                    val createRequests: Boolean,

                    @SerializedName("CreateSolutions")
                    val createSolutions: Boolean,

                    @SerializedName("CustomFilter")
                    val customFilter: Boolean,

                    @SerializedName("DeleteAccounts")
                    val deleteAccounts: Boolean,

                    @SerializedName("DeleteAnnouncement")
                    val deleteAnnouncement: Boolean,

                    @SerializedName("DeleteCMDB")
                    val deleteCMDB: Boolean,

                    @SerializedName("DeleteChanges")
                    val deleteChanges: Boolean,

                    @SerializedName("DeleteContract")
                    val deleteContract: Boolean,

                    @SerializedName("DeleteInventoryWS")
                    val deleteInventoryWS: Boolean,

                    @SerializedName("DeleteProblems")
                    val deleteProblems: Boolean,

                    @SerializedName("DeletePurchaseOrder")
                    val deletePurchaseOrder: Boolean,

                    @SerializedName("DeleteReleases")
                    val deleteReleases: Boolean,

                    @SerializedName("DeleteReports")
                    val deleteReports: Boolean,

                    @SerializedName("DeleteRequestMaintenances")
                    val deleteRequestMaintenances: Boolean,

                    @SerializedName("DeleteRequests")
                    val deleteRequests: Boolean,

                    @SerializedName("DeleteSolutions")
                    val deleteSolutions: Boolean,

                    @SerializedName("DeleteWorklog")
                    val deleteWorklog: Boolean,

                    @SerializedName("DeletingOthersNotes")
                    val deletingOthersNotes: Boolean,

                    @SerializedName("DeletingOthersTimeEntry")
                    val deletingOthersTimeEntry: Boolean,

                    @SerializedName("DeletingRequestTasks")
                    val deletingRequestTasks: Boolean,

                    @SerializedName("DisablingStopTimer")
                    val disablingStopTimer: Boolean,

                    @SerializedName("EditDeleteOwnNotes")
                    val editDeleteOwnNotes: Boolean,

                    @SerializedName("EditWorklog")
                    val editWorklog: Boolean,

                    @SerializedName("EditingClosedRequest")
                    val editingClosedRequest: Boolean,

                    @SerializedName("EditingRequester")
                    val editingRequester: Boolean,

                    @SerializedName("MergingRequests")
                    val mergingRequests: Boolean,

                    @SerializedName("ModifyAccounts")
                    val modifyAccounts: Boolean,

                    @SerializedName("ModifyAnnouncement")
                    val modifyAnnouncement: Boolean,

                    @SerializedName("ModifyApprovers")
                    val modifyApprovers: Boolean,

                    @SerializedName("ModifyCMDB")
                    val modifyCMDB: Boolean,

                    @SerializedName("ModifyChanges")
                    val modifyChanges: Boolean,

                    @SerializedName("ModifyContract")
                    val modifyContract: Boolean,

                    @SerializedName("ModifyInventoryWS")
                    val modifyInventoryWS: Boolean,

                    @SerializedName("ModifyProblems")
                    val modifyProblems: Boolean,

                    @SerializedName("ModifyPurchaseOrder")
                    val modifyPurchaseOrder: Boolean,

                    @SerializedName("ModifyReleases")
                    val modifyReleases: Boolean,

                    @SerializedName("ModifyReports")
                    val modifyReports: Boolean,

                    @SerializedName("ModifyRequestMaintenances")
                    val modifyRequestMaintenances: Boolean,

                    @SerializedName("ModifyRequests")
                    val modifyRequests: Boolean,

                    @SerializedName("ModifyResolution")
                    val modifyResolution: Boolean,

                    @SerializedName("ModifySolutions")
                    val modifySolutions: Boolean,

                    @SerializedName("ModifyingDueTime")
                    val modifyingDueTime: Boolean,

                    @SerializedName("My new role")
                    val myNewRole: Boolean,

                    @SerializedName("OrgAdmin")
                    val orgAdmin: Boolean,

                    @SerializedName("ReopenAllowed")
                    val reopenAllowed: Boolean,

                    @SerializedName("ReOpeningRequest")
                    val reOpeningRequest: Boolean,

                    @SerializedName("RemoteControl")
                    val remoteControl: Boolean,

                    @SerializedName("Requester")
                    val requester: Boolean,

                    @SerializedName("ResolvingRequest")
                    val resolvingRequest: Boolean,

                    @SerializedName("Resources not in any site")
                    val resourcesNotInAnySite: Boolean,

                    @SerializedName("SDAdmin")
                    val sDAdmin: Boolean,

                    @SerializedName("SDGuest")
                    val sDGuest: Boolean,

                    @SerializedName("SDSubscriptionInCharge")
                    val sDSubscriptionInCharge: Boolean,

                    @SerializedName("SolutionsApprove")
                    val solutionsApprove: Boolean,

                    @SerializedName("TaskGroupTechnicianViewRequest")
                    val taskGroupTechnicianViewRequest: Boolean,

                    @SerializedName("TaskTechnicianViewRequest")
                    val taskTechnicianViewRequest: Boolean,

                    @SerializedName("Technician")
                    val technician: Boolean,

                    @SerializedName("ViewAccounts")
                    val viewAccounts: Boolean,

                    @SerializedName("ViewAnnouncement")
                    val viewAnnouncement: Boolean,

                    @SerializedName("ViewCMDB")
                    val viewCMDB: Boolean,

                    @SerializedName("ViewChanges")
                    val viewChanges: Boolean,

                    @SerializedName("ViewContract")
                    val viewContract: Boolean,

                    @SerializedName("ViewInventoryWS")
                    val viewInventoryWS: Boolean,

                    @SerializedName("ViewProblems")
                    val viewProblems: Boolean,

                    @SerializedName("ViewPurchaseOrder")
                    val viewPurchaseOrder: Boolean,

                    @SerializedName("ViewReleases")
                    val viewReleases: Boolean,

                    @SerializedName("ViewReports")
                    val viewReports: Boolean,

                    @SerializedName("ViewRequestMaintenances")
                    val viewRequestMaintenances: Boolean,

                    @SerializedName("ViewRequests")
                    val viewRequests: Boolean,

                    @SerializedName("ViewRequestsNotInAnySite")
                    val viewRequestsNotInAnySite: Boolean,

                    @SerializedName("ViewSolutions")
                    val viewSolutions: Boolean,

                    @SerializedName("ViewWorklog")
                    val viewWorklog: Boolean
                )

                /**
                 * Accepts both the technician and the requester spellings of email, id and name,
                 * while loginname has only one key. For example,
                 * {"loginname":"a","requesteremail":"e","requesterid":5,"requestername":"n"}
                 * parses into technicianemail "e", technicianid 5 and technicianname "n". If a
                 * body carries both spellings of one field, Gson keeps whichever it reads last.
                 * When serialized, this class always writes the technician* names, so requester
                 * data comes back out under technician keys.
                 */
                data class Technician(
                    @SerializedName("loginname")
                    val loginname: String,

                    @SerializedName(value = "technicianemail", alternate = ["requesteremail"])
                    val technicianemail: String,

                    @SerializedName(value = "technicianid", alternate = ["requesterid"])
                    val technicianid: Long,

                    @SerializedName(value = "technicianname", alternate = ["requestername"])
                    val technicianname: String
                )
            }
        }

        /**
         * Outcome of the operation, which sits beside details rather than inside it. The key
         * "rolecode" maps to roleCode. Status and message stay raw Strings, so any value the
         * server sends is parsed without validation, and callers compare the text themselves.
         */
        data class Result(
            @SerializedName("message")
            val message: String,

            @SerializedName("rolecode")
            val roleCode: String,

            @SerializedName("status")
            val status: String,
        )
    }
}
