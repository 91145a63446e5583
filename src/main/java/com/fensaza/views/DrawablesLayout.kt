/*
 * A LinearLayout subclass with no members of its own.
 */
package com.fensaza.views

import android.widget.LinearLayout

class DrawablesLayout protected constructor(
) :
    LinearLayout(null)
