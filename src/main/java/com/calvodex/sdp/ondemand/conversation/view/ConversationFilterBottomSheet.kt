/*
 * Shows a bottom sheet with two switches whose starting states come from the "show_notes" and
 * "show_notification" arguments. The arguments are read in onCreate and applied in onViewCreated.
 * Each switch gets a FilterCheckedChangeListener, with mode 0 for the first switch and 1 for the
 * second. The listener reaches the list screen through iOnConversationListFilter. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package com.calvodex.sdp.ondemand.conversation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentBottomSheetConversationFilterBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class ConversationFilterBottomSheet : BaseBottomSheetDialogFragment() {

    private var binding: FragmentBottomSheetConversationFilterBinding? = null

    private var showNotes: Boolean = false
    private var showNotification: Boolean = false

    /**
     * Must be assigned before either switch is toggled, because the listeners reach it and an
     * unset lateinit throws on access.
     */
    lateinit var iOnConversationListFilter: ConversationListActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FilterBottomSheetDialogTheme)
        // With no arguments, both flags stay false. With arguments, a missing key also reads as
        // false.
        if (arguments != null) {
            requireArguments().apply {
                showNotes = getBoolean("show_notes")
                showNotification = getBoolean("show_notification")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBottomSheetConversationFilterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view so the fragment holds no destroyed layout; onViewCreated's non-null
        // assertion relies on onCreateView having set it first.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {

            firstSwitch.isChecked = showNotes
            secondSwitch.isChecked = showNotification

            // The listeners are attached after the initial checked states are set, so restoring
            // those states does not fire a filter change and refetch.
            firstSwitch.setOnCheckedChangeListener(FilterCheckedChangeListener(this@ConversationFilterBottomSheet, 0))
            secondSwitch.setOnCheckedChangeListener(FilterCheckedChangeListener(this@ConversationFilterBottomSheet,1))
        }
    }
}
