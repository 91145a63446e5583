/*
 * Bottom sheet that hosts a two-page ViewPager2 of ServiceApproverOrgRoleAndUserChooserFragment
 * instances, with tabs labelled through TabLayoutMediator. Both pages use the same fragment class
 * and differ only by the boolean argument "in_context_of_org_role". The chooser button just
 * dismisses the sheet.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentServiceApproverChooserBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class ServiceApproverBottomSheet : BaseBottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentServiceApproverChooserBinding? = null
    private var activity: AddRequestActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL, R.style.AppTheme_BottomSheetDialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = FragmentServiceApproverChooserBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager and the fragment's own lifecycle make the pages children of this
        // sheet, so they are destroyed along with it.
        binding!!.viewPager.adapter =
            ServiceApproverPagerAdapter(childFragmentManager, lifecycle)
        // attach() needs the ViewPager2 adapter to be set already, which is why the adapter is
        // assigned first.
        TabLayoutMediator(
            binding!!.tabLayout, binding!!.viewPager
        ) { tab, position ->
            tab.setText(
                when (position) {
                    // Labels follow the adapter's positions: 0 is the org-role page, and any other
                    // position is the users page.
                    0 -> R.string.org_role_group
                    else -> R.string.users_group
                }
            )
        }.attach()

        // Only closes the sheet; nothing is passed back from here.
        binding!!.chooserButton.setOnClickListener {
            dismiss()
        }
    }

    class ServiceApproverPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fm, lifecycle) {
        /**
         * Exactly two pages, so createFragment only receives position 0 or 1.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    ServiceApproverOrgRoleAndUserChooserFragment().apply {
                        arguments = Bundle().apply {
                            // Passed in the arguments Bundle, the flag survives fragment
                            // recreation, unlike a constructor parameter.
                            putBoolean("in_context_of_org_role", true)
                        }
                    }
                }

                else -> ServiceApproverOrgRoleAndUserChooserFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("in_context_of_org_role", false)
                    }
                }
            }
        }
    }

    interface IOnServiceApproverSelectionListener {

    }

    companion object
}
