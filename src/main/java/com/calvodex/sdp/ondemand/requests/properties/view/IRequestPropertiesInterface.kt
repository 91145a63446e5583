/*
 * Callbacks a properties fragment's listener uses to show or hide the edit button.
 */
package com.calvodex.sdp.ondemand.requests.properties.view

interface IRequestPropertiesInterface {

    fun updateEditButton()
    fun hideEditButton()
}
