/*
 * Room type converters that store structured fields as JSON text and read them back with Gson,
 * building a new Gson on every call. Readers with generic targets pass a TypeToken, since a class
 * literal loses the element type to erasure and Gson would then yield untyped maps instead of
 * model objects.
 */
package com.calvodex.sdp.ondemand.database;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calvodex.sdp.ondemand.SDPDateObject;
import com.calvodex.sdp.ondemand.SDPSiteObject;
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse;
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse;
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDPRoomConverter {

    /**
     * Each value stays a raw JsonElement, so it keeps its own shape; Gson returns null for null or
     * empty input.
     */
    @TypeConverter
    public static Map<String, JsonElement> stringToJsonElementMap(String storeJsonElementMap) {
        Type jsonElementMapType = new TypeToken<Map<String, JsonElement>>() {
        }.getType();
        return new Gson().fromJson(storeJsonElementMap, jsonElementMapType);
    }

    /**
     * Takes a raw Map, so values are serialized by their runtime class.
     */
    @TypeConverter
    public static String jsonElementMapToString(Map jsonElementMap) {
        return new Gson().toJson(jsonElementMap);
    }

    /**
     * For example ["a","b"] gives an ArrayList of two strings.
     */
    @TypeConverter
    public static List<String> stringToStringList(String stringListData) {
        Type configurationItemType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return new Gson().fromJson(stringListData, configurationItemType);
    }

    /**
     * Plain classes need only a class literal, no TypeToken.
     */
    @TypeConverter
    public static SDPDateObject stringToDateObject(String dateObjectString) {
        return new Gson().fromJson(dateObjectString, SDPDateObject.class);
    }

    @TypeConverter
    public static SDPSiteObject stringToSiteObject(String siteObjectString) {
        return new Gson().fromJson(siteObjectString, SDPSiteObject.class);
    }

    /**
     * Each value must be a JSON object; a string or number value makes Gson throw.
     */
    @TypeConverter
    public static Map<String, JsonObject> stringToJsonObjectMap(String storeJsonObjectMap) {
        Type jsonObjectMapType = new TypeToken<Map<String, JsonObject>>() {
        }.getType();
        return new Gson().fromJson(storeJsonObjectMap, jsonObjectMapType);
    }

    /**
     * A null date becomes the four-character text null, not a null string.
     */
    @TypeConverter
    public static String dateObjectToString(SDPDateObject dateObject) {
        return new Gson().toJson(dateObject);
    }

    /**
     * The attachment, asset, space and tag readers share this pattern: each array element becomes
     * the nested model class.
     */
    @TypeConverter
    public static ArrayList<AttachmentListResponse.Attachment> stringToAttachmentList(String storeAttachments) {
        Type attachmentsType = new TypeToken<ArrayList<AttachmentListResponse.Attachment>>() {
        }.getType();
        return new Gson().fromJson(storeAttachments, attachmentsType);
    }

    @TypeConverter
    public static ArrayList<AssetDetailResponse.Asset> stringToAssetList(String storeAssets) {
        Type assetsType = new TypeToken<ArrayList<AssetDetailResponse.Asset>>() {
        }.getType();
        return new Gson().fromJson(storeAssets, assetsType);
    }

    @TypeConverter
    public static ArrayList<RequestListResponse.Request.Space> stringToSpaceList(String storeSpaces) {
        Type spaceListType = new TypeToken<ArrayList<RequestListResponse.Request.Space>>() {
        }.getType();
        return new Gson().fromJson(storeSpaces, spaceListType);
    }

    @TypeConverter
    public static ArrayList<RequestListResponse.Request.Tag> stringToTagList(String storeTags) {
        Type tagListType = new TypeToken<ArrayList<RequestListResponse.Request.Tag>>() {
        }.getType();
        return new Gson().fromJson(storeTags, tagListType);
    }

    /**
     * The raw List return hides it, but the elements are ConfigurationItem objects.
     */
    @TypeConverter
    public static List stringToConfigurationItemList(String storeConfigurationItems) {
        Type configurationItemListType = new TypeToken<ArrayList<RequestListResponse.Request.ConfigurationItem>>() {
        }.getType();
        return new Gson().fromJson(storeConfigurationItems, configurationItemListType);
    }

    /**
     * Map-valued fields of embedded objects (a requester's org roles and user-defined fields) are
     * written as JSON text; a null map gives null, stored as NULL.
     */
    public static String toJson(Map<String, ?> map) {
        // Unlike jsonElementMapToString, a null map here stays a real null instead of Gson's text
        // null.
        return map == null ? null : new Gson().toJson(map);
    }
}
