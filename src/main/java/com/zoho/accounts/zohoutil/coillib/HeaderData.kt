package com.zoho.accounts.zohoutil.coillib

/** Represents a header key-value pair. */
public data class HeaderData(val headerKey: String?, val headerValue: String?)
