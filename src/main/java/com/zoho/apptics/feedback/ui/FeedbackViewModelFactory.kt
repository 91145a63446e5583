/*
 * Creates view models by reflection. Every model gets an IZAFeedbackAction through a constructor
 * that takes only that type.
 */
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FeedbackViewModelFactory(val appticsFeedbackAction: IZAFeedbackAction) : ViewModelProvider.Factory{
	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		// The INSTANCE singleton of the named class is used when it loads; any exception falls
		// back to the given action.
		val actionTemp = try {
			val clazz = Class.forName("com.zoho.apptics.screenshotTesting.AppticsFeedbackActionFake")
			val field = clazz.getDeclaredField("INSTANCE")
			field.get(null) as IZAFeedbackAction
		} catch (e: Exception) {
			appticsFeedbackAction
		}
		return modelClass.getConstructor(IZAFeedbackAction::class.java).newInstance(actionTemp)
	}
}
