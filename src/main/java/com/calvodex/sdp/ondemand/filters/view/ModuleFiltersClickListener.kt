/*
 * One listener class serves several buttons of ModuleFiltersFragment, with requestType choosing
 * the action. Module switches record the new type on the AppDelegate singleton, notify
 * filterSwitchListener with the same string, then dismiss. Retry and apply both reload filters and
 * favorites through the view model, using the fragment's current module, asset name and initial
 * filters.
 */
package com.calvodex.sdp.ondemand.filters.view

import android.view.View
import android.view.animation.AnimationUtils
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R

class ModuleFiltersClickListener(
    val fragment: ModuleFiltersFragment,
    val requestType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 0: retry, 1/4/other: switch module, 2: apply with animation, 3: close
        when(requestType){
            3 ->
                fragment.dismiss()

            1 ->{
                // The app-wide type is set before the listener is notified, so a listener reading
                // AppDelegate sees the new value. When filterSwitchListener is null, the
                // notification is skipped but the dialog is still dismissed.
                AppDelegate.getInstance().setCurrentRequestType(fragment.getString(R.string.module_request))
                fragment.filterSwitchListener?.onModuleChanged(
                    fragment.getString(R.string.module_request)
                )
                fragment.dismiss()
            }

            4 ->{
                AppDelegate.getInstance().setCurrentRequestType(fragment.getString(R.string.module_change))
                fragment.filterSwitchListener?.onModuleChanged(
                    fragment.getString(R.string.module_change)
                )
                fragment.dismiss()
            }

            2 ->{
                // Type 2 differs from type 0 only by playing the bounce animation on the filter
                // button before the same fetch.
                fragment.binding!!.filterButton.startAnimation(
                    AnimationUtils.loadAnimation(
                        fragment.requireContext(),
                        R.anim.bounce_effect
                    )
                )
                fragment.viewModel.fetchFiltersAndItsFavorites(
                    module = fragment.moduleName,
                    assetName = fragment.assetProductTypeApiName,
                    groupsArrayList = fragment.initialFilters
                )
            }

            0 ->{
                fragment.viewModel.fetchFiltersAndItsFavorites(
                    module = fragment.moduleName,
                    assetName = fragment.assetProductTypeApiName,
                    groupsArrayList = fragment.initialFilters
                )
            }

            else ->{
                AppDelegate.getInstance().setCurrentRequestType(fragment.getString(R.string.module_problem))
                fragment.filterSwitchListener?.onModuleChanged(
                    fragment.getString(R.string.module_problem)
                )
                fragment.dismiss()
            }
        }
    }

}
