/*
 * Adapts a two-argument lambda to the color picker's click listener, passing on the dialog and the
 * chosen color and dropping the allColor array.
 */
package com.fensaza.views.richtext

import android.content.DialogInterface
import com.flask.colorpicker.builder.ColorPickerClickListener

class ColorPickerLambdaAdapter(val callback: (dialog: DialogInterface, selectedColor: Int) -> Unit) : ColorPickerClickListener {

    override fun onClick(dialog: DialogInterface, selectedColor: Int, allColor: Array<Int>) {
        callback(dialog, selectedColor)
    }

}
