/*
 * Shows a menu resource as a bottom sheet with a header title, reports the tapped item id to a
 * callback and then dismisses itself. newInstance puts the title and menu id into arguments, and
 * onCreate reads them back. onViewCreated then binds the view, fills the header and inflates the
 * menu.
 */
package com.calvodex.sdp.ondemand.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutBottomsheetMenuBinding

class BottomSheetMenu : BaseBottomSheetDialogFragment() {
    private var _binding: LayoutBottomsheetMenuBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    lateinit var title: String

    var menuId: Int = -1

    /**
     * Set only by newInstance and not stored in arguments; when it is null, a selection just
     * dismisses the sheet.
     */
    var callback: IBottomSheetMenuCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            title = requireArguments().getString("title", "")
            menuId = requireArguments().getInt("menu_id", -1)
        }
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_bottomsheet_menu, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = LayoutBottomsheetMenuBinding.bind(view)
        //To find navigation menu title text view
        val navigationDrawerTitle =
            binding.navigationView.getHeaderView(0).findViewById<TextView>(R.id.navigation_head_title)
        // findViewById returns null if the header has no view with that id, and then no title is
        // set.
        navigationDrawerTitle?.text = title
        //To set menu items
        binding.navigationView.inflateMenu(menuId)
        binding.navigationView.setNavigationItemSelectedListener {
            callback?.onItemSelected(it.itemId)
            // dismissAllowingStateLoss lets the sheet close even after the host's state has been
            // saved, and returning true marks the item as selected.
            dismissAllowingStateLoss()
            true
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            title: String,
            menuId: Int,
            callback: IBottomSheetMenuCallBack? = null
        ): BottomSheetMenu {
            return BottomSheetMenu().apply {
                this.callback = callback
                arguments = Bundle().apply {
                    putString("title", title)
                    putInt("menu_id", menuId)
                }
            }
        }
    }
}
