/*
 * Handles the keyboard action key for two targets chosen by mode. In mode 0, GO on a
 * SuggestionTextView closes the pending entry and hides suggestions; in any other mode, DONE
 * clicks the LoginActivity login button.
 */
package app.login

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.utils.isValidInput
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView

class EditorActionHandler(private val target: KeyEvent.Callback, private val mode: Int) :

	TextView.OnEditorActionListener {

	override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

		when (mode == 0) {

			true -> {

				if (actionId == EditorInfo.IME_ACTION_GO) {

					(target as SuggestionTextView).run {

						// Moves the cursor to the end so that a separator added below lands after
						// the pending entry.
						setSelection(text.length)

						val trailingText = trailingText

						// An empty pending entry skips validation; an invalid one is reported
						// through mChipWatcher, if it is set.
						if (trailingText.isNotEmpty()) {

							if (trailingText.isValidInput()) {

								// Close the pending entry with a separator unless it already ends with one
								if (trailingText.last() != ' ' && trailingText.last() != ',') {

									text.append(',')

								}

							} else mChipWatcher?.onInvalidInput(

								message = context.getString(R.string.invalid_input_error)

							)

						}

						dismissDropDown()

					}

					// Returning true consumes the action; any other action id returns false, so
					// default handling runs.
					return true

				}

				return false

			}

			else -> {

				if (actionId == EditorInfo.IME_ACTION_DONE) {

					(target as LoginActivity).binding.loginButton.performClick()

					return true

				}

				return false

			}

		}

	}

}
