/*
 * Holds encrypted string entries in insertion order, plus an optional header.
 */
package com.zoho.payload.encryptor

data class EncryptedDataMap(val encryptedMap: LinkedHashMap<String, String>, val header: String?)
