/*
 * Shows the solution comment sort options from a string array resource in a bottom sheet, with one
 * option marked as selected. newInstance stores the selected index in the argument bundle,
 * onCreate reads it into commentOrder, and onViewCreated hands it to the list adapter. So the
 * bundle has to be set before onCreate runs. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.calvodex.sdp.ondemand.solution.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.BottomsheetFilterSolutionCommentsBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class SolutionCommentFilterChooserFragment : BaseBottomSheetDialogFragment(),
    SolutionCommentFilterChooserAdapter.FilterItemClickListener {


    private var _binding: BottomsheetFilterSolutionCommentsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    private var adapter: SolutionCommentFilterChooserAdapter? = null

    /**
     * Stays -1 only until onCreate reads the bundle; newInstance always stores 0 or 1.
     */
    private var commentOrder = -1

    /**
     * Set by the host activity when the sheet is attached; a picked option is reported here.
     */
    lateinit var filterClickListener: ISolutionCommentsFilterClickListener

    companion object {
        /**
         * The option shown as selected: 0 ("All comments") when the list shows all comments,
         * else 1.
         */
        fun newInstance(listRefreshable: Boolean): SolutionCommentFilterChooserFragment {
            return SolutionCommentFilterChooserFragment().apply {
                arguments = Bundle().apply { putInt("comment_order", if (listRefreshable) 0 else 1) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)

        // Throws if the fragment was built without arguments, so newInstance is the way to create
        // it.
        val bundle = requireArguments()
        commentOrder =
            bundle.getInt("comment_order")

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomsheetFilterSolutionCommentsBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view tree while
        // it lives on without a view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sortOrderValueList = resources.getStringArray(R.array.solution_comment_sort_options_values)

        // The fragment is the click listener here, and commentOrder marks which value in the array
        // starts as selected.
        adapter = SolutionCommentFilterChooserAdapter(this, sortOrderValueList, commentOrder)

        binding.recyclerView.adapter = adapter

    }
}
