/*
 * Opens the app-private "apptics-core" preferences once; every service given corePreference shares
 * that same instance.
 */
package com.zoho.apptics.core.di

import android.content.Context
import android.content.SharedPreferences

internal object CorePreferenceFactory : () -> SharedPreferences {
    override fun invoke() : SharedPreferences {
        return AppticsCoreGraph.appContext.getSharedPreferences(
            "apptics-core", Context.MODE_PRIVATE)


    }
}
