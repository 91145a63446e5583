/*
 * On a portal tap, clears the portal field's error and stores that portal's id on the fragment.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.view.View
import android.widget.AdapterView
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse

class PortalItemClickListener(
	val fragment: MoveRequestDialogFragment,
	val portals: List<PortalsListResponse.Portal>
) : AdapterView.OnItemClickListener {

	override fun onItemClick(
		p0: AdapterView<*>?,
		p1: View?,
		position: Int,
		p3: Long
	) {

		fragment.binding!!.portalInputLayout.isErrorEnabled = false

		fragment.binding!!.portalInputLayout.error = null

		// position indexes portals, so this list must follow the dropdown's order.
		fragment.selectedPortalId = portals[position].id

	}

}
