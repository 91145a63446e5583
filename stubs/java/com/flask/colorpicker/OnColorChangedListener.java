/*
 * Stand-in for the Flask colour picker (com.github.QuadFlask:colorpicker), which the registry does
 * not serve. Written from the rich-text editor's calls: a simple grid of colours.
 */
package com.flask.colorpicker;

/** Told whenever the colour of a ColorPickerView changes (a pick or an alpha change). */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
