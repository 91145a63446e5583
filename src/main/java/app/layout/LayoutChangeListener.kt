/*
 * Reacts to layout changes for one of two targets picked by mode. Mode 0 marks a GraphicOverlay as
 * changed; any other mode posts a b_2 task for a CarouselLayoutManager, but only when the view's
 * bounds moved.
 */
package app.layout

import android.view.View
import androidx.camera.core.impl.b_2
import com.google.android.material.carousel.CarouselLayoutManager
import com.fensaza.scanner_library.graphicview.GraphicOverlay

class LayoutChangeListener constructor(
    
    private val target: Any,
    private val mode: Int
    
) : View.OnLayoutChangeListener {
    
    override fun onLayoutChange(
        
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        
        // Mode 0 expects a GraphicOverlay target and any other mode a CarouselLayoutManager; a
        // target of the wrong type throws ClassCastException.
        when (mode == 0) {
            
            true -> {
    
                (target as GraphicOverlay).layoutChanged = true
                
            }
            
            else -> {
                
                target as CarouselLayoutManager
    
                // Work is posted only if any of the four edges changed, so a repeated layout with
                // the same bounds does nothing.
                if (
                        left != oldLeft
                    ||
                        top != oldTop
                    ||
                        right != oldRight
                    ||
                        bottom != oldBottom
                ) {
        
                    // Posting defers the work to the view's message queue, so it runs after the
                    // current layout pass.
                    v.post(
            
                        b_2(
                
                            target,
                            11
                
                        )
            
                    )
        
                }
                
            }
            
        }
        
    }
    
}
