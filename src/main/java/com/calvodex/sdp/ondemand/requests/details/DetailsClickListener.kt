/*
 * Routes clicks on the tag bottom sheet to one of five behaviours picked by the fixed id given at
 * construction, reading and changing the sheet's binding, tag lists and edit-mode flag directly.
 * Ids 0 to 3 save, focus the input, enter edit mode, or remove a chip; any other id works as
 * cancel. Every branch but saving uses binding!!, so clicks must arrive while the sheet's view
 * exists.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import com.calvodex.sdp.ondemand.utils.hideKeyboard
import com.calvodex.sdp.ondemand.utils.showKeyboard

// Handles the clicks of the tag sheet's views, selected by [id].
class DetailsClickListener(
    private val sheet: AssociateRequestTagsBottomSheet,
    private val id: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            0 -> {
                // Saving passes both the tags already on the request and the newly typed ones to
                // the view model.
                sheet.viewModel.associateTags(sheet.request.id, sheet.requestTags, sheet.newTags)
            }
            1 -> {
                sheet.binding!!.etTags.requestFocus()
                sheet.binding!!.etTags.showKeyboard()
            }
            2 -> {
                sheet.binding!!.etTags.setText("")
                sheet.isInEditMode = true
                sheet.updateTagViews()
            }
            3 -> {
                sheet.binding!!.etTags.setText("")
                // Here the clicked view is the chip itself, so it is removed from the group.
                sheet.binding!!.chipGroupTags.removeView(v)
                sheet.isInEditMode = true
                sheet.updateTagViews()
                sheet.binding!!.etTags.requestFocus()
                sheet.binding!!.etTags.showKeyboard()
            }
            else -> {
                // Cancel while editing throws away edits and restores the request's saved tags; a
                // null tag list restores none. Cancel outside edit mode closes the sheet.
                sheet.binding!!.etTags.hideKeyboard()
                if (sheet.isInEditMode) {
                    sheet.binding!!.etTags.setText("")
                    sheet.requestTags.apply {
                        clear()
                        addAll(sheet.request.tags ?: listOf())
                    }
                    sheet.newTags.clear()
                    sheet.updateTagValidationMessage(null)
                    sheet.isInEditMode = false
                    sheet.updateTagValidationMessage(null)
                    sheet.updateTagViews()
                } else {
                    sheet.dismiss()
                }
            }
        }
    }
}
