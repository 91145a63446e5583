/*
 * Holds one push notification's data as parsed by Gson, each private field bound to a JSON key
 * through @SerializedName. The explicit no-arg constructor lets Gson run the initializers, so a
 * key missing from the JSON keeps its default: empty string, 0, or null for the nullable fields.
 * Within the class, the fields are read only by equals, hashCode and toString. equals and hashCode
 * read the same fifteen fields, so notifications parsed from identical JSON compare equal and hash
 * alike.
 */
package com.zoho.accounts.zohoaccounts

import com.google.gson.annotations.SerializedName

class IAMNotification(){

    @SerializedName("session_token")
    private var sessionToken :String?=null

    @SerializedName("push_msg")
    private var pushMessage = ""

    @SerializedName("watch_title")
    private var title = ""

    @SerializedName("decline_msg")
    private var declineMsg = ""

    @SerializedName("random_numbers")
    private var randomNumbers = ""

    @SerializedName("push_type")
    private var pushType = ""

    @SerializedName("category")
    private var category = ""

    @SerializedName("device")
    private var device = ""

    @SerializedName("browser")
    private var browser = ""

    @SerializedName("time")
    private var time : Long?=null

    @SerializedName("country")
    private var country : String?=null

    @SerializedName("city")
    private var city : String?=null

    @SerializedName("ip")
    private var ip = ""

    @SerializedName("unique_id")
    private var uniqueId = 0

    @SerializedName("zuid")
    private var zuid = ""


    /**
     * Any field added to the class must be compared here and also mixed into hashCode, or the two
     * stop agreeing.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IAMNotification) return false

        if (sessionToken != other.sessionToken) return false
        if (pushMessage != other.pushMessage) return false
        if (title != other.title) return false
        if (declineMsg != other.declineMsg) return false
        if (randomNumbers != other.randomNumbers) return false
        if (pushType != other.pushType) return false
        if (category != other.category) return false
        if (device != other.device) return false
        if (browser != other.browser) return false
        if (time != other.time) return false
        if (country != other.country) return false
        if (city != other.city) return false
        if (ip != other.ip) return false
        if (uniqueId != other.uniqueId) return false
        if (zuid != other.zuid) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0, and so does an empty string, so a notification with every default
        // value hashes to 0.
        var result = sessionToken?.hashCode() ?: 0
        result = 31 * result + pushMessage.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + declineMsg.hashCode()
        result = 31 * result + randomNumbers.hashCode()
        result = 31 * result + pushType.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + browser.hashCode()
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + ip.hashCode()
        result = 31 * result + uniqueId
        result = 31 * result + zuid.hashCode()
        return result
    }

    override fun toString(): String {
        // Null fields print as the text null.
        return "IAMNotification(sessionToken=$sessionToken, pushMessage=$pushMessage, title=$title, " +
            "declineMsg=$declineMsg, randomNumbers=$randomNumbers, pushType=$pushType, category=$category, " +
            "device=$device, browser=$browser, time=$time, country=$country, city=$city, ip=$ip, " +
            "uniqueId=$uniqueId, zuid=$zuid)"
    }
}
