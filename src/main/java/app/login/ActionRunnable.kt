package app.login

import android.app.job.JobParameters
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.util.GLUtils
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.TransactionExecutor
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.util.concurrent.ListenableFuture
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.fentetro.view.SelfAuditsActivity
import com.calvodex.sdp.ondemand.asset.view.AllAssetsActivity
import com.calvodex.sdp.ondemand.asset.view.MyAssetsActivity
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.attachments.viewmodel.AttachmentsViewModel
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.calendarsync.workmanager.worker.CalendarSyncRequestWorker
import com.calvodex.sdp.ondemand.databinding.BottomSheetRequestShareUserSelectionBinding
import com.calvodex.sdp.ondemand.filters.model.FilterUiModel
import com.calvodex.sdp.ondemand.filters.util.FilterCategory
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.RequestFafrViewModel
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.requests.templates.view.RaiseRequestActivity
import com.calvodex.sdp.ondemand.requests.templates.view.RequestTemplatesFragment
import com.calvodex.sdp.ondemand.solution.view.SolutionLikedDisLikedUsersListFragment
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView
import com.fensaza.scanner_library.utils.ScopedExecutor
import com.fensaza.scanner_library.viewmodel.CameraXViewModel
import com.fensaza.views.ChipsView
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity

import java.util.Arrays
import java.util.concurrent.ExecutionException

/**
 * Dispatches one queued action: type selects the branch, and target and argument are cast to the
 * types that branch expects. Any other pairing throws ClassCastException. Types outside 0 to 27
 * fall through to the feedback spinner branch.
 */
