/*
 * Shows the RFID brands from Seeders.rfidBrands in a vertical list. It implements
 * RFIDItemInteraction so that the adapter's clicks come back here. A brand click is forwarded to
 * an RFIDDashboardInteraction, which onAttach takes from the context or which is set through
 * rfidScanResultCallBack. A reader-device click opens its redirectUri with an ACTION_VIEW intent.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.adapter.RFIDAdapter
import com.calvodex.sdp.ondemand.asset.adapter.RFIDItemInteraction
import com.calvodex.sdp.ondemand.asset.model.RFIDModel
import com.calvodex.sdp.ondemand.databinding.LayoutRfidScannerDashboardBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.Seeders

class RFIDScannerDashboardFragment : BaseFragment(R.layout.layout_rfid_scanner_dashboard),
    RFIDItemInteraction {
    companion object

    private lateinit var _binding: LayoutRfidScannerDashboardBinding
    private lateinit var rfidSupportedDevicesAdapter: RFIDAdapter
    /**
     * Read once when the fragment is constructed, and the same list is submitted each time the
     * view is created.
     */
    private val devices = Seeders.rfidBrands
    private var dashboardInteraction: RFIDDashboardInteraction? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // bind attaches to the view that was already created instead of inflating a new one.
        _binding = LayoutRfidScannerDashboardBinding.bind(view)
        val nestedNestedLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rfidSupportedDevicesAdapter = RFIDAdapter(this)
        _binding.recyclerView.apply {
            adapter = rfidSupportedDevicesAdapter
            layoutManager = nestedNestedLayoutManager
        }
        rfidSupportedDevicesAdapter.submitList(devices)
    }

    /**
     * The host (the asset scanner) takes the chosen brand and starts its RFID app.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This assignment happens on every attach. A listener set earlier through
        // rfidScanResultCallBack is replaced, and it becomes null when the context does not
        // implement the interface.
        dashboardInteraction = context as? RFIDDashboardInteraction
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that brand clicks after detach go nowhere.
        dashboardInteraction = null
    }

    override fun onRFIDBrandClicked(brand: RFIDModel.RFIDBrandModel) {
        // When no listener is present, the click is ignored.
        dashboardInteraction?.onRfidBrandSelected(brand)
    }

    /**
     * A paired reader is opened through the address it was paired with.
     */
    override fun onRFIDReaderDeviceClicked(device: RFIDModel.RFIDReaderDevice) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(device.redirectUri)))
    }

    interface RFIDDashboardInteraction {
        fun onRfidBrandSelected(rfidBrandModel: RFIDModel.RFIDBrandModel)
    }

    /** The host that receives the picked brand; the fragment also takes it from its host in onAttach. */
    var rfidScanResultCallBack: RFIDDashboardInteraction?
        get() = dashboardInteraction
        set(value) {
            // Writes the same field that onAttach and onDetach overwrite, so a value set here
            // lasts only until the next attach or detach.
            dashboardInteraction = value
        }
}
