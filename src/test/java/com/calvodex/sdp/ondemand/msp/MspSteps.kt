package com.calvodex.sdp.ondemand.msp

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.databinding.LayoutBasePickListBottomSheetBinding
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment

/** Steps the MSP customer tests share: the MSP portal's request list and its customer chooser. */
object MspSteps {

    /** From the start through sign-in to the Managed Services Desk's dashboard. */
    fun AppSession.toMspDashboard(): DashboardActivity {
        val portals = toPortals()
        return open(choosePortal(portals, portalPosition(portals, "Managed Services Desk")), DashboardActivity::class.java)
    }

    /** The drawer's Requests entry, once the list shows its customer chip. */
    fun AppSession.requestList(dashboard: DashboardActivity): RequestFragment {
        dashboard.selectItem(R.id.nav_operations)
        var list: RequestFragment? = null
        waitFor("request list with its customer chip") {
            list = dashboard.supportFragmentManager.findFragmentById(dashboard.binding.fragmentContainer.id) as? RequestFragment
            list?.binding?.customerLayout?.run { isShown && hasOnClickListeners() } == true
        }
        return list!!
    }

    /** The customer chooser sheet shown in [fragments], once its first page has loaded. */
    fun AppSession.customerChooser(fragments: FragmentManager): CustomerChooserBottomSheetFragment {
        var sheet: CustomerChooserBottomSheetFragment? = null
        waitFor("customer chooser") {
            sheet = fragments.findFragmentByTag("customer_bottom_sheet_tag") as CustomerChooserBottomSheetFragment?
            (sheet?.view != null) && (sheet!!.customerAdapter.itemCount > 1)
        }
        return sheet!!
    }

    fun CustomerChooserBottomSheetFragment.rows(): RecyclerView =
        LayoutBasePickListBottomSheetBinding.bind(requireView()).recyclerView

    /** The chooser's row showing [name]. */
    fun CustomerChooserBottomSheetFragment.row(name: String): CustomerListAdapter.ListItemSelectionViewHolder {
        val position = customerAdapter.currentList.indexOfFirst { it.name == name }
        return rows().holderAt(position) as CustomerListAdapter.ListItemSelectionViewHolder
    }
}
