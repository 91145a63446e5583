/*
 * Wraps a Context in a ContextWrapper subclass that adds no overrides, and wrap reads
 * AppticsModule.registeredModules before returning the new wrapper.
 */
package com.zoho.apptics.core

import android.content.Context
import android.content.ContextWrapper

internal class LocaleContextWrapper(base: Context?) : ContextWrapper(base) {
    companion object {
        const val defaultFlag = 0
        fun wrap(context: Context): LocaleContextWrapper {
            AppticsModule.registeredModules
            return LocaleContextWrapper(context)
        }
    }
}