class ActionRunnable(val type:Int,val target:Any?,val argument:Any?):Runnable{
    override fun run() {
    when(type){
0->SuggestionTextView.setChipsFromIterableAndNotify((target as SuggestionTextView),(argument as Iterable<*>))
1->{
    val scopedExecutor=target as ScopedExecutor
    val command=argument as Runnable
    // The command is dropped without running once the executor's shutdown flag is set, so work
    // queued before shutdown but run after it never executes.
    if(!scopedExecutor.shutdown.get()){
        command.run()
    }
}
2->{

    // The completer is resolved with null before the source future is cancelled, so the adapter
    // future completes normally and does not report the cancellation.
    val completer=target as CallbackToFutureAdapter.Completer<Void>
    completer.set(null)
    (argument as ListenableFuture<*>).cancel(true)

    }
3->{
    val dualSurfaceProcessor=target as DualSurfaceProcessor
    val surfaceOutput=argument as SurfaceOutput
    val surface:Surface=surfaceOutput.J(dualSurfaceProcessor.c,androidx.camera.core.internal.a_2(1,dualSurfaceProcessor,surfaceOutput))
    dualSurfaceProcessor.a.g(surface)
    // The surface is recorded against its output so the two can be looked up together later.
    dualSurfaceProcessor.h.put(surfaceOutput,surface)
    }
4->{
    val dualSurfaceProcessor=target as DualSurfaceProcessor
    // The counter is incremented before any GL work, so it counts requests even if a later step
    // throws.
    dualSurfaceProcessor.e++
    val surfaceRequest=argument as SurfaceRequest
    val dualOpenGlRenderer=dualSurfaceProcessor.a


    // The GL context is made current before the SurfaceTexture is created on one of the renderer's
    // texture ids, since texture setup needs a current context.
    GLUtils.d(dualOpenGlRenderer.a,true)
    GLUtils.c(dualOpenGlRenderer.c)

    val isFrontCameraPreview=surfaceRequest.f
    // The request's flag picks which of the two renderer textures backs this stream, so each
    // camera gets its own texture.
    val textureId=if(isFrontCameraPreview) dualOpenGlRenderer.n else dualOpenGlRenderer.o


    val surfaceTexture= SurfaceTexture(textureId)
    // The buffer size matches the requested resolution. Otherwise the producer could write frames
    // at a different size than the consumer expects.
    surfaceTexture.setDefaultBufferSize(surfaceRequest.b.width, surfaceRequest.b.height)
    val surface=Surface(surfaceTexture)


    surfaceRequest.a(surface,dualSurfaceProcessor.c,androidx.camera.core.processing.concurrent.a_2(dualSurfaceProcessor,surfaceTexture,surface))



    // Only the non-front texture gets a frame listener, so frames from that stream drive
    // rendering. The front stream is only stored, and its latest frame is read when the other
    // stream fires.
    if(isFrontCameraPreview){
        dualSurfaceProcessor.i=surfaceTexture
    }else{
        dualSurfaceProcessor.j=surfaceTexture
        surfaceTexture.setOnFrameAvailableListener(dualSurfaceProcessor,dualSurfaceProcessor.d)
    }



    }
5->(target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
6->{
    val dispatchQueue=target as DispatchQueue
    // The receiver is touched only to trigger its null check. This branch then always throws
    // NullPointerException.
    dispatchQueue.javaClass
    throw NullPointerException()
}
7->{
    val multiInstanceInvalidationClient=target as MultiInstanceInvalidationClient
    val tables=argument as Array<String>
    multiInstanceInvalidationClient.javaClass
    // The copy's result is discarded. Like type 6, this branch always ends in
    // NullPointerException.
    Arrays.copyOf(tables, tables.size)
    throw NullPointerException()
}
8->{
    val runnable=target as Runnable
    val transactionExecutor=argument as TransactionExecutor


    try {
        runnable.run()
    } finally {
        transactionExecutor.a()
    }

}
9->{
    val processor=target as Processor
    val workGenerationalId=argument as WorkGenerationalId
    Processor.p1
    processor.b(workGenerationalId,false)

}
10->{
    val workerWrapper=target as WorkerWrapper
    val workerSettableFuture=argument as SettableFuture<*>
    // If the outer future was cancelled, the worker's own future is cancelled too, passing
    // cancellation down to the running work.
    if(workerWrapper.s1.isCancelled){
        workerSettableFuture.cancel(true)
    }
}
11->{

    val constraintListenerList=target as List<ConstraintListener<Any>>
    val constraintTracker=argument as ConstraintTracker<Any>
    for(listener in constraintListenerList){
        // Each listener receives the tracker's current state. An empty list does nothing.
        listener.a(constraintTracker.e)
    }



}
12->{
    val workForegroundRunnable=target as WorkForegroundRunnable
    val workerSettableFuture=argument as SettableFuture<Any?>
    // The result is set only while the outer future is still live. Otherwise the inner future is
    // cancelled rather than completed.
    if(!workForegroundRunnable.c.isCancelled){
        workerSettableFuture.m(workForegroundRunnable.x.a())
    }else{
        workerSettableFuture.cancel(true)
    }
}
13->{

    val cameraXViewModel=target as CameraXViewModel
    val listenableFuture=argument as ListenableFuture<*>

    try {
        // get() blocks until the provider future completes, so this should run on an executor
        // where blocking is acceptable. Failures are logged and the LiveData is left unchanged.
        cameraXViewModel.cameraProviderLiveData!!.postValue(listenableFuture.get() as ProcessCameraProvider?)
    } catch (e: ExecutionException) {
        Log.e("CameraXViewModel", "Unhandled exception", e)
    } catch (e: InterruptedException) {
        Log.e("CameraXViewModel", "Unhandled exception", e)
    }


}
14->{
    JobInfoSchedulerService.c
    val jobInfoSchedulerService=target as JobInfoSchedulerService
    val jobParameters=argument as JobParameters
    // Passing false tells the job scheduler the job does not need rescheduling.
    jobInfoSchedulerService.jobFinished(jobParameters, false)


}
15->{
    val selfAuditsActivity=target as SelfAuditsActivity
    val networkState=argument as PaginationNetworkState
    selfAuditsActivity.paginationFooterAdapter.submitList(mutableListOf(networkState))
}
16->{
    val allAssetsActivity=target as AllAssetsActivity
    val networkState=argument as PaginationNetworkState
    allAssetsActivity.footerAdapter.submitList(mutableListOf(networkState))
}
17->{
    val myAssetsActivity=target as MyAssetsActivity
    val networkState=argument as PaginationNetworkState
    myAssetsActivity.footerAdapter.submitList(mutableListOf(networkState))
}
18->{
    val attachmentsViewModel:AttachmentsViewModel
    val attachmentsActivity=target as AttachmentsActivity
    val id:String
    val attachmentFrom = attachmentsActivity.attachmentFrom
    // Each source deletes through its own call; sources with nothing to delete do nothing.
    when(attachmentFrom){
        AttachmentFrom.REQUEST_CONVERSATIONS, AttachmentFrom.ANNOUNCEMENTS, AttachmentFrom.CHANGE_CONVERSATION, AttachmentFrom.PURCHASE_ORDER->{
            // Nothing to delete for these sources.
        }
        AttachmentFrom.REQUEST -> {
            // The source id is required. If it is missing, this throws instead of sending a delete
            // with a null id.
            id = attachmentsActivity.requestId ?: throw IllegalArgumentException("Request Id cannot be null.")
            attachmentsViewModel = attachmentsActivity.viewModel
            attachmentsViewModel.deleteAttachment(id, argument as String)
        }
        AttachmentFrom.SOLUTIONS -> {
            id = attachmentsActivity.solutionId ?: throw IllegalArgumentException("Solution Id cannot be null.")
            attachmentsViewModel = attachmentsActivity.viewModel
            attachmentsViewModel.deleteAttachmentForSolution(id, argument as String)
        }
        AttachmentFrom.CHANGE -> {
            id = attachmentsActivity.changeId
                ?: throw IllegalArgumentException("Change Id cannot be null.")
            attachmentsViewModel = attachmentsActivity.viewModel
            attachmentsViewModel.deleteAttachmentForChange(id, argument as String)
        }
        AttachmentFrom.RELEASE -> {
            id = attachmentsActivity.releaseId
                ?: throw IllegalArgumentException("Release Id cannot be null.")
            attachmentsViewModel = attachmentsActivity.viewModel
            attachmentsViewModel.deleteAttachmentForRelease(id, argument as String)
        }

        AttachmentFrom.TASK -> {
            val taskId = attachmentsActivity.taskId
                ?: throw IllegalArgumentException("Task Id cannot be null.")
            val attachmentsViewModel = attachmentsActivity.viewModel
            // The request and change ids may be null here. Only the task id is required.
            val requestId = attachmentsActivity.requestId
            val changeId = attachmentsActivity.changeId
            attachmentsViewModel.deleteAttachmentForTask(
                requestId,
                taskId,
                argument as String,
                changeId
            )
        }

        AttachmentFrom.ASSET -> {
            val assetId = attachmentsActivity.assetId
                ?: throw IllegalArgumentException("Asset Id cannot be null.")
            val productName = attachmentsActivity.productTypeApiPluralName
                ?: throw IllegalArgumentException("Product Type cannot be null.")
            val attachmentsViewModel = attachmentsActivity.viewModel
            attachmentsViewModel.deleteAttachmentForAsset(
                productName,
                assetId,
                argument as String
            )
        }

    }
}
19->{
    val baseFragment=argument as BaseFragment
    val transaction=(target as DashboardActivity).supportFragmentManager.beginTransaction()
    // The class name serves as both the fragment tag and the back stack entry name, so popping by
    // that name returns to this fragment.
    transaction.replace(2131362492, baseFragment, baseFragment.javaClass.name)
    transaction.addToBackStack(baseFragment.javaClass.name)
    transaction.commit()


}
20->Toast.makeText((target as CalendarSyncRequestWorker).context,argument as String,Toast.LENGTH_SHORT).show()
21->{
    val moduleFiltersFragment=target as ModuleFiltersFragment
    val list=argument as List<FilterUiModel>

    if(moduleFiltersFragment.scrollToPositionEnabled){
        // It scrolls once, to the first filter whose favorite id matches the module's saved
        // favorite, and then disables the flag. If nothing matches, the flag stays set and the
        // next list tries again.
        val requiredIndex=list.indexOfFirst {
            it is FilterUiModel.SDPFilterItem && it.favoriteId == moduleFiltersFragment.viewModel.f(
                moduleFiltersFragment.moduleName
            )
        }
        if(requiredIndex!=-1){
            moduleFiltersFragment.binding!!.recyclerView.scrollToPosition(requiredIndex)
            moduleFiltersFragment.scrollToPositionEnabled = false
        }
    }

    val filterUiModelList=moduleFiltersFragment.filterListAdapter.currentList
    val categoryIndex = filterUiModelList.indexOfFirst {
        it is FilterUiModel.SDPFilterCategoryItem && it.tag == FilterCategory.FAVORITES
    }
    // The favorites category row is refreshed only if it is present in the adapter's current list.
    if(categoryIndex!=-1){
        moduleFiltersFragment.filterListAdapter.notifyItemChanged(categoryIndex)
    }

}
22->{
    val binding=target as BottomSheetRequestShareUserSelectionBinding
    binding.a.scrollTo((argument as ConstraintLayout).left,0)
}
23->{
    val requestFafrViewModel=target as RequestFafrViewModel
    val id=argument as String
    requestFafrViewModel.addRequestViewModel.G(id)
}
24->{
    val requestFragment=argument as RequestFragment
    // A null list and an empty list are treated the same, so success is reported only when there
    // are items.
    val isEmptyList=(target as List<*>?).isNullOrEmpty()
    if(!isEmptyList){
        requestFragment.requestViewModel.networkState.postValue(PaginationNetworkState.SUCCESS)
    }
    // The one-shot flag scrolls to the top once and then clears itself.
    if(requestFragment.requestViewModel.n){
        requestFragment.binding!!.rvRequestList.scrollToPosition(0)
        requestFragment.requestViewModel.n=false
    }
}
25->{
    (target as RaiseRequestActivity).supportFragmentManager.beginTransaction().apply{
        // Fade animations apply to enter and exit only. Pop animations are 0, meaning none.
        setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0)
        replace(2131362489, argument as RequestTemplatesFragment, RequestTemplatesFragment::class.java.getName())
    }.commit()
}
26->{
    val savedInstanceState=target as Bundle?
    val fragment=argument as SolutionLikedDisLikedUsersListFragment
    // On a fresh start the fragment's own selected position is used. On restore, the saved
    // position is used. getInt returns 0 if the key is absent.
    if(savedInstanceState==null){
        fragment.binding!!.tabLayout.getTabAt(fragment.selectedTabPosition)?.select()
    }else{
        savedInstanceState.getInt("selected_tab_position").let {
            fragment.binding!!.tabLayout.getTabAt(it)?.select()
        }
    }
}
27->{
    val chipsView=target as ChipsView
    val displayText=argument as List<String>
    // Existing text and spans are cleared and trailingTextStart is reset before the chips are
    // rebuilt, so old chips are not duplicated. Trailing text is then re-appended after them.
    if(chipsView.getText().length > 0){
        chipsView.trailingTextStart = 0
        chipsView.getText().clearSpans()
        chipsView.getText().clear()
    }
    chipsView.setChipsSilently(displayText)
    if(!chipsView.trailingText.isNullOrEmpty()){
        chipsView.append(chipsView.trailingText)
    }
}
else->{
    val izaFeedbackActivity=target as IZAFeedbackActivity
    val dialogSpinner=argument as AppCompatSpinner
    // The passed index is the list size minus 2. For a list of 5 entries that is 3. The spinner is
    // then set to whatever index the view model reports.
    izaFeedbackActivity.viewModel.f(izaFeedbackActivity.viewModel.b.size - 2)
    dialogSpinner.setSelection(izaFeedbackActivity.viewModel.b())
}
    }
    }
}
