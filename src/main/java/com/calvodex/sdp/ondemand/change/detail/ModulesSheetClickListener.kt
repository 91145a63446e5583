/*
 * Routes taps in the modules bottom sheet. Each mode dismisses the sheet, then calls one
 * iOnModuleInterface callback; modes 0 to 5 call onCabOpened, onTasksOpened, onRequestsOpened,
 * onAttachmentsOpened, onWorklogOpened and onNotesOpened with the sheet's changeId.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.view.View

class ModulesSheetClickListener(val sheet: ChangeDetailModulesBottomSheet, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                sheet.run {
                    // In every branch, dismissal comes before the callback runs.
                    dismiss()
                    iOnModuleInterface.onCabOpened(changeId)
                }
            }

            1 -> {
                sheet.run {
                    dismiss()
                    iOnModuleInterface.onTasksOpened(changeId)
                }
            }

            2 -> {
                sheet.run {
                    dismiss()
                    iOnModuleInterface.onRequestsOpened(changeId)
                }
            }

            3 -> {
                sheet.run {
                    dismiss()
                    iOnModuleInterface.onAttachmentsOpened(changeId)
                }
            }

            4 -> {
                sheet.run {
                    dismiss()
                    iOnModuleInterface.onWorklogOpened(changeId)
                }
            }

            5 -> {
                sheet.run {
                    dismiss()
                    iOnModuleInterface.onNotesOpened(changeId)
                }
            }

            else -> {
                sheet.run {
                    dismiss()
                    iOnModuleInterface.onModulesHidden()
                }
            }
        }
    }
}
