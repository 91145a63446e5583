/*
 * Declares an empty class with no members.
 */
package com.zoho.payload.encryptor

class IAMConstants
