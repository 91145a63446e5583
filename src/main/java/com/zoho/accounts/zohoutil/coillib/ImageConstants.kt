/*
 * Declares an empty internal class with no members or behavior.
 */
package com.zoho.accounts.zohoutil.coillib

internal class ImageConstants
