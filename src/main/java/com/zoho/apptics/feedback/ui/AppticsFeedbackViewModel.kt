package com.zoho.apptics.feedback.ui

import android.graphics.BitmapFactory
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment

open class AppticsFeedbackViewModel(val appticsFeedbackAction: IZAFeedbackAction) : ViewModel() {

	val accountsList: ArrayList<String>
	val knownAccounts: ArrayList<String>
	var selectedIndex: Int
	val attachments: ArrayList<IZAFeedbackAttachment>
	// Remembers the current user pair so its second value can be sent with the feedback
	val currentUser: String?
		get() {
			val user = AppticsUser.getCurrentUserWithOrgId()
			if (user != null) {
				currentAccount = user
			}
			return user?.first
		}

	val counter: MutableLiveData<Int>
	private var currentAccount: Pair<String, String?>? = null

	init {
		accountsList = appticsFeedbackAction.accountsList
		knownAccounts = appticsFeedbackAction.knownAccounts
		selectedIndex = appticsFeedbackAction.selectedIndex
		attachments = appticsFeedbackAction.attachments
		counter = appticsFeedbackAction.counter
	}

	fun submitFeedback(deviceMeta: DeviceMeta, feedbackMessage: String, mailLayout: AppCompatSpinner, systemLogsSwitch: SwitchCompat, diagnosticInfoSwitch: SwitchCompat) {
		val selectedIndex = mailLayout.selectedItemPosition
		val selectedUser = accountsList.get(selectedIndex)
		val filePaths = ArrayList(attachments.map { it.localUri })
		// Known accounts (and the first entry when AppticsFeedback.isEnabled is set) are not sent as an email address
		val userValue = if ((AppticsFeedback.isEnabled && selectedIndex == 0) || knownAccounts.contains(selectedUser)) null else selectedUser
		// The session value is sent only when the chosen entry matches the pair last read through
		// currentUser, so read currentUser before submitting.
		AppticsFeedback.formatAndEnqueue(
			feedbackMessage,
			userValue,
			if (selectedUser == currentAccount?.first) currentAccount?.second else null,
			if (knownAccounts.contains(selectedUser)) selectedUser else null,
			deviceMeta.orientation,
			deviceMeta.screenName,
			deviceMeta.type,
			deviceMeta.source,
			systemLogsSwitch.isChecked && AppticsLogs.getLogs().isNotEmpty(),
			diagnosticInfoSwitch.isChecked && AppticsLogs.getDiagnosticLogs().isNotEmpty(),
			filePaths,
			true
		)
	}

	companion object {
		/**
		 * Returns a power of two for BitmapFactory; with 4000x3000 and a 1000x1000 request the
		 * halves are 2000x1500, giving 1.
		 */
		fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
			// Raw height and width of image
			val height = options.outHeight
			val width = options.outWidth
			var inSampleSize = 1

			if (height > reqHeight || width > reqWidth) {

				val halfHeight = height / 2
				val halfWidth = width / 2

				// Calculate the largest inSampleSize value that is a power of 2 and keeps both
				// height and width larger than the requested height and width.
				while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
					inSampleSize *= 2
				}
			}

			return inSampleSize
		}

		/**
		 * Shortens a byte count given as decimal digits by dropping digits, so "1500" becomes "1
		 * KB" with no rounding.
		 */
		fun formatSize(size: String): String {
			val formatted = when (size.length) {
				in 0..3 -> {
					"$size B"
				}
				in 4..6 -> {
					val d = size.substring(0, size.length - 3) //To convert bytes to kb
					"$d KB"
				}
				7 -> {
					val d = size.substring(0, size.length - 6) //To convert bytes to mb
					"$d MB"
				}
				// Eight digits are accepted only for exactly ten million bytes; any other
				// eight-digit or longer string throws.
				8 -> {
					if (size == "10000000")
						"10 MB"
					else
						throw Exception()
				}
				else -> throw Exception()
			}
			return formatted
		}
	}

}
