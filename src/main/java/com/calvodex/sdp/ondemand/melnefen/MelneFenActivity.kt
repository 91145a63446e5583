/*
 * Sets up a drawing screen: it inflates the layout, turns drawing on, and gives each of four
 * buttons its own MelneFenActionListener. Each listener is bound to this activity and to a
 * distinct code from 0 to 3.
 */
package com.calvodex.sdp.ondemand.melnefen

import android.os.Bundle
import android.widget.PopupWindow
import com.calvodex.sdp.ondemand.databinding.LayoutMelneFenBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import melnefen.MelneFenActionListener

class MelneFenActivity : BaseActivity() {

    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutMelneFenBinding

    var popupWindow: PopupWindow? = null

    companion object {
        const val DEFAULT_MODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before the listener setup below reads
        // its views.
        binding = LayoutMelneFenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.drawingView.setCanDraw(true)
        // The second argument selects the action the shared listener performs.
        binding.signingUndo.setOnClickListener(MelneFenActionListener(this, 0))
        binding.signingRemove.setOnClickListener(MelneFenActionListener(this, 1))
        binding.signingRedo.setOnClickListener(MelneFenActionListener(this, 2))
        binding.melneFenClose.setOnClickListener(MelneFenActionListener(this, 3))
    }
}
