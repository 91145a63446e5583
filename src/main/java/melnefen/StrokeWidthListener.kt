/*
 * Applies slider changes to the signature view's stroke width, cutting the float value down to an
 * Int (7.8 becomes 7). Once the view has a drawing canvas, it clears that canvas and redraws the
 * saved path with the new width, so strokes already drawn change as well.
 */
package melnefen

import android.graphics.Color
import android.graphics.PorterDuff
import com.google.android.material.slider.Slider
import com.calvodex.sdp.ondemand.melnefen.MelneFenActivity

class StrokeWidthListener(private val activity: MelneFenActivity) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        val drawingView = activity.binding!!.drawingView
        drawingView.strokeWidth = value.toInt()
        drawingView.paint.strokeWidth = drawingView.strokeWidth.toFloat()
        if (drawingView.drawCanvas != null) {
            drawingView.drawCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            drawingView.drawCanvas!!.drawPath(drawingView.savedPath!!, drawingView.paint)
            drawingView.invalidate()
        }
    }

}
