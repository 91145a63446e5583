/*
 * Contract for selecting a navigation menu item by integer, or clearing the selection.
 */
package com.calvodex.sdp.ondemand.baseactivity

interface onNavMenuItemSelected {

    fun selectItem(int: Int)

    fun clearSelection()

}
