/*
 * Groups analytics events into nested enums, one per category, each implementing
 * DefinedEventOperator. Every constant takes its reported event name through the constructor, and
 * every enum returns one fixed category string as eventValue, so all constants in one enum report
 * under the same category. The category string is not always the enum's name: Task reports under
 * Requests and Login under Login_Event.
 */
package com.calvodex.sdp.ondemand.utils

import com.zoho.apptics.analytics.DefinedEventOperator

class ZAEvents {

    /**
     * Each constant's string is the event name reported as eventName, and eventValue reports the shared
     * category, so renaming a constant leaves the reported name as it is.
     */
    enum class Requests(override val eventName: String): DefinedEventOperator {
        RequestHistory("Request_History"),
        RequestTask("Request_Task"),
        MultiSelectClose("Multi_Select_Close"),
        RequestResolution("Request_Resolution"),
        RequestApprovals("Request_Approvals"),
        RequestWorklog("Request_WorkLog"),
        RequestProperties("Request_Properties"),
        MultiSelectPickup("Multi_Select_Pickup"),
        MultiSelectDelete("Multi_Select_Delete"),
        RequestConversations("Request_Conversations"),
        MultiSelectMerge("Multi_Select_Merge"),
        MultiSelectAssign("Multi_Select_Assign");

        /**
         * Each constant holds the same string here, and eventValue reads it back, so changing it
         * regroups every constant of this enum at once.
         */
        private val category = "Requests"

        override val eventValue: String
            get() = category
    }

    /**
     * These events share the Requests category with the Requests enum, so they are grouped with
     * request events rather than under a category of their own.
     */
    enum class Task(override val eventName: String) : DefinedEventOperator {
        AddTask("Add_task"),
        EditTask("Edit_Task");

        private val category = "Requests"

        override val eventValue: String
            get() = category
    }

    enum class Installer(override val eventName: String) : DefinedEventOperator {
        InvalidInstaller("Invalid_Installer"),
        AddOnDownload("Add_On_Download");

        private val category = "Installer"

        override val eventValue: String
            get() = category
    }

    /**
     * Both constants report under RFID, and their names record where the scan started: the
     * add-asset or the manage-asset flow.
     */
    enum class RFID(override val eventName: String): DefinedEventOperator {
        ViaAddAsset("From_Add_Asset"),
        ViaManageAsset("From_Manage_Asset");

        private val category = "RFID"

        override val eventValue: String
            get() = category
    }

    /**
     * LoginEvent reports the name Login, while the category for all three constants is
     * Login_Event.
     */
    enum class Login(override val eventName: String): DefinedEventOperator{
        SAMLLogin("SAML_Login"),
        Logout("Logout"),
        LoginEvent("Login");

        private val category = "Login_Event"

        override val eventValue: String
            get() = category
    }

    enum class Change(override val eventName: String): DefinedEventOperator{

        SearchByTitle("Search_By_Title"),
        RefreshChangeDetails("Refresh_Change_Details"),
        ChangeTask("Change_task"),
        UpdateChangeStageStatus("Update_Change_Stage_Status");

        private val category = "Changes"

        override val eventValue: String
            get() = category
    }

    /**
     * Handshake reports the name HandShake, so the reported text differs in case from the
     * constant's name.
     */
    enum class PayloadEncryption(override val eventName: String): DefinedEventOperator {
        Encryption("Encryption"),
        Decryption("Decryption"),
        Handshake("HandShake");

        private val category = "Payload_Encryption"

        override val eventValue: String
            get() = category

    }

    /**
     * The reported names differ from the constant names, for example ScannedAssetUsingRFID reports
     * as Search_Assets_Using_RFID.
     */
    enum class Assets(override val eventName: String): DefinedEventOperator {
        ScannedAssetUsingRFID("Search_Assets_Using_RFID"),
        UsedAddAssetsForUnavailableAssets("Add_Asset_For_Unavailable_Assets")
        ;

        private val category = "Assets"

        override val eventValue: String
            get() = category
    }

    /**
     * Both constants report under Global_Search, one for a search inside the current portal and
     * one for a search across portals.
     */
    enum class GlobalSearch(override val eventName: String): DefinedEventOperator {
        SearchWithinPortal("Search_Within_Portal"),
        SearchAcrossPortals("Search_Across_Portal")
        ;

        private val category = "Global_Search"

        override val eventValue: String
            get() = category

    }

    /**
     * Both constants report under the Warning category.
     */
    enum class Warning(override val eventName: String): DefinedEventOperator{
        NotSupportedFaFrCriteria("Not_Supported_Fafr_Criteria"),
        NotSupportedAssetField("Not_Supported_Asset_Field");

        private val category = "Warning"

        override val eventValue: String
            get() = category
    }
}
