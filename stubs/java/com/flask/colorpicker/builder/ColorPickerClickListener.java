/*
 * Stand-in for the Flask colour picker (com.github.QuadFlask:colorpicker), which the registry does
 * not serve. Written from the rich-text editor's calls: a simple grid of colours.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Told of the dialog's positive button, with the colour picked. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
