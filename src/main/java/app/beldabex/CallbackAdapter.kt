/*
 * One adapter object implements many callback interfaces (RxJava functions, AndroidX input,
 * accessibility, activity-result and future callbacks, Play Services task listeners, Firebase
 * component factories and datatransport critical sections), so it can be handed to any of them.
 * Each interface method casts owner to the type it expects and forwards the call. The methods
 * apply, onActivityResult, execute and onSuccess also use kind to pick a branch, and every other
 * method ignores it. The two constructor values are the only state. If owner and kind are paired
 * wrongly, nothing fails at construction; the mistake shows up as a ClassCastException when the
 * callback fires.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.beldabex

import com.calvodex.sdp.ondemand.R
import android.Manifest
import android.content.ClipData
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.splashscreen.SplashScreen
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assigntechnician.ResultMapper
import app.dispatch.ApiRequestFunction
import app.dispatch.ListRequestFunction
import app.dispatch.ResultDispatcher
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.activities.SplashActivity
import com.calvodex.sdp.ondemand.activities.SplashUiCallback
import com.calvodex.sdp.ondemand.activities.UpdateCheckCallback
import com.calvodex.sdp.ondemand.announcement.AnnouncementListActivity
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetMultiSelectionRequestFunction
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionViewModel
import imageloader.LambdaDispatcher
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.InterruptedIOException

// Shared callback wrapper; kind selects what the owner is and which call is made on it.
class CallbackAdapter(val owner: Any, val kind: Int) : Function<Any, Any>, Predicate<Any>, CallbackToFutureAdapter.Resolver<Any>,
    InputConnectionCompat.OnCommitContentListener, SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand,
    ComponentFactory<Any>, Consumer<Any?>, ActivityResultCallback<Any>, OnSuccessListener<Any?>, OnFailureListener,
    SplashScreen.KeepOnScreenCondition, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Content committed by the keyboard into the owner view is handed to the view's receive-content
     * path; a read-permission grant is taken first and passed on in the extras.
     */
    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        // This listener requires owner to be a View.
        val view = owner as View
        var extras = opts
        // Permission is requested only on API 25 and above, and only when the keyboard sets the
        // grant flag. If the request fails, the content is rejected by returning false, and the
        // view receives nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            // The caller's bundle is copied rather than changed; a new one is made when opts is
            // null.
            extras = if (opts == null) Bundle() else Bundle(opts)
            // The platform object is stored under this extra key so that receivers of the payload
            // can read it.
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo.unwrap() as Parcelable)
        }
        // The clip has one item, built from the keyboard's description and the content URI.
        val clip = ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri))
        val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(inputContentInfo.linkUri)
            .setExtras(extras)
            .build()
        // Consumed when the view leaves nothing of the payload over.
        return ViewCompat.performReceiveContent(view, payload) == null
    }

    override fun onRefresh() {
        val activity = owner as AnnouncementListActivity
        // Pull-to-refresh reloads announcements starting at index 0.
        activity.viewModel.fetchAnnouncements(0, false)
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        val handleView = owner as BottomSheetDragHandleView
        // Taps are ignored, returning false, while the handle is not interactable.
        return if (!handleView.interactable) false else {
            // The !! assumes the handle is attached to a sheet behavior; an unattached handle
            // throws here.
            val sheetBehavior = handleView.bottomSheetBehavior!!
            val state = sheetBehavior.state
            // Collapsed and expanded toggle toward each other when the sheet fits its contents,
            // otherwise go to half expanded; other states expand if clickToExpand is set,
            // otherwise collapse.
            val targetState: Int =
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (sheetBehavior.isFitToContents) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HALF_EXPANDED
                } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    if (sheetBehavior.isFitToContents) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_HALF_EXPANDED
                } else if (handleView.clickToExpand) BottomSheetBehavior.STATE_EXPANDED
                else BottomSheetBehavior.STATE_COLLAPSED

            sheetBehavior.setState(targetState)
            // Returning true reports that the action was handled.
            true
        }
    }

    override fun accept(result: Any?) {
        val handler = owner as ResultMapper
        // The result goes to ResultMapper.invoke, and its return value is discarded.
        handler.invoke(result)
    }

    override fun apply(p0: Any): Any =
        when (kind) {
            // Kinds 0, 1 and 4 forward to SolutionApiFunction and require a SingleSource back; any
            // other return type throws on the cast.
            0, 1, 4 -> (owner as SolutionApiFunction).invoke(p0) as SingleSource<*>
            // Kind 2 is the map step used by SolutionApiFunction's list call. Its function returns
            // Unit, so each mapped value is Unit.
            2 -> (owner as SolutionListFunction).invoke(p0) as Unit
            3 -> {
                // Kind 3 is the error handler of that list call: it receives the Throwable and
                // returns a fallback value.
                val error = p0 as Throwable
                val viewModel = owner as SolutionViewModel
                val listState = viewModel.solutionListState
                // An interrupted read is reported to the list state as SUCCESS instead of as an
                // error.
                if (error is InterruptedIOException) {
                    listState.postValue(PaginationNetworkState.SUCCESS)
                } else {
                    // getError gives a pair, and both parts go to updateError with false.
                    val details = viewModel.getError(error)
                    viewModel.updateError(listState, false, details.first, details.second)
                }
                // Unit is the value emitted in place of the error.
                Unit
            }
            6 -> (owner as SolutionListFunction).invoke(p0) as SingleSource<*>
            21 -> (owner as LambdaDispatcher).invoke(p0) as SingleSource<*>
            23 -> (owner as ListRequestFunction).invoke(p0 as String) as SingleSource<*>
            24 -> (owner as ResultDispatcher).invoke(p0) as SingleSource<*>
            25 -> (owner as ApiRequestFunction).invoke(p0) as SingleSource<*>
            26 -> (owner as AssetMultiSelectionRequestFunction).invoke(p0 as String) as SingleSource<*>
            27 -> (owner as AssetMultiSelectionRequestFunction).invoke(p0 as String) as SingleSource<*>
            else -> (owner as LambdaDispatcher).invoke(p0) as SingleSource<*>
        }

    override fun onActivityResult(params0: Any) {
        when (kind) {
            // Kind 16 answers a WebView file chooser opened by AddRequestWebViewActivity.
            16 -> {
                val result = params0 as ActivityResult
                // Any result other than RESULT_OK is answered as no file chosen.
                val intent = result.data
                val uri: Uri? = if (result.resultCode == Activity.RESULT_OK) intent?.data else null

                val webView = owner as AddRequestWebViewActivity
                val callback = webView.webChromeClient?.filePathCallback

                // The callback receives a one-element array with the chosen URI, or null when
                // nothing was chosen; under the WebView contract, null cancels the chooser.
                callback?.onReceiveValue(
                    if (uri != null) arrayOf(uri) else null
                )

                // The callback is cleared after it is answered, so the same request is not
                // answered twice.
                webView.webChromeClient?.filePathCallback = null
            }
            else -> {
                val permissions = params0 as Map<*, *>
                // The map holds the permission results. Access counts as granted only when the
                // value is exactly true; a missing key counts as denied.
                val storagePermission = permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true

                val attachmentsActivity = owner as AttachmentsActivity
                if (storagePermission) {
                    // The !! assertions require the activity to have stored the URL, file name and
                    // environment before it asked for permission.
                    attachmentsActivity.startAttachmentDownload(
                        attachmentsActivity.contentUrl!!,
                        attachmentsActivity.fileName!!,
                        attachmentsActivity.environment!!
                    )
                } else {
                    attachmentsActivity.showMessage(attachmentsActivity.getString(R.string.storage_permission_denied), Toast.LENGTH_SHORT)
                }
            }
        }
    }

    /**
     * The Firebase factory returns the same owner instance on every create call.
     */
    override fun create(container: ComponentContainer): Any = owner

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any {
        val observable = owner as LiveDataObservable<*>
        val executor = CameraXExecutors.mainThreadExecutor()
        // On the main thread the latest result completes the future: its value, its error, or an
        // error when the observable holds nothing yet.
        val command = Runnable {
            val result = observable.liveData.value
            if (result == null) {
                completer.setException(IllegalStateException("Observable has not yet been initialized with a value."))
            } else if (result.completedSuccessfully()) {
                completer.set(result.value)
            } else {
                completer.setException(result.error!!)
            }
        }
        executor.execute(command)
        // The returned string only describes the future. The uptime stamp makes each fetch's tag
        // distinct.
        return observable.toString() + " [fetch@" + SystemClock.uptimeMillis() + "]"
    }

    override fun shouldKeepOnScreen(): Boolean {
        val authHandler = (owner as SplashActivity).permissionsViewModel
        // The splash screen stays up until networkState holds any value; null means nothing has
        // been posted yet.
        return authHandler.networkState.value == null
    }

    /**
     * Failures go to SplashUiCallback whatever the kind.
     */
    override fun onFailure(exception: Exception) {
        (owner as SplashUiCallback).invoke(exception)
    }

    override fun execute(): Any? =
        when (kind) {
            // Kinds 9 to 11 are work that runs inside a datatransport synchronization guard, and
            // the value of the chosen call is returned from it.
            9 -> (owner as ClientHealthMetricsStore).loadClientMetrics()
            10 -> (owner as EventStore).cleanUp()
            11 -> {
                (owner as Uploader).clientHealthMetricsStore.resetClientMetrics()
                null
            }
            else -> {
                // Every kind other than 9, 10 and 11 is treated as work initialization.
                val initializer = owner as WorkInitializer
                // Each active TransportContext of the store is scheduled with attempt number 1.
                for (element in initializer.store.loadActiveContexts() as Iterable<*>) {
                    initializer.scheduler.schedule(element as TransportContext, 1)
                }
                null
            }
        }

    override fun onSuccess(response: Any?) {
        when (kind) {
            // Kind 17 forwards to LambdaDispatcher; every other kind goes to UpdateCheckCallback.
            17 -> (owner as LambdaDispatcher).invoke(response)
            else -> (owner as UpdateCheckCallback).invoke(response)
        }
    }

    /**
     * The filter's answer comes from SolutionListFunction, and a non-Boolean result throws on the
     * cast.
     */
    override fun test(obj: Any): Boolean = (owner as SolutionListFunction).invoke(obj) as Boolean
}
