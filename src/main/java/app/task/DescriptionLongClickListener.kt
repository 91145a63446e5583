package app.task

import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.PopupWindow
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogDetailFragment
import com.calvodex.sdp.ondemand.task.adapter.TaskDetailsChildAdapter
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient
import com.calvodex.sdp.ondemand.utils.orDefault

/**
 * Handles long clicks on a description, either in a task details Web View holder or in the
 * Work Log detail screen, where the description is shown in a popup Web View.
 *
 * @see View.OnLongClickListener
 *
 * @see WorkLogDetailFragment
 *
 * @see TaskDetailsChildAdapter.TaskDetailsChildWebViewHolder
 */

class DescriptionLongClickListener private constructor(

    private val mode: Int,
    private val target: Any

) : View.OnLongClickListener {

    /**
     * This constructor used when an instance of this class is being instantiated in
     * [TaskDetailsChildAdapter.TaskDetailsChildWebViewHolder] context
     *
     * The holder itself is not kept, only the description.
     *
     * @param description holds the raw description of view
     */
    constructor(

        holder: TaskDetailsChildAdapter.TaskDetailsChildWebViewHolder,
        description: String

    ) : this(

        mode = 0,
        target = description

    )

    /**
     * This secondary constructor used when an instance of this class is being instantiated in
     * Work Log context
     *
     * @param fragment is being treated as target for this secondary constructor to handle the View
     * components in this context
     */
    constructor(

        fragment: WorkLogDetailFragment

    ) : this(

        mode = MODE_DESCRIPTION_BACKGROUND,
        target = fragment

    )

    /**
     * Always returns true, so the long click is consumed in both modes.
     */
    override fun onLongClick(view: View): Boolean {

        return when (mode == 0) {

            true -> {

                // In holder mode the stored target is the description string, because the holder
                // is never kept.
                SDPUtil.showHtmlDialog(
                    view.context,
                    target as String
                )

                true

            }

            else -> {

                target as WorkLogDetailFragment

                val description = target.workLog.description

                val layoutInflater = LayoutInflater.from(target.requireContext())

                // Inflated with the fragment's popup layout as parent; if the fragment has no view
                // yet the parent is null.
                val customView = layoutInflater.inflate(
                    R.layout.popup_view,
                    target.view?.findViewById(R.id.popup_layout)
                )

                val metrics = DisplayMetrics()

                target.requireActivity().windowManager.defaultDisplay.getMetrics(metrics)

                val width = metrics.widthPixels

                val height = metrics.heightPixels

                // Popup is 80% by 60% of the display, e.g. 1080x2340 pixels gives 864x1404; the
                // final true makes it focusable so an outside touch dismisses it.
                val popupWindow = PopupWindow(customView, (width * 0.8).toInt(), (height * 0.6).toInt(), true)

                val mobileText = target.getString(R.string.mobile_field)

                // Falls back to the placeholder text when there is no description
                val descriptionText = description.orDefault(mobileText)

                // The domain URL and the description are put into the full_desc template to build
                // the HTML the popup shows.
                val fullDesc = target.getString(
                    R.string.full_desc,
                    AppDelegate.instance.domainUrl,
                    descriptionText
                )

                val webView: WebView = customView.findViewById(R.id.description)

                webView.webViewClient = SDPWebViewClient()

                webView.settings.setSupportZoom(true)

                webView.settings.builtInZoomControls = true

                // Pinch zoom works but the on-screen zoom buttons stay hidden.
                webView.settings.displayZoomControls = false

                SDPUtil.configureWebView(webView)

                val mimeType = "text/html"

                val encoding = "UTF-8"

                // A null base URL with UTF-8 keeps non-ASCII text in the description intact.
                webView.loadDataWithBaseURL(null, fullDesc, mimeType, encoding, null)

                // Must run before the dim step, since the content view has a window parent only
                // once shown.
                popupWindow.showAtLocation(

                    target.view,

                    Gravity.CENTER,

                    0,

                    0

                )

                try {

                    // With no background the content view sits directly in the popup window; with
                    // a background it is wrapped once more, so the window root is one parent
                    // higher.
                    val container: View = when (popupWindow.background == null) {

                        true -> popupWindow.getContentView().parent as View

                        else -> popupWindow.contentView.parent.parent as View

                    }

                    val context = popupWindow.contentView.context

                    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                    val parms = container.layoutParams as (WindowManager.LayoutParams)

                    // Adds the dim flag to the existing window flags.
                    parms.flags = parms.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    parms.dimAmount = 0.3f

                    windowManager.updateViewLayout(container, parms)

                } catch (e: Exception) {

                    // Dimming is cosmetic, so a failure there is logged and the popup stays open.
                    e.printStackTrace()

                }

                true

            }

        }

    }

    companion object {

        private const val MODE_DESCRIPTION_BACKGROUND = 1

    }

}
