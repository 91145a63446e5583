/*
 * Opens the portal dropdown when a touch ends, binding a new adapter over the given names each
 * time before showing it.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse

class PortalDropdownTouchListener(
	val fragment: MoveRequestDialogFragment,
	val portals: List<String>
) : View.OnTouchListener {

	override fun onTouch(p0: View?, p1: MotionEvent): Boolean {

		when (p1.action) {

			MotionEvent.ACTION_UP -> {

				val adapter = ArrayAdapter(
					fragment.requireContext(),
					android.R.layout.simple_list_item_1,
					portals
				)

				fragment.binding!!.portalAutoComplete.setAdapter(adapter)

				fragment.binding!!.portalAutoComplete.showDropDown()

			}

		}

		// True consumes every event, so the field's default touch handling never runs.
		return true

	}

}
