/*
 * Two-tab pager for choosing a template. Tab 0 lists templates through RequestTemplatesFragment
 * and tab 1 shows RequestCategoryFragment, and both are built with the customer id from this
 * fragment's arguments. Template clicks from the child list are forwarded to listener, which the
 * host sets on attach. onRetry, called by the child list, moves the pager to the category tab.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentChooseTemplatesBinding
import com.calvodex.sdp.ondemand.requests.templates.adapter.TemplateListAdapter
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.utils.BaseFragment

class ChooseTemplateCategoryFragment : BaseFragment(R.layout.fragment_choose_templates),
    TemplateListAdapter.ITemplateListInteraction,
    RequestTemplatesFragment.IRequestTemplatesFragmentInterface {

    /**
     * Fixed two-page adapter; any position other than 0 produces the category page.
     */
    class ChooseCategoryFragmentPagerAdapter(
        private val customerId: String?,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount() = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 ->
                    RequestTemplatesFragment.newInstance(null, customerId, false)
                else -> {
                    val fragmentRequestCategoryList =
                        RequestCategoryFragment()
                    val bundle = Bundle()
                    bundle.putString("msp_customer_id", customerId)
                    fragmentRequestCategoryList.arguments = bundle
                    fragmentRequestCategoryList
                }
            }
        }
    }

    private var binding: FragmentChooseTemplatesBinding? = null
    /**
     * Set by the hosting activity; while null, clicks are silently dropped.
     */
    var listener: TemplateListAdapter.ITemplateListInteraction? = null

    /**
     * The listener is added before super.onCreate so that child list fragments restored during
     * super.onCreate are wired as well.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Route callbacks of the child template list to this fragment
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is RequestTemplatesFragment) {
                fragment.templateInteraction = this
                fragment.fragmentInterface = this
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view, so onRetry must run only while the view exists
        // because it dereferences the binding with `!!`.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentChooseTemplatesBinding.bind(view)
        val customerId = arguments?.getString("msp_customer_id")
        binding!!.viewPager.adapter =
            ChooseCategoryFragmentPagerAdapter(
                customerId,
                childFragmentManager,
                viewLifecycleOwner.lifecycle
            )
        // Tab titles mirror the adapter: position 0 is "all", and any other position is the
        // category header.
        TabLayoutMediator(
            binding!!.tabLayout,
            binding!!.viewPager
        ) { tab, pos ->
            if (pos == 0) {
                tab.text = getString(R.string.request_tab_all_option)
            } else {
                tab.text = getString(R.string.category_header)
            }
        }.attach()
    }

    override fun onTemplateClick(template: RequestTemplateListResponse.RequestTemplate) {
        listener?.onTemplateClick(template)
    }

    override fun onRetry() {
        val adapter = binding!!.viewPager.adapter
        // The page count is checked so the jump to index 1 only happens when the category page
        // exists.
        if (adapter != null && adapter.itemCount == 2) {
            binding!!.viewPager.setCurrentItem(1, true)
        }
    }
}
