/*
 * Stand-in for the Flask colour picker (com.github.QuadFlask:colorpicker), which the registry does
 * not serve. Written from the rich-text editor's calls: a simple grid of colours.
 */
package com.flask.colorpicker;

/** Told when the user picks a colour in a ColorPickerView. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
