/*
 * Maps the asset-details JSON onto nested Kotlin data classes for Gson, keeping the response
 * status as an untyped JsonElement. Asset and every type nested in it use @Parcelize, so the whole
 * tree can be written to a Parcel. The only JsonObject field, udfFields, goes through
 * JsonObjectParceler as text. monitors stays an untyped raw value. Nested types that implement
 * SDPObjectFaFr meet that interface with their own id and name, and carry any extra fields beside
 * them.
 */
package com.calvodex.sdp.ondemand.asset.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import kotlinx.parcelize.TypeParceler

/**
 * One asset with its details. The asset sits in the response under a key that depends on its
 * product type, so callers often parse the Asset on its own and wrap it here.
 *
 * Gson fills these fields by reflection and does not run Kotlin's null checks, so a non-null
 * property can still hold null when the server leaves its key out. Asset is Parcelable, so it can
 * be handed to the audit and details screens in an Intent.
 */
data class AssetDetailResponse(
    @SerializedName("response_status")
    val responseStatus: JsonElement?,
    @SerializedName("asset")
    val asset: Asset
) {
    @Parcelize
    @TypeParceler<JsonObject?, JsonObjectParceler>
    /**
     * Asset has no no-argument constructor, so Gson does not run it, and the defaults at the end
     * do not apply on parse. Missing keys still leave false or null, which are the same values.
     * For operating_system and os_information, Gson reads whichever key appears; if both appear,
     * the one it reads last wins. The last four properties are var so the audit flags and
     * attachments can be changed after loading.
     */
    data class Asset(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("asset_tag")
        val assetTag: String?,
        @SerializedName("barcode")
        val barcode: String?,
        @SerializedName("serial_number")
        val serialNumber: String?,
        @SerializedName("discovered_serial_number")
        val discoveredSerialNumber: String?,
        @SerializedName("location")
        val location: String?,
        @SerializedName("product")
        val product: Product,
        @SerializedName("product_type")
        val productType: AssetProductTypeHierarchyResponse.ProductType,
        @SerializedName("state")
        val state: State,
        @SerializedName("state_history_comments")
        val stateHistoryComments: String?,
        @SerializedName("user")
        val user: User?,
        @SerializedName("department")
        val department: Department?,
        @SerializedName("site")
        val site: SDPSiteObject?,
        @SerializedName("region")
        val region: Entity?,
        @SerializedName("space")
        val space: Entity?,
        @SerializedName("vendor")
        val vendor: Entity?,
        @SerializedName("customer")
        val customer: Entity?,
        @SerializedName("workflow")
        val workflow: Entity?,
        @SerializedName("lifecycle")
        val lifecycle: Entity?,
        @SerializedName("used_by_asset")
        val usedByAsset: Entity?,
        @SerializedName("domain")
        val domain: Entity?,
        @SerializedName("vm_host")
        val vmHost: Entity?,
        @SerializedName("vm_platform")
        val vmPlatform: Entity?,
        @SerializedName("created_by")
        val createdBy: Entity?,
        @SerializedName("created_time")
        val createdTime: SDPDateObject?,
        @SerializedName("last_updated_by")
        val lastUpdatedBy: Entity?,
        @SerializedName("last_updated_time")
        val lastUpdatedTime: SDPDateObject?,
        @SerializedName("acquisition_date")
        val acquisitionDate: SDPDateObject?,
        @SerializedName("expiry_date")
        val expiryDate: SDPDateObject?,
        @SerializedName("warranty_expiry")
        val warrantyExpiryDate: SDPDateObject?,
        @SerializedName("purchase_cost")
        val purchaseCost: String?,
        @SerializedName("current_cost")
        val currentCost: String?,
        @SerializedName("purchase_order")
        val purchaseOrder: PurchaseOrder?,
        @SerializedName("is_loanable")
        val isLoanable: Boolean,
        @SerializedName("is_loaned")
        val isLoaned: Boolean,
        @SerializedName("loan")
        val loan: Loan?,
        @SerializedName("retain_user_site")
        val retainUserSite: Boolean,
        @SerializedName("modem_firmware_version")
        val modemFirmware: String?,
        @SerializedName("monitors")
        val monitors: @RawValue Any?,
        @SerializedName("processors")
        val processors: List<Processor>?,
        @SerializedName("hard_disks")
        val hardDisks: List<HardDisk>,
        @SerializedName("network_adapters")
        val networkAdapters: List<NetworkAdapter>,
        @SerializedName("inventory_details")
        val inventoryDetails: InventoryDetails?,
        @SerializedName("computer_system")
        val computerSystem: ComputerSystem?,
        @SerializedName(value = "operating_system", alternate = ["os_information"])
        val operatingSystem: OperatingSystem?,
        @SerializedName("memory")
        val memory: Memory?,
        @SerializedName("keyboard")
        val keyboard: Keyboard?,
        @SerializedName("mouse")
        val mouse: List<Mouse>?,
        @SerializedName("sound_card")
        val soundCard: SoundCard?,
        @SerializedName("guest_os")
        val guestOs: String?,
        @SerializedName("cpu_configured")
        val cpuConfigured: String?,
        @SerializedName("memory_configured")
        val memoryConfigured: String?,
        @SerializedName("installed_vms")
        val installedVms: Int?,
        @SerializedName("recent_scan_source")
        val lastScanSource: String?,
        @SerializedName("cpu_shares")
        val cpuShares: Long?,
        @SerializedName("cpu_sharelevel")
        val cpuShareLevel: String?,
        @SerializedName("cpu_reservation")
        val cpuReservation: String?,
        @SerializedName("cpu_reservation_percentage")
        val cpuReservationPercentage: Int?,
        @SerializedName("cpu_limit")
        val cpuLimit: String?,
        @SerializedName("cpu_limit_percentage")
        val cpuLimitPercentage: Int?,
        @SerializedName("memory_shares")
        val memoryShares: Long?,
        @SerializedName("memory_sharelevel")
        val memoryShareLevel: String?,
        @SerializedName("memory_reservation")
        val memoryReservation: String?,
        @SerializedName("memory_limit")
        val memoryLimit: String?,
        @SerializedName("last_audit")
        val lastAudit: Audit?,
        @SerializedName("last_success_audit")
        val lastSuccessAudit: Audit?,
        @SerializedName("associated_audit")
        val associatedAudit: Entity?,
        @SerializedName("audit_state")
        val auditState: AuditState?,
        @SerializedName("last_logged_user")
        val lastLoggedUser: String?,
        @SerializedName("acknowledgement")
        val acknowledgement: Acknowledgment?,
        @SerializedName("udf_fields")
        val udfFields: JsonObject?,
        @SerializedName("is_asset_audited")
        var isAssetAudited: Boolean = false,
        @SerializedName("is_asset_newly_added")
        var isAssetNewlyAdded: Boolean = false,
        @SerializedName("attachments")
        var attachments: List<com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse.Attachment>? = null,
        @SerializedName("allowed_attachments")
        val allowedAttachments: Int? = null
    ) : Parcelable {

        /**
         * A plain id-and-name reference (vendor, region, space, creator and the like).
         */
        @Parcelize
        data class Entity(
            @SerializedName("id")
            override val id: String?,
            @SerializedName("name")
            override val name: String?
        ) : Parcelable, SDPObjectFaFr

        // id and name meet SDPObjectFaFr; internalName is an extra string that is lost when a
        // State is handled only through that interface.
        @Parcelize
        data class State(
            @SerializedName("id")
            override val id: String?,
            @SerializedName("name")
            override val name: String,
            @SerializedName("internal_name")
            val internalName: String
        ) : Parcelable, SDPObjectFaFr

        // manufacturer and partNo are extra to the SDPObjectFaFr id and name, and each stays null
        // when its key is absent.
        @Parcelize
        data class Product(
            @SerializedName("id")
            override val id: String?,
            @SerializedName("name")
            override val name: String,
            @SerializedName("manufacturer")
            val manufacturer: String?,
            @SerializedName("part_no")
            val partNo: String?
        ) : Parcelable, SDPObjectFaFr

        // Carries its own department and site, read from inside the user object and separate from
        // the asset's department and site. isVipUser is a nullable Boolean, so a missing key gives
        // null rather than false.
        @Parcelize
        data class User(
            @SerializedName("id")
            override val id: String?,
            @SerializedName("name")
            override val name: String?,
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean?,
            @SerializedName("department")
            val department: Department?,
            @SerializedName("site")
            val site: SDPSiteObject?
        ) : Parcelable, SDPObjectFaFr

        // The department's site is nested here, separate from the asset's site field.
        @Parcelize
        data class Department(
            @SerializedName("id")
            override val id: String?,
            @SerializedName("name")
            override val name: String?,
            @SerializedName("site")
            val site: SDPSiteObject?
        ) : Parcelable, SDPObjectFaFr

        // Does not implement SDPObjectFaFr, so it cannot be passed where that type is expected;
        // customId is kept next to id.
        @Parcelize
        data class PurchaseOrder(
            @SerializedName("id")
            val id: String?,
            @SerializedName("custom_id")
            val customId: String?,
            @SerializedName("name")
            val name: String?
        ) : Parcelable

        // Each field stays null when its key is absent. The whole loan is null when the asset JSON
        // has no loan key.
        @Parcelize
        data class Loan(
            @SerializedName("loan_id")
            val loanId: SDPDateObject?,
            @SerializedName("start_time")
            val startTime: SDPDateObject?,
            @SerializedName("due_by_time")
            val dueByTime: SDPDateObject?
        ) : Parcelable

        // Gson ignores any other keys of a processor entry, since only name has a matching field.
        @Parcelize
        data class Processor(
            @SerializedName("name")
            val name: String?
        ) : Parcelable

        // Only the disk model is read from each hard disk entry.
        @Parcelize
        data class HardDisk(
            @SerializedName("model")
            val model: String?
        ) : Parcelable

        // Only the name is read from each adapter entry.
        @Parcelize
        data class NetworkAdapter(
            @SerializedName("name")
            val name: String?
        ) : Parcelable

        // dramSize, flashSize and nvramSize are Long?, so Gson accepts a whole number or a numeric
        // string. A fractional value or non-numeric text makes the whole parse fail. The other
        // fields are strings kept exactly as sent.
        @Parcelize
        data class InventoryDetails(
            @SerializedName("available_capacity")
            val availableCapacity: String?,
            @SerializedName("bootstrap_version")
            val bootstrapVersion: String?,
            @SerializedName("chassis_type")
            val chassisType: String?,
            @SerializedName("config_register")
            val configRegister: String?,
            @SerializedName("cpu")
            val cpu: String?,
            @SerializedName("cpu_revision")
            val cpuRevision: String?,
            @SerializedName("dram_size")
            val dramSize: Long?,
            @SerializedName("flash_size")
            val flashSize: Long?,
            @SerializedName("hardware_version")
            val hardwareVersion: String?,
            @SerializedName("imei")
            val imei: String?,
            @SerializedName("model")
            val model: String?,
            @SerializedName("model_no")
            val modelNo: String?,
            @SerializedName("model_revision_number")
            val modelRevisionNumber: String?,
            @SerializedName("motherboard_assembly_number")
            val motherboardAssemblyNumber: String?,
            @SerializedName("motherboard_revision_number")
            val motherboardRevisionNumber: String?,
            @SerializedName("motherboard_serial_number")
            val motherboardSerialNumber: String?,
            @SerializedName("number_of_ports")
            val numberOfPorts: String?,
            @SerializedName("nvram_size")
            val nvramSize: Long?,
            @SerializedName("os_type")
            val osType: String?,
            @SerializedName("os_version")
            val osVersion: String?,
            @SerializedName("powersupply_part_number")
            val powersupplyPartNumber: String?,
            @SerializedName("processor_board")
            val processorBoard: String?,
            @SerializedName("processor_boardid")
            val processorBoardid: String?,
            @SerializedName("root_cost")
            val rootCost: String?,
            @SerializedName("root_port")
            val rootPort: String?,
            @SerializedName("total_capacity")
            val totalCapacity: String?
        ) : Parcelable

        // Every field is a string, including biosDate and ramSlotsCount, so values are kept as
        // sent and never parsed.
        @Parcelize
        data class ComputerSystem(
            @SerializedName("bios_date")
            val biosDate: String?,
            @SerializedName("bios_manufacturer")
            val biosManufacturer: String?,
            @SerializedName("bios_name")
            val biosName: String?,
            @SerializedName("bios_version")
            val biosVersion: String?,
            @SerializedName("model")
            val model: String?,
            @SerializedName("ram_slots_count")
            val ramSlotsCount: String?,
            @SerializedName("service_tag")
            val serviceTag: String?,
            @SerializedName("sm_bios_version")
            val smBiosVersion: String?,
            @SerializedName("system_manufacturer")
            val systemManufacturer: String?
        ) : Parcelable

        /**
         * Computers send this as operating_system; mobile devices send the same details as
         * os_information, with os_name, os_version, build_version and platform_type.
         */
        @Parcelize
        data class OperatingSystem(
            @SerializedName(value = "os", alternate = ["os_name"])
            val os: String?,
            @SerializedName(value = "version", alternate = ["os_version"])
            val version: String?,
            @SerializedName(value = "build_number", alternate = ["build_version"])
            val buildNumber: String?,
            @SerializedName("service_pack")
            val servicePack: String?,
            @SerializedName("product_id")
            val productId: String?,
            @SerializedName(value = "platform", alternate = ["platform_type"])
            val platForm: Entity?
        ) : Parcelable

        // Capacities are strings, so any units the server includes stay in the text.
        @Parcelize
        data class Memory(
            @SerializedName("capacity")
            val capacity: String?,
            @SerializedName("memory_type")
            val memoryType: String?,
            @SerializedName("physical_memory")
            val physicalMemory: String?,
            @SerializedName("virtual_memory")
            val virtualMemory: String?
        ) : Parcelable

        // A single keyboard per asset, while the asset's mouse field is a list of Mouse.
        @Parcelize
        data class Keyboard(
            @SerializedName("keyboard_manufacturer")
            val keyboardManufacturer: String?,
            @SerializedName("keyboard_serial_number")
            val keyboardSerialNumber: String?,
            @SerializedName("keyboard_type")
            val keyboardType: String?
        ) : Parcelable

        // One element of the asset's mouse list; buttons is a string, not a count.
        @Parcelize
        data class Mouse(
            @SerializedName("buttons")
            val buttons: String?,
            @SerializedName("mouse_manufacturer")
            val mouseManufacturer: String?,
            @SerializedName("mouse_serial_number")
            val mouseSerialNumber: String?,
            @SerializedName("mouse_type")
            val mouseType: String?
        ) : Parcelable

        // Only the sound card's name is read.
        @Parcelize
        data class SoundCard(
            @SerializedName("sound_card_name")
            val soundCardName: String?
        ) : Parcelable

        // Used for both lastAudit and lastSuccessAudit, so they can point to different audits with
        // their own status and time.
        @Parcelize
        data class Audit(
            @SerializedName("id")
            val id: String?,
            @SerializedName("status")
            val status: String?,
            @SerializedName("time")
            val time: SDPDateObject?
        ) : Parcelable

        /**
         * The audit state of the asset in an audit: found, not found, newly identified and so on.
         */
        @Parcelize
        data class AuditState(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("internal_name")
            val internalName: String?,
            @SerializedName("display_name")
            val displayName: String?
        ) : Parcelable

        /**
         * The asset's latest acknowledgement request: its status, when it was answered and when a
         * reminder was last sent. The inner acknowledgement is the form that was sent.
         */
        @Parcelize
        data class Acknowledgment(
            @SerializedName("id")
            val id: String?,
            @SerializedName("acknowledgement")
            val acknowledgement: Form?,
            @SerializedName("acknowledgement_id")
            val acknowledgementId: SDPDateObject?,
            @SerializedName("status")
            val status: Status,
            @SerializedName("responded_on")
            val respondedOn: SDPDateObject?,
            @SerializedName("reminded_on")
            val remindedOn: SDPDateObject?
        ) : Parcelable {
            /**
             * id is non-null in Kotlin; the default for attachment applies only when a Form is
             * built in Kotlin, not when Gson parses one.
             */
            @Parcelize
            data class Form(
                @SerializedName("id")
                val id: String,
                @SerializedName("name")
                val name: String?,
                @SerializedName("attachment")
                val attachment: String? = null
            ) : Parcelable

            /**
             * The acknowledgement's status, as an id plus non-null name and internalName.
             */
            @Parcelize
            data class Status(
                @SerializedName("id")
                val id: String?,
                @SerializedName("name")
                val name: String,
                @SerializedName("internal_name")
                val internalName: String
            ) : Parcelable
        }
    }

    /**
     * Writes a JSON object (the asset's user-defined fields) as its JSON text and reads it back.
     */
    object JsonObjectParceler : Parceler<JsonObject?> {
        /**
         * A null string read back gives a null object, matching what write stores for null. Text
         * that is not a JSON object makes asJsonObject throw, but write only stores an object's
         * own text, so a round trip holds. For example, {"a":"x"} comes back as an equal
         * JsonObject.
         */
        override fun create(parcel: Parcel): JsonObject? =
            parcel.readString()?.let { JsonParser.parseString(it).asJsonObject }

        /**
         * The extension receiver may be null; writeString(null) lets readString return null on the
         * other side.
         */
        override fun JsonObject?.write(parcel: Parcel, flags: Int) {
            parcel.writeString(this?.toString())
        }
    }
}
