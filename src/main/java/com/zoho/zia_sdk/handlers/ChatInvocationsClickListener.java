/*
 * Callback with a single method that receives one string when an item is clicked.
 */
package com.zoho.zia_sdk.handlers;

public interface ChatInvocationsClickListener {

    void onItemClick(String data);
}
