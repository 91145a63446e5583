package com.calvodex.sdp.ondemand.utils

import androidx.lifecycle.viewModelScope
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.Optional
import kotlinx.coroutines.launch

/**
 * Emits the default request filter that goes with the request meta data of [viewModel] (loaded
 * either from the server or from the database), in the view model's coroutine scope.
 */
class MetaInfoSingleOnSubscribe(
    private val viewModel: MetaInfoViewModel,
    private val forceRefresh: Boolean,
    /** Which source to load from when the Single is subscribed to. */
    private val mode: Int,
) : SingleOnSubscribe<Optional<out SDPObjectFaFr>> {

    /**
     * The emitter is handed to the view model, which must complete it; nothing here signals
     * success or error.
     */
    override fun subscribe(emitter: SingleEmitter<Optional<out SDPObjectFaFr>>) {
        if (mode == MODE_FROM_SERVER) {
            // Work runs in viewModelScope, so clearing the view model cancels the load and the
            // emitter may never fire.
            viewModel.viewModelScope.launch {
                viewModel.requestMetaDataFromServer(forceRefresh, emitter)
            }
        } else {
            viewModel.viewModelScope.launch {
                viewModel.requestMetaDataFromDatabase(forceRefresh, emitter)
            }
        }
    }

    companion object {
        const val MODE_FROM_SERVER = 0
        const val MODE_FROM_DATABASE = 1
    }
}
