/*
 * Shows a bottom-sheet navigation menu whose header shows the signed-in user's name, avatar and
 * current portal, and whose items are shown or hidden by permission checks. The binding is created
 * in onCreateView, filled in onViewCreated through binddata and dropped in onDestroyView, so it
 * exists only while the view does. binddata fills the header, then refreshMenu sets item
 * visibility and the checked item, and only after that is the selection listener attached.
 */
package com.calvodex.sdp.ondemand.baseactivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragementBottomnavigationBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.toImageUrl

class BottomNavigationDrawerFragment : BaseBottomSheetDialogFragment() {

     /**
      * Index passed to Menu.getItem and checked once, when the view is built, so it must be set
      * before the sheet is shown; an index past the menu's last item makes getItem fail.
      */
     var selectedMenuItemIndex = 0
     var navMenuItemSelectedListener: onNavMenuItemSelected? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses below depend on that
     * window.
     */
    private var binding: FragementBottomnavigationBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, for the
        // ModalBottomSheetDialog style to apply.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.ModalBottomSheetDialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragementBottomnavigationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing it lets the destroyed view tree be collected while the fragment itself stays
        // alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.binddata()
    }

    /**
     * Header view 0 must contain username, domainName and avatarIV; the !! makes a missing view
     * crash here rather than later.
     */
    private fun FragementBottomnavigationBinding.binddata() {
        val nameTV = navigationView.getHeaderView(0).findViewById<TextView>(R.id.username)!!
        val user = AppDelegate.getInstance().userDetails
        // With no user details the name field is set to null and shows empty.
        nameTV.text = user?.name
        val domainTV =
            navigationView.getHeaderView(0).findViewById<TextView>(R.id.domainName)!!
        domainTV.text = AppDelegate.getInstance().currentPortalDisplayName
        // MSP client portals get no chevron and no click handler; other portals get a right
        // chevron, and tapping it asks DashboardActivity to navigate to portals (the cast throws
        // if the host is another activity type).
        if (AppDelegate.getInstance().mspClientPortal) {
            domainTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            domainTV.setOnClickListener(null)
        } else {
            domainTV.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_chevron_right_24,
                0
            )
            domainTV.setOnClickListener {
                (activity as DashboardActivity?)?.navigateToPortals()
            }
        }
        val avatarIV = navigationView.getHeaderView(0).findViewById<ImageView>(R.id.avatarIV)!!
        // The avatar image comes from the user's photoUrl through toImageUrl, with
        // R.drawable.avatar as the placeholder.
        SdpImageLoader.loadImage(
            AppDelegate.getInstance().userDetails?.photoUrl.toImageUrl(),
            avatarIV,
            placeHolder = R.drawable.avatar
        )
        refreshMenu()
        // Closes the sheet and hands on the item unless it is the one already checked.
        navigationView.setNavigationItemSelectedListener(ActivityResultCallback2(this@BottomNavigationDrawerFragment, 0))
    }

    private fun FragementBottomnavigationBinding.refreshMenu() {
        // Each flag comes from PermissionHandler; forum is always shown, and tasks are shown only
        // to technicians outside the asset view type.
        navigationView.menu.findItem(R.id.nav_asset).isVisible = PermissionHandler.hasAssetTab()
        navigationView.menu.findItem(R.id.nav_solution).isVisible =
            PermissionHandler.hasSolutionTab
        navigationView.menu.findItem(R.id.nav_task).isVisible =
            !PermissionHandler.isAssetViewType && PermissionHandler.isTechnicianUser()
        navigationView.menu.findItem(R.id.nav_forum).isVisible = true
        navigationView.menu.findItem(R.id.nav_operations).isVisible =
            PermissionHandler.hasRequestTab
        // Change is shown only when a header tab is named "change"; any null step in the
        // permission chain hides the item, and the same holds for chatbot and voicebot.
        navigationView.menu.findItem(R.id.nav_change).isVisible =
            PermissionHandler.getPermissions()?.headerTabs?.any { it.name == "change" } ?: false
        navigationView.menu.findItem(R.id.nav_chatbot).isVisible =
            PermissionHandler.getPermissions()?.generalSettings?.ziaChatOptions?.mobileChatEnabled
                ?: false
        navigationView.menu.findItem(R.id.nav_voicebot).isVisible =
            PermissionHandler.getPermissions()?.generalSettings?.ziaChatOptions?.mobileVoiceEnabled
                ?: false
        val menuItem = navigationView.menu.getItem(selectedMenuItemIndex)
        menuItem.isChecked = true
    }

    companion object

}
