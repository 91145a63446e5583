package com.calvodex.sdp.ondemand.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentAboutBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

class AboutBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Nullable so the fragment lets go of its views after onDestroyView, since the fragment can
     * outlive them.
     */
    private var binding: FragmentAboutBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is built, or the full-screen theme is not
        // applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment manager adds the returned root to container itself, so inflate must not
        // attach it.
        val view = FragmentAboutBinding.inflate(inflater, container, false)
        binding = view
        return view.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.footerText.text = getString(R.string.copyright_text, "6.37.0")

        val context = requireContext()

        // The result of isSignedInWithoutOneAuth() chooses the title and version texts, and whether the subtitle is shown
        // (visible in the first branch, gone in the second).
        if (IAMOAuth2SDK.getInstance(context).isSignedInWithoutOneAuth()) {
            binding!!.versionText.text = getString(R.string.app_version_title)
            binding!!.titleText.text = getString(R.string.help_desk_on_demand)
            binding!!.subtitleText.visibility = View.VISIBLE
        } else {
            binding!!.versionText.text = getString(R.string.app_version_title_with_accounts)
            binding!!.titleText.text = getString(R.string.help_desk_on_demand_with_accounts)
            binding!!.subtitleText.visibility = View.GONE
        }
    }
}
