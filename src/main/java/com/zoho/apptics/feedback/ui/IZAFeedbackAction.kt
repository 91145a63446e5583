/*
 * Supplies the account lists, index, attachments and counter that the feedback view model copies
 * on creation.
 */
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.MutableLiveData
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment

interface IZAFeedbackAction {
	val accountsList: ArrayList<String>
	val knownAccounts: ArrayList<String>
	val selectedIndex: Int
	val attachments: ArrayList<IZAFeedbackAttachment>
	val counter: MutableLiveData<Int>
}
