/*
 * Describes one editable asset field: its title, current and default values, field type and JSON
 * key, plus optional UDF metadata and nested settings for its edit text view.
 */
package com.calvodex.sdp.ondemand.asset.model

/**
 * Only selectedValue and defaultValue can be reassigned; defaultValue is Any? so it may hold
 * non-string values, and the default maxLength of Int.MAX_VALUE sets no practical length cap.
 */
data class EditAssetDetail(

	val title : String,
	var selectedValue : String?,
	var defaultValue : Any?,
	val fieldType : AssetFieldType,
	val jsonKey : String,
	val isSelectOptionNeeded : Boolean,
	val isUdf : Boolean = false,
	val viewProperties: ViewProperties = ViewProperties(),
	val udfProperty: AssetMetaInfoResponse.MetaInfo.UDFProperties? = null,
){
	/**
	 * Properties for Edit text view
	 * */
	data class ViewProperties(
		val maxLength: Int = Int.MAX_VALUE,
		var errorMessage: String? = null,
		var isMandatory: Boolean = false,
		var isReadOnly: Boolean = false,
	)
}
