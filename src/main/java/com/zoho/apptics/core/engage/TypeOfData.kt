/*
 * Holds two untyped values, both null by default; equality compares both.
 */
package com.zoho.apptics.core.engage

data class TypeOfData(val eventPropertyTypes: Any? = null,
                      val keys: Any? = null
)
