/*
 * Shows a change stage's down-times as rows with a summary and a details area that the chevron
 * opens or closes. A full bind fills the summary, starts the row collapsed and wires the chevron.
 * Opening the row shows a spinner and asks the listener to fetch. A later payload update with a
 * ChangeDownTimeUiModel then goes through bindNetworkState, which picks the spinner, content or
 * error view from the model's status, and through bindDownTime, which refills the fields. Rows are
 * told apart by down-time id.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.model.ChangeDownTimeUiModel
import com.calvodex.sdp.ondemand.databinding.ListItemChangeDownTimeBinding

/**
 * changeStageInternalName only decides in bindDownTime whether the actual-time views are shown.
 */
class ReleaseStageDownTimeAdapter(
    val listener: OnChangeDownTimeClickListener,
    private val changeStageInternalName: String,
) :
    ListAdapter<ChangeDownTimeUiModel, ReleaseStageDownTimeAdapter.ViewHolder>(diffCallback) {

    class ViewHolder(val binding: ListItemChangeDownTimeBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ListItemChangeDownTimeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Only the first payload is read. With no payload, or one that is not a ChangeDownTimeUiModel,
     * the row is fully rebound. A model payload sets the fetch state before the fields, so
     * bindDownTime sees the details area's new visibility when it sets the chevron angle.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            (payloads[0] as? ChangeDownTimeUiModel)?.let { model ->
                val binding = holder.binding
                bindNetworkState(binding, model)
                bindDownTime(binding, model)
            } ?: onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = getItem(position) ?: return
        with(holder.binding) {
            // Holders are recycled, so each full bind starts the row collapsed; bindDownTime then
            // finds the details hidden and sets the chevron to 0 degrees.
            layDetails.isVisible = false
            bindDownTime(this, model)
            // Only the chevron is wired here; the retry button is wired once bindNetworkState
            // shows an error.
            val clickListener = ActionClickListener(this, model, holder)
            chkTimePeriod.setOnClickListener(clickListener)
        }
    }

    private fun bindDownTime(binding: ListItemChangeDownTimeBinding, model: ChangeDownTimeUiModel) {
        with(binding) {
            val downTime = model.downTime
            val none = root.context.getString(R.string.none)
            val notAvailable = root.context.getString(R.string.not_available)

            txtDownTimeType.text = downTime.downtimeType?.name ?: none
            txtDescription.text = downTime.description

            val sPeriod = root.context.getString(
                R.string.solutions_start_and_end_time,
                downTime.scheduledStartTime?.displayValue ?: notAvailable,
                downTime.scheduledEndTime?.displayValue ?: notAvailable
            )
            txtPeriod.text = sPeriod

            // Planning-stage rows hide both actual-time views. Other stages show them again,
            // because a recycled holder may have hidden them. A missing start or end is filled
            // with the not-available text, e.g. a start with no end puts that text in the end
            // slot.
            if (changeStageInternalName == "planning") {
                txtActualTimeLabel.isVisible = false
                txtActualTIme.isVisible = false
            } else {
                txtActualTimeLabel.isVisible = true
                txtActualTIme.isVisible = true
                val aPeriod = root.context.getString(
                    R.string.solutions_start_and_end_time,
                    downTime.actualStartTime?.displayValue ?: notAvailable,
                    downTime.actualEndTime?.displayValue ?: notAvailable
                )
                txtActualTIme.text = aPeriod
            }

            // The chevron is at 180 degrees while the details are open and at 0 while they are
            // closed.
            val layVisible = layDetails.visibility == View.VISIBLE
            val rotationDegree = if (layVisible) 180.0f else 0.0f
            imgChevron.rotation = rotationDegree

            // A null service list gives an empty string, and so does a single service with a null
            // name; both fall back to the none text. Two null-named services join to ", ", which
            // is not blank and is shown as it is.
            var serviceList =
                downTime.serviceToBeDown?.joinToString { it.name.orEmpty() } ?: ""
            serviceList = if (serviceList.isBlank()) none else serviceList
            txtServices.text = serviceList

            // A null configuration list is treated as empty and gets the same blank-to-none
            // fallback as the services.
            var configItems: String =
                downTime.configurationItems.orEmpty()
                    .joinToString { it.name.orEmpty() }
            configItems = configItems.ifBlank { none }
            txtConfigs.text = configItems

        }
    }

    /**
     * Public, so payload updates can drive the row from the model's fetch status. Each branch
     * leaves at most one of the progress, error and content views visible.
     */
    fun bindNetworkState(
        binding: ListItemChangeDownTimeBinding,
        model: ChangeDownTimeUiModel
    ) {
        with(binding) {
            val networkState = model.networkState
            when (networkState.status) {
                // EMPTY (a row's first state) means nothing has been fetched yet, so binding this state itself triggers
                // the fetch through the listener.
                Status.EMPTY -> {
                    progress.root.isVisible = false
                    layError.root.isVisible = false
                    layRoot.isVisible = false

                    listener.onDownTimeClick(model)
                }

                // While the fetch runs, the details area opens with only the spinner in it.
                Status.RUNNING -> {
                    layDetails.isVisible = true
                    progress.root.isVisible = true
                    layError.root.isVisible = false
                    layRoot.isVisible = false
                }

                // The content views are refilled from this model, so the fetched values replace
                // the ones from the last full bind.
                Status.SUCCESS -> {
                    layDetails.isVisible = true
                    progress.root.isVisible = false
                    layError.root.isVisible = false
                    layRoot.isVisible = true
                    bindDownTime(this, model)
                }

                else -> {
                    layDetails.isVisible = true
                    progress.root.isVisible = false
                    layRoot.isVisible = false
                    layError.root.isVisible = true

                    layError.btnRetry.isVisible = true
                    layError.imgErrorState.setImageResource(networkState.imageRes)
                    layError.txtErrorMessage.text = networkState.message
                    if (networkState.status == Status.LOGOUT) {
                        layError.btnRetry.text = root.context.getString(R.string.relogin)
                    }
                    // Each error bind sets a new listener that replaces the old one, so retry uses
                    // the model from this bind.
                    layError.btnRetry.setOnClickListener(
                        RetryClickListener(
                            networkState = networkState,
                            binding = this,
                            model = model
                        )
                    )
                }
            }
        }
    }

    /**
     * Switches the row straight to its loading look and then asks the listener to fetch again,
     * without waiting for a RUNNING state to be bound.
     */
    private inner class RetryClickListener(
        private val binding: ListItemChangeDownTimeBinding,
        private val networkState: NetworkState,
        private val model: ChangeDownTimeUiModel
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            binding.apply {
                progress.root.visibility = View.VISIBLE
                layDetails.visibility = View.VISIBLE
                layRoot.visibility = View.GONE
                layError.root.visibility = View.GONE
            }
            listener.onDownTimeClick(model)
        }
    }

    /**
     * Toggles the details area. Opening it shows the spinner and asks the listener to fetch each
     * time, so reopening a row fetches again; closing it only hides it. The chevron angle is set
     * after the toggle, from the new visibility.
     */
    private inner class ActionClickListener(
        private val binding: ListItemChangeDownTimeBinding,
        private val model: ChangeDownTimeUiModel,
        private val holder: ViewHolder,
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val imgChevron = binding.imgChevron
            with(binding.layDetails) {
                if (isVisible.not()) {
                    isVisible = true
                    binding.progress.root.isVisible = true
                    listener.onDownTimeClick(model)
                } else {
                    isVisible = false
                }
            }
            imgChevron.rotation =
                if (binding.layDetails.isVisible) 180.0f else 0.0f
        }

    }

}

/**
 * Rows match by down-time id, so a row keeps its place when its fetch state changes. Contents are
 * compared with ==, and any difference rebinds the row.
 */
private val diffCallback = object : DiffUtil.ItemCallback<ChangeDownTimeUiModel>() {
    override fun areItemsTheSame(
        oldItem: ChangeDownTimeUiModel,
        newItem: ChangeDownTimeUiModel
    ): Boolean {
        return oldItem.downTime.id == newItem.downTime.id
    }

    override fun areContentsTheSame(
        oldItem: ChangeDownTimeUiModel,
        newItem: ChangeDownTimeUiModel
    ): Boolean {
        return oldItem == newItem
    }
}

// The row's expand control is read under this name; ListItemChangeDownTimeBinding holds it as the
// chevron image.
private val ListItemChangeDownTimeBinding.chkTimePeriod get() = imgChevron
