/*
 * Shows one attachment image full screen in a dialog, from the URL passed under "image_url" in the
 * fragment arguments. onCreate reads the URL, onCreateView inflates the binding, and onViewCreated
 * enqueues a Coil request whose target switches between the loading, image and error layouts. The
 * binding is dropped in onDestroyView, so callbacks that may arrive after that use null-safe
 * access. Screen tracking starts in onAttach and ends in onDetach.
 */
package com.calvodex.sdp.ondemand.attachments.view

import app.actions.ActionClickListener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil3.Image
import coil3.SingletonImageLoader
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.target.Target
import coil3.toBitmap
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.ClickDispatcher
import com.calvodex.sdp.ondemand.databinding.FragmentImageviewAttachmentBinding
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.zoho.apptics.analytics.AppticsScreenTracker

class AttachmentImageViewFragment : BaseDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever there is no view.
     */
    private var binding: FragmentImageviewAttachmentBinding? = null

    /**
     * Stays empty when the argument is missing.
     */
    private var imageUrl: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppticsScreenTracker.attachScreen("AttachmentImageview")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_SDPOnDemand_FullScreenDialog)
        imageUrl = arguments?.getString("image_url") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentImageviewAttachmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept because inside the anonymous Target below, "this" refers to the target, not the
        // fragment.
        val fragment = this@AttachmentImageViewFragment
        val imageLoader = SingletonImageLoader.get(requireContext())
        val request = ImageRequest.Builder(requireContext()).apply {
            data(imageUrl)
            memoryCachePolicy(CachePolicy.ENABLED)
            // Keeps the bitmap in software memory so that the bitmap from toBitmap can be handed
            // to the share click handler.
            allowHardware(false)

            target(object : Target {
                // Runs as the load begins and shows only the loading layout.
                override fun onStart(placeholder: Image?) {
                    binding!!.apply {
                        loadingLayout.root.visibility = View.VISIBLE
                        emptyLayout.root.visibility = View.GONE
                        ivAttachment.visibility = View.GONE
                        btnShare.visibility = View.GONE
                    }
                }

                // Reveals the image and the share button, and hides the loader.
                override fun onSuccess(result: Image) {
                    val bitmap = result.toBitmap()
                    binding?.apply {
                        ivAttachment.setImageBitmap(bitmap)
                        loadingLayout.root.visibility = View.GONE
                        ivAttachment.visibility = View.VISIBLE
                        btnShare.visibility = View.VISIBLE

                        // The share handler gets the decoded bitmap itself, not the URL.
                        btnShare.setOnClickListener(ClickDispatcher(7, bitmap, fragment))
                    }
                }

                override fun onError(error: Image?) {
                    // The error state is only shown while the dialog is on screen.
                    if (!isVisible || !isResumed)
                        return

                    // Hides the image, loader and share button, then fills the empty layout with
                    // the error icon and message.
                    binding?.apply {
                        ivAttachment.visibility = View.GONE
                        loadingLayout.root.visibility = View.GONE
                        btnShare.visibility = View.GONE
                        emptyLayout.root.visibility = View.VISIBLE
                        emptyLayout.icon.setImageResource(R.drawable.ic_no_attachments)
                        emptyLayout.message.setText(R.string.get_attachments_error_message)
                    }
                }
            })
        }.build()

        // Returns at once; the target callbacks run later, possibly after the view is gone.
        imageLoader.enqueue(request)
        binding!!.btnClose.setOnClickListener(ActionClickListener(fragment, 10))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not kept alive.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        AppticsScreenTracker.detachScreen(System.currentTimeMillis())
    }

    override fun onStart() {
        super.onStart()
        // Widens the dialog window to fill the screen, matching the full screen theme set in
        // onCreate.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    companion object

}
