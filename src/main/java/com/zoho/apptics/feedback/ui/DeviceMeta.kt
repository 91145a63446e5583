/*
 * Carries the screen and device strings that go with each feedback.
 */
package com.zoho.apptics.feedback.ui

data class DeviceMeta(
	val orientation: String,
	val screenName: String,
	val type: String,
	val source: String
)
