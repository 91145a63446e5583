/*
 * Shows a bottom-sheet dialog that lists a request's tags as chips and, in edit mode, lets the
 * user search for existing tags or type new ones to attach. The request arrives as JSON in the
 * arguments and its tags seed requestTags, while names picked as new go into newTags; both lists,
 * the edit flag and the request survive recreation through onSaveInstanceState. Typing in the tag
 * field calls RequestTagsViewModel.searchRequestTags, whose LiveData feeds the result adapter, the
 * loading, empty and footer states, the validation text and toasts. When the view model publishes
 * associatedTags, the sheet adopts the saved request, leaves edit mode and passes the request to
 * the handler. updateTagViews redraws the whole chip group from the two lists, so it must run
 * after any change to them or to isInEditMode.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.LayoutAssociateRequestTagsBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.getThemeColor

/**
 * Acts as the click listener for its own result adapter, so picking a search result lands in
 * onTagClick.
 */
class AssociateRequestTagsBottomSheet : BaseDialogFragment(), RequestTagsAdapter.OnTagCLickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; every method here reads it with !!, so
     * they may only run while the view exists.
     */
    var binding: LayoutAssociateRequestTagsBinding? = null

    /**
     * Scoped to this fragment through viewModels(), so search state outlives configuration changes
     * along with the fragment.
     */
    val viewModel: RequestTagsViewModel by viewModels()
    val requestTagsAdapter = RequestTagsAdapter(this)
    /**
     * Retry callback of the footer row: it repeats the search with the field's text untrimmed,
     * unlike the text listener, which trims first.
     */
    private val footerAdapter =
        RecyclerViewFooterAdapter(false) {
            viewModel.searchRequestTags(
                binding!!.etTags.text?.toString() ?: "",
                requestTags,
                newTags
            )
        }
    /**
     * Search results come first and the single footer row after them.
     */
    private val concatAdapter = ConcatAdapter(requestTagsAdapter, footerAdapter)
    /**
     * Assigned in onCreate before any view code runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var request: RequestListResponse.Request
    /**
     * Tags already held by the request or picked from search results, each with an id; these chips
     * are drawn first.
     */
    val requestTags = ArrayList<RequestListResponse.Request.Tag>()
    /**
     * Names typed or chosen as new tags, which have no id yet; drawn after requestTags and emptied
     * when a save comes back.
     */
    val newTags = ArrayList<String>()
    /**
     * Chooses between the compact chip list and the input layout with search results; only saved
     * instance state carries it across recreation, since the arguments never set it.
     */
    var isInEditMode: Boolean = false
    /**
     * Read from the arguments; when false the chips show no close icon and neither add-tags chip
     * appears.
     */
    var associateTagsAllowed: Boolean = false
    /**
     * Set by the host; while null, saved requests are not reported anywhere.
     */
    var handler: AssociateRequestTagsHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_CalvoDexOD_BottomSheetDialog)
        // requireArguments throws if the sheet was shown without arguments.
        val bundle = requireArguments()
        // A missing request_key becomes an empty string, which Gson parses to null, so the sheet
        // fails at once with IllegalArgumentException rather than running without a request.
        request =
            Gson().fromJson(
                bundle.getString("request_key") ?: "",
                RequestListResponse.Request::class.java
            )
                ?: throw IllegalArgumentException("Request cannot be null.")
        requestTags.clear()
        requestTags.addAll(request.tags ?: emptyList())
        associateTagsAllowed = bundle.getBoolean("associate_tags_allowed")
        // Saved state is applied after the arguments, so after recreation the edited lists and
        // request replace the ones passed in.
        savedInstanceState?.run {
            requestTags.clear()
            requestTags.addAll(getParcelableArrayList<RequestListResponse.Request.Tag>("request_tags_key")
                ?.toList() ?: emptyList())
            newTags.clear()
            newTags.addAll(getStringArrayList("new_tags_key") ?: emptyList())
            isInEditMode = getBoolean("is_in_edit_mode")
            request = Gson().fromJson(
                getString("request_key") ?: "",
                RequestListResponse.Request::class.java
            )
                ?: throw IllegalArgumentException("Request cannot be null.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_associate_request_tags, container, false)
        binding = LayoutAssociateRequestTagsBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding avoids holding the destroyed view; the observers are tied to
        // viewLifecycleOwner, so none of them fire after this.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("request_tags_key", requestTags)
        outState.putStringArrayList("new_tags_key", newTags)
        outState.putBoolean("is_in_edit_mode", isInEditMode)
        // Stored as JSON under the same key and in the same form that onCreate parses back.
        outState.putString("request_key", Gson().toJson(request))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            tvTitle.text = getString(
                R.string.associate_tags_to_requests,
                request.displayKey?.displayValue
            )
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                if (!request.isServiceRequest) R.drawable.ic_request else R.drawable.ic_onboarding,
                0,
                0,
                0
            )
            // Draws the chips from the lists restored in onCreate before any listener is attached.
            updateTagViews()
            // Caps tag names at 50 characters and strips commas and line breaks as they are typed
            // or pasted.
            etTags.filters = arrayOf(InputFilter.LengthFilter(50), CommaNewLineRestrictionInputFilter())
            // Every edit, including the clears done in onTagClick, addTag and the save observer,
            // starts a new search with the trimmed text and both current lists.
            etTags.doOnTextChanged { text, start, before, count ->
                val searchKey = text?.toString()?.trim() ?: ""
                viewModel.searchRequestTags(searchKey, requestTags, newTags)
            }
            ViewCompat.setNestedScrollingEnabled(rvTags, false)
            rvTags.adapter = concatAdapter
            val sheet = this@AssociateRequestTagsBottomSheet
            etTags.onFocusChangeListener = TagsFocusChangeListener(sheet)
            ibEditTags.setOnClickListener(DetailsClickListener(sheet, 4))
            ibAddTag.setOnClickListener(DetailsClickListener(sheet, 0))
            layoutTagsInput.setOnClickListener(DetailsClickListener(sheet, 1))
            addTagChip.setOnClickListener(DetailsClickListener(sheet, 2))
        }
        viewModel.searchHint.observe(viewLifecycleOwner) {

        }
        // Drives the loading, empty and footer states; states that arrive outside edit mode are
        // ignored.
        viewModel.paginationState.observe(viewLifecycleOwner, ::handleRequestTagsNetworkState)
        // A non-null hint shows as an error under the field, and null hides it.
        viewModel.searchHint.observe(viewLifecycleOwner, ::updateTagValidationMessage)
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            showToast(it)
        }
        viewModel.toastMessage.observe(viewLifecycleOwner) {
            showToast(it)
        }
        viewModel.associatedTags.observe(viewLifecycleOwner) {
            // The saved request becomes the sheet's request; the sheet returns to view mode with
            // its tags and the host shows the changed request.
            request = it
            requestTags.clear()
            requestTags.addAll(it.tags ?: emptyList())
            newTags.clear()
            isInEditMode = false
            binding!!.etTags.setText("")
            updateTagViews()
            handler?.onRequestChanged(it)
        }
        viewModel.requestTags.observe(viewLifecycleOwner) {
            // Results fill the first part of concatAdapter; the footer row is updated separately
            // from paginationState.
            requestTagsAdapter.submitList(it)
        }
    }

    /**
     * A picked search result joins the selection: a result without an id is the "create new tag"
     * entry and is kept by name.
     */
    override fun onTagClick(tag: SDPObjectFaFr) {
        if (tag.id == null) {
            tag.name?.let { newTags.add(it) }
        } else {
            requestTags.add(RequestListResponse.Request.Tag(tag.id, tag.name))
        }
        // Clearing the field triggers doOnTextChanged, so a fresh search runs with an empty key
        // and the enlarged lists.
        binding!!.etTags.text = null
        updateTagViews()
    }

    /**
     * Sets the layout for the current mode, then clears the chip group and re-adds one chip per
     * entry of requestTags followed by newTags, so calling it repeatedly never duplicates chips.
     */
    fun updateTagViews() {
        val binding = binding!!
        val ctx = requireContext()
        if (isInEditMode) {
            val tagsInputContainerPadding = resources.getDimensionPixelOffset(
                R.dimen.l_associate_request_tags_tags_input_container_padding
            )
            val tagsInputContainerHorizontalPadding = resources.getDimensionPixelOffset(
                R.dimen.a_associate_request_tags_tag_input_container_horizontal_padding
            )
            binding.layoutTagsInput.setPadding(
                tagsInputContainerHorizontalPadding,
                tagsInputContainerPadding,
                tagsInputContainerHorizontalPadding,
                tagsInputContainerPadding
            )
            binding.layoutTagsInput.background =
                ctx.getDrawable(R.drawable.bg_associate_request_tag_input_container)
            binding.ibEditTags.setImageResource(R.drawable.i_clear)
            binding.etTags.visibility = View.VISIBLE
            binding.ibAddTag.visibility = View.VISIBLE
            binding.tvSuggestedTags.visibility = View.VISIBLE
            binding.rvTags.visibility = View.VISIBLE
        } else {
            binding.layoutTagsInput.setPadding(0, 0, 0, 0)
            binding.layoutTagsInput.background = null
            binding.ibEditTags.setImageResource(R.drawable.i_chevron_down)
            binding.etTags.visibility = View.GONE
            binding.ibAddTag.visibility = View.GONE
            binding.tvSuggestedTags.visibility = View.GONE
            binding.rvTags.visibility = View.GONE
            // The loading view is hidden only when leaving edit mode; in edit mode
            // handleRequestTagsNetworkState controls it.
            binding.layoutLoading.root.visibility = View.GONE
        }
        binding.chipGroupTags.removeAllViews()
        requestTags.forEach { tag ->
            val chip = createTagChip(tag.name.orEmpty())
            binding.chipGroupTags.addView(chip)
        }
        newTags.forEach { tag ->
            val chip = createTagChip(tag)
            binding.chipGroupTags.addView(chip)
        }
        // With no existing tags, view mode shows the empty message and, if associating is allowed,
        // the standalone add chip, while edit mode hides both; entries in newTags do not count
        // here.
        if (requestTags.isEmpty()) {
            binding.layoutEmptyMessage.root.visibility = if (!isInEditMode) View.VISIBLE else View.GONE
            binding.addTagChip.visibility =
                if (associateTagsAllowed && !isInEditMode) View.VISIBLE else View.GONE
            if (binding.layoutEmptyMessage.root.visibility == View.VISIBLE) {
                binding.layoutEmptyMessage.message.setText(R.string.no_tag_to_display)
                binding.layoutEmptyMessage.icon.setImageResource(R.drawable.i_tag)
            }
        } else {
            binding.layoutEmptyMessage.root.visibility = View.GONE
            binding.addTagChip.visibility = View.GONE
            // With tags present, the add-tags chip is built inline at the end of the group instead
            // of showing the standalone one.
            if (associateTagsAllowed && !isInEditMode) {
                // The first colour of each array applies in the enabled state and the second in
                // the disabled state, following the order of these two state sets.
                val chipStates =
                    arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
                val chipTextColor = intArrayOf(ctx.getColor(R.color.color_dodger_blue), ctx.getColor(R.color.color_boulder))
                val chipBackgroundColor = intArrayOf(getThemeColor(ctx, R.attr.colorPrimary), ctx.getColor(R.color.color_alabaster))
                val chipTextColorStateList = ColorStateList(chipStates, chipTextColor)
                val chipBackgroundColorStateList = ColorStateList(chipStates, chipBackgroundColor)
                val chip = layoutInflater.inflate(R.layout.layout_filter_chip, binding.chipGroupTags, false) as Chip
                chip.text = getString(R.string.associate_tags_add_tags)
                chip.chipBackgroundColor = chipBackgroundColorStateList
                chip.setTextColor(chipTextColorStateList)
                // Tapping it switches to edit mode and redraws.
                chip.setOnClickListener {
                    isInEditMode = true
                    updateTagViews()
                }
                chip.chipIconTint = chipTextColorStateList
                chip.isCloseIconVisible = false
                chip.chipStrokeWidth = 0F
                chip.chipIcon = ctx.getDrawable(R.drawable.i_add_chip)
                // Only requestTags are counted: with 9 tags the chip stays enabled, and with 10 or
                // more it shows the disabled colours and ignores taps.
                chip.isEnabled = requestTags.count() < 10
                binding.chipGroupTags.addView(chip)
            }
        }
    }

    /**
     * Adds one tag straight to the chip group without a full redraw. With isNewTag the trimmed
     * field text goes to newTags, so "  net " is stored as "net"; otherwise requestTag is kept
     * only if it is a RequestListResponse.Request.Tag.
     */
    fun addTag(requestTag: SDPObjectFaFr? = null, isNewTag: Boolean) {
        val binding = binding!!
        val text = binding.etTags.text?.toString() ?: ""
        val tag = if (isNewTag) {
            val tag = text.trim()
            newTags.add(tag)
            createTagChip(tag)
        } else {
            if (requestTag is RequestListResponse.Request.Tag) {
                requestTags.add(requestTag)
                createTagChip(requestTag.name.orEmpty())
            } else null
        }
        // When requestTag is null or of another type, nothing is added and the field keeps its
        // text.
        if (tag != null) {
            binding.chipGroupTags.addView(tag)
            // Clearing the field starts a new search through the text listener.
            binding.etTags.setText("")
        }
    }

    fun updateTagValidationMessage(message: String?) {
        val binding = binding!!
        binding.tvAddTagError.text = message
        binding.tvAddTagError.visibility = if (message == null) View.GONE else View.VISIBLE
    }

    /**
     * Maps each pagination status to which of the loading view, empty message and results list is
     * visible; states arriving in view mode are dropped, so view mode keeps the layout set by
     * updateTagViews.
     */
    private fun handleRequestTagsNetworkState(networkState: PaginationNetworkState?) {
        val binding = binding!!
        if (isInEditMode) {
            if (networkState == null) return
            when (networkState.status) {
                PaginationStatus.RUNNING -> {
                    binding.layoutEmptyMessage.root.visibility = View.GONE
                    binding.rvTags.visibility = View.GONE
                    binding.layoutLoading.root.visibility = View.VISIBLE
                }
                // EMPTY and LOGOUT both show the state's message and image; LOGOUT also asks the
                // hosting activity, when it is a BaseActivity, to show its logout dialog.
                PaginationStatus.EMPTY, PaginationStatus.LOGOUT -> {
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.rvTags.visibility = View.GONE
                    binding.layoutEmptyMessage.run {
                        root.visibility = if (isInEditMode) View.VISIBLE else View.GONE
                        message.setText(networkState.message)
                        icon.setImageResource(networkState.imageRes)
                        if (networkState.status == PaginationStatus.LOGOUT) {
                            (requireActivity() as? BaseActivity)?.run {
                                showLogoutDialog(networkState.message, true)
                            }
                        }
                    }
                }
                else -> {
                    // Any other status shows the results and hands the state to the footer as its
                    // only row, the row whose callback repeats the search.
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.layoutEmptyMessage.root.visibility = View.GONE
                    binding.rvTags.visibility = View.VISIBLE
                    footerAdapter.submitList(mutableListOf(networkState))
                }
            }
        }
    }

    /**
     * Inflates a chip without attaching it, and the caller adds it to chipGroupTags; close icons
     * appear only when associating tags is allowed.
     */
    private fun createTagChip(tagName: String): Chip {
        val chip = layoutInflater.inflate(R.layout.layout_filter_chip, binding!!.chipGroupTags, false) as Chip
        chip.text = tagName
        chip.isCloseIconVisible = associateTagsAllowed
        chip.setOnClickListener(DetailsClickListener(this, 3))
        if (associateTagsAllowed) {
            chip.setOnCloseIconClickListener {

            }
        }
        return chip
    }

    /**
     * Input filter that keeps commas and line breaks out of the tag field.
     */
    class CommaNewLineRestrictionInputFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence {
            val newSource = source?.subSequence(start, end) ?: ""
            // When neither character is present, the inserted range is passed back unchanged.
            if (!newSource.contains(',') && !newSource.contains('\n')) return newSource
            // The inserted range of the incoming text is returned with commas and line breaks
            // removed, so typing or pasting "a,b\nc" inserts "abc". Returning a value always
            // replaces the inserted text, and null input becomes an empty string.
            val spannableString = newSource.toString().replace(",", "").replace("\n", "")
            return spannableString
        }
    }

    /**
     * Implemented by whatever sets handler; it is called once for each saved request the view
     * model publishes through associatedTags.
     */
    interface AssociateRequestTagsHandler {
        fun onRequestChanged(request: RequestListResponse.Request)
    }
}
