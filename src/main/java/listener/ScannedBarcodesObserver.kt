package listener

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R

/**
 * Watches a scanner screen's list of scanned values: the submit button is shown only while the list
 * (the screen's recyclerview) holds at least one value.
 */
class ScannedBarcodesObserver(private val activity: Activity) : RecyclerView.AdapterDataObserver() {

    private fun updateSubmitVisibility() {
        val count = activity.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount ?: 0
        activity.findViewById<View>(R.id.btnSubmit)?.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun onChanged() = updateSubmitVisibility()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateSubmitVisibility()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateSubmitVisibility()
}
