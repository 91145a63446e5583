/*
 * Feeds a two-page pager: page 0 shows request templates for the stored customer id, and any other
 * position shows the category page, each titled from string resources.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.BaseFragment

@Suppress("DEPRECATION")
class ChooseCategoryFragmentPagerAdapter(
    private val context: Context,
    private val customerId:String,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager) {


    /**
     * getItem and getPageTitle only check for position 0, so raising this count would just repeat
     * the category page.
     */
    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): BaseFragment {
        return if (position == 0) {
            RequestTemplatesFragment.newInstance(null, customerId, false)
        } else {
            RequestCategoryFragment()
        }
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) {
            context.getString(R.string.template)
        } else {
            context.getString(R.string.category)
        }
    }

}
