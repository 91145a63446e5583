/*
 * Lets a TextInputLayout host a DrawablesLayout. That child skips the normal layout and is placed
 * end and centre-vertical inside the FrameLayout child, and the EditText gets a blank end drawable
 * as wide as it, so text stops short of it. The FrameLayout must be added before any
 * DrawablesLayout, or layoutFrame is still uninitialized.
 */
package com.fensaza.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputLayout

class MultiDrawableTextInputLayout(context: Context, attrs: AttributeSet?) : TextInputLayout(context, attrs) {

    private lateinit var layoutFrame: FrameLayout

    private fun setLayoutToRight(drawablesLayout: DrawablesLayout) {
        drawablesLayout.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        if (drawablesLayout.parent == null) {
            layoutFrame.addView(drawablesLayout)
        }


        // reserve space at the end of the text for the drawables
        val spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED lets it report its natural width, which becomes the width of the
        // 1-pixel-high blank drawable.
        drawablesLayout.measure(spec, spec)

        val drawable: Drawable = ColorDrawable()
        drawable.setBounds(
            0, 0, drawablesLayout.measuredWidth,
            1
        )
        // Keeps the start, top and bottom drawables and replaces only the end one; editText must
        // already exist here.
        val drawables = editText!!.compoundDrawablesRelative
        editText!!.setCompoundDrawablesRelative(
            drawables[0], drawables[1],
            drawable, drawables[3]
        )
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (child is FrameLayout) {
            layoutFrame = child
        } else if (child is DrawablesLayout) {
            setLayoutToRight(child)
            return
        }
        super.addView(child, index, params)
    }
}
