/*
 * Builds a popup that says who last updated an item and when, then shows it beside an anchor view
 * with the screen behind it dimmed. The constructor inflates the layout, fills both texts and
 * configures the PopupWindow, and show() then picks a position and adds the dim. Dismissing the
 * popup sets the binding to null, so show() must run while the binding is still set.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutChecklistUpdatedByBinding

class TooltipView(
    val context: Context,
    updatedOn: String,
    updatedBy: String,
    private val anchor: View
) {

    val popupWindow: PopupWindow = PopupWindow(context)

    // Released when the popup is dismissed
    @JvmField
    var binding: LayoutChecklistUpdatedByBinding? = null

    init {
        inflateContent(updatedOn, updatedBy)
    }

    private fun inflateContent(updatedOn: String, updatedBy: String) {

        val view = LayoutInflater.from(context).inflate(R.layout.layout_checklist_updated_by, null, false)

        binding = LayoutChecklistUpdatedByBinding.bind(view)

        binding!!.updatedByText.text = context.getString(R.string.updated_by_tooltip_message, updatedBy)
        binding!!.updatedOnText.text = context.getString(R.string.updated_on_tooltip_message, updatedOn)

        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(null)
        popupWindow.animationStyle = R.style.AppTheme_PopupWindow_Animation
        popupWindow.enterTransition = null
        popupWindow.exitTransition = null
        popupWindow.setOnDismissListener { binding = null }

    }

    fun show() {

        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)

        popupWindow.contentView = binding!!.root

        val screenHeight = context.resources.displayMetrics.heightPixels
        // spaceBelow is the gap from the anchor's bottom edge to the screen bottom. For example, a
        // screen height of 2000, an anchor top of 1800 and an anchor height of 100 give 100
        // pixels, and if popupElevationDistance is larger, the else branch places the popup.
        val spaceBelow = screenHeight - (anchorLocation[1] + anchor.height)

        val requiredSpace = anchor.resources.getDimensionPixelSize(R.dimen.popupElevationDistance)

        if (spaceBelow >= requiredSpace) {
            popupWindow.showAsDropDown(anchor)
        } else {
            // With BOTTOM gravity the y offset counts upward from the bottom edge, so the popup
            // sits anchor.bottom + anchor.height + margin_small pixels above it, against the end
            // edge.
            popupWindow.showAtLocation(
                anchor,
                Gravity.END or Gravity.BOTTOM,
                0,
                anchor.bottom + anchor.height + anchor.resources.getDimensionPixelOffset(R.dimen.margin_small)
            )
        }

        // The dim is applied after showing, because only then is the content attached to the
        // popup's window, whose root view carries the WindowManager.LayoutParams cast here.
        val container = popupWindow.contentView.rootView
        val windowManager = popupWindow.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val layoutParams = container.layoutParams as WindowManager.LayoutParams

        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.3f

        windowManager.updateViewLayout(container, layoutParams)

    }

    companion object

}
