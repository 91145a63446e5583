/*
 * Builds view models around a SettingAction, preferring a fake implementation when one is on the
 * classpath.
 */
package com.zoho.apptics.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SettingViewModelFactory(val settingAction: SettingActionImpl) :

    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {


        var setting: SettingAction

        try {

            // Use the fake implementation when it is on the classpath

            val testString = "com.zoho.apptics.core.SettingActionFake"

            // A missing class, a missing INSTANCE field or a failed cast all throw exceptions,
            // which fall back to settingAction.
            val testClazz = Class.forName(testString)

            val testInstance = testClazz.getDeclaredField("INSTANCE").get(null)

            setting = (testInstance as SettingAction)


        } catch (e: Exception) {


            setting = settingAction

        }

        // The requested class needs a public constructor taking exactly one SettingAction,
        // otherwise getConstructor throws.
        return modelClass.getConstructor(SettingAction::class.java).newInstance(setting) as T


    }
}
