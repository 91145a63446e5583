/*
 * Default action with empty lists and attachments, a fixed selected index of -1, and a counter
 * starting at 0.
 */
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.MutableLiveData
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment

class IZAFeedbackActionImpl: IZAFeedbackAction {
    override val accountsList: ArrayList<String> = ArrayList()
    override val knownAccounts: ArrayList<String> = ArrayList()
    override val selectedIndex: Int = -1
    override val attachments: ArrayList<IZAFeedbackAttachment> = ArrayList()
    override val counter: MutableLiveData<Int>  = MutableLiveData(0)
}
