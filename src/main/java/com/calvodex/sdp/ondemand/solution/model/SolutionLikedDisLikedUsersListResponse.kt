/*
 * Gson maps a paged JSON list of users who liked or disliked a solution onto these nested data
 * classes, matching fields by their @SerializedName keys. The top level holds the user entries,
 * the paging info and response_status, which is kept as an untyped JsonElement. Each entry pairs a
 * like_dislike flag with a user record.
 */
package com.calvodex.sdp.ondemand.solution.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class SolutionLikedDisLikedUsersListResponse(
    @SerializedName("liked_disliked_users")
    val likedDislikedUsers: List<LikedDislikedUser>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement
){
    data class LikedDislikedUser(
        @SerializedName("like_dislike")
        val likeDislike: Boolean,
        @SerializedName("user")
        val user: User
    ){
        /**
         * Gson fills fields reflectively, so a key missing from the JSON can leave a non-null
         * property such as firstName or name null at runtime. department is typed Any, so it takes
         * whatever shape the JSON gives.
         */
        data class User(
            @SerializedName("department")
            val department: Any,
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("first_name")
            val firstName: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean,
            @SerializedName("job_title")
            val jobTitle: String?,
            @SerializedName("last_name")
            val lastName: String?,
            @SerializedName("mobile")
            val mobile: String?,
            @SerializedName("name")
            val name: String,
            @SerializedName("phone")
            val phone: String?,
            @SerializedName("photo_url")
            val photoUrl: String?,
            @SerializedName("user_scope")
            val userScope: String
        )
    }

    /**
     * Paging window of the returned list: startIndex and rowCount describe the rows in this
     * response, and hasMoreRows tells whether further rows exist beyond them.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("start_index")
        val startIndex: Int
    )
}
