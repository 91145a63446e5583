/*
 * Names Android resource kinds such as id, string and layout as constants.
 */
package com.zoho.accounts.zohoaccounts.constants;

public enum ResourceType {
    id, string, layout, color, array, drawable
}
