/*
 * Packs one small deferred action into a Runnable. The constructor stores an integer code plus an
 * untyped target and argument, and run() picks the branch for that code and casts both values to
 * the types that branch expects. Callers must pair each code with matching target and argument
 * types, because a mismatch fails with ClassCastException only when run() executes, not at
 * construction. Codes with no branch of their own, such as 3, 4, 6 to 12 and 14, all fall into the
 * final else branch.
 */
package app.login

import com.calvodex.sdp.ondemand.R
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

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

import java.util.concurrent.ExecutionException

/**
 * type selects the branch. target is usually the object acted on and argument the value handed to
 * it, but codes 24 and 26 reverse that and take the fragment as argument.
 */
class ActionRunnable(val type:Int,val target:Any?,val argument:Any?):Runnable{
    override fun run() {
    when(type){
// The element type of the Iterable cast is unchecked, so wrong elements surface only inside the
// helper, not here.
0->SuggestionTextView.setChipsFromIterableAndNotify((target as SuggestionTextView),(argument as Iterable<SuggestionTextView.ChipDetail>))
1->{
    val scopedExecutor=target as ScopedExecutor
    val command=argument as Runnable
    // The shutdown flag is read just before running, so a command queued before the executor shut
    // down is dropped instead of executed.
    if(!scopedExecutor.shutdown.get()){
        command.run()
    }
}
2->{

    // The completer is resolved with null before the argument future is cancelled with
    // interruption allowed, so the adapter's future ends successfully while the wrapped one ends
    // cancelled.
    val completer=target as CallbackToFutureAdapter.Completer<Void>
    completer.set(null)
    (argument as ListenableFuture<*>).cancel(true)

    }
5->(target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
13->{

    val cameraXViewModel=target as CameraXViewModel
    val listenableFuture=argument as ListenableFuture<*>

    try {
        // get() blocks until the provider future finishes, and postValue hands the result to
        // LiveData observers on the main thread. A failed or interrupted future is only logged, so
        // observers receive no value. The !! throws if the LiveData field is null.
        cameraXViewModel.cameraProviderLiveData!!.postValue(listenableFuture.get() as ProcessCameraProvider?)
    } catch (e: ExecutionException) {
        Log.e("CameraXViewModel", "Unhandled exception", e)
    } catch (e: InterruptedException) {
        Log.e("CameraXViewModel", "Unhandled exception", e)
    }


}
15->{
    val selfAuditsActivity=target as SelfAuditsActivity
    val networkState=argument as PaginationNetworkState
    // Codes 15 to 17 do the same step for three screens. The footer adapter receives a one-element
    // list holding the current paging state, which replaces whatever state it showed before.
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
    // Code 18 deletes the attachment whose id is argument, routing by the screen's source. The
    // vals id and attachmentsViewModel are declared once and assigned in at most one branch each.
    val attachmentFrom = attachmentsActivity.attachmentFrom
    // Each source deletes through its own call; sources with nothing to delete do nothing.
    when(attachmentFrom){
        AttachmentFrom.REQUEST_CONVERSATIONS, AttachmentFrom.ANNOUNCEMENTS, AttachmentFrom.CHANGE_CONVERSATION, AttachmentFrom.PURCHASE_ORDER->{
            // Nothing to delete for these sources.
        }
        AttachmentFrom.REQUEST -> {
            // A missing source id throws IllegalArgumentException out of run() instead of skipping
            // the delete.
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
            // TASK requires only taskId. requestId and changeId are passed through unchecked and
            // may be null.
            val taskId = attachmentsActivity.taskId
                ?: throw IllegalArgumentException("Task Id cannot be null.")
            val attachmentsViewModel = attachmentsActivity.viewModel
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
            // ASSET needs both the asset id and the product type's plural API name, and the name
            // goes first in the call.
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
    // Code 19 uses the fragment's class name as both the tag and the back-stack entry name, so
    // back reverses this replace.
    transaction.replace(R.id.nav_graph, baseFragment, baseFragment.javaClass.name)
    transaction.addToBackStack(baseFragment.javaClass.name)
    transaction.commit()


}
// Code 20 shows the argument string as a short toast through the worker's context. Toast needs a
// thread with a Looper, so this code must run on one.
20->Toast.makeText((target as CalendarSyncRequestWorker).context,argument as String,Toast.LENGTH_SHORT).show()
21->{
    val moduleFiltersFragment=target as ModuleFiltersFragment
    val list=argument as List<FilterUiModel>

    // Code 21 runs when a new filter list arrives. It scrolls once to the item whose favoriteId
    // equals the module's default filter name. The flag is cleared only when that item is found,
    // so later lists keep retrying until it appears. For example, if the default sits at index 4,
    // the view scrolls to 4 and later updates leave the position alone.
    if(moduleFiltersFragment.scrollToPositionEnabled){
        val requiredIndex=list.indexOfFirst {
            it is FilterUiModel.SDPFilterItem && it.favoriteId == moduleFiltersFragment.viewModel.getDefaultFilterName(
                moduleFiltersFragment.moduleName
            )
        }
        if(requiredIndex!=-1){
            moduleFiltersFragment.binding!!.recyclerView.scrollToPosition(requiredIndex)
            moduleFiltersFragment.scrollToPositionEnabled = false
        }
    }

    // The favorites header is looked up in the adapter's current list, not the argument list, so
    // its index matches what is on screen. If there is no FAVORITES category, nothing is notified.
    val filterUiModelList=moduleFiltersFragment.filterListAdapter.currentList
    val categoryIndex = filterUiModelList.indexOfFirst {
        it is FilterUiModel.SDPFilterCategoryItem && it.category == FilterCategory.FAVORITES
    }
    if(categoryIndex!=-1){
        moduleFiltersFragment.filterListAdapter.notifyItemChanged(categoryIndex)
    }

}
22->{
    val binding=target as BottomSheetRequestShareUserSelectionBinding
    // Code 22 scrolls the share tab strip so the given view's left edge, measured within its
    // parent, sits at the start. The vertical offset is fixed at 0.
    binding.scrollShareTabView.scrollTo((argument as ConstraintLayout).left,0)
}
23->{
    val requestFafrViewModel=target as RequestFafrViewModel
    val id=argument as String
    requestFafrViewModel.addRequestViewModel.clearDependentFields(id)
}
24->{
    val requestFragment=argument as RequestFragment
    // In code 24 a null or empty list leaves the network state unchanged, while any items set it
    // to SUCCESS. The pending scroll to top runs either way and is cleared once done, so it fires
    // only once.
    val isEmptyList=(target as List<*>?).isNullOrEmpty()
    if(!isEmptyList){
        requestFragment.requestViewModel.networkState.postValue(PaginationNetworkState.SUCCESS)
    }
    if(requestFragment.requestViewModel.scrollToTopPending){
        requestFragment.binding!!.rvRequestList.scrollToPosition(0)
        requestFragment.requestViewModel.scrollToTopPending=false
    }
}
25->{
    (target as RaiseRequestActivity).supportFragmentManager.beginTransaction().apply{
        // Unlike code 19, this replace adds no back-stack entry, so back does not return to the
        // earlier child. The fade applies only on the way in, and the pop animations of 0 never
        // come into play.
        setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0)
        replace(R.id.child_fragment_container, argument as RequestTemplatesFragment, RequestTemplatesFragment::class.java.getName())
    }.commit()
}
26->{
    val savedInstanceState=target as Bundle?
    val fragment=argument as SolutionLikedDisLikedUsersListFragment
    // In code 26 a fresh start selects the fragment's own selectedTabPosition. After recreation
    // the saved "selected_tab_position" wins instead, and getInt returns 0 when the key is absent.
    // getTabAt returns null for an out-of-range index, and then no tab is selected.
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
    // Code 27 first clears any existing text and its spans and resets trailingTextStart to 0, so
    // no old chip spans remain. The chips are then set and the saved trailing text is appended
    // after them.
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
    // This fallback serves every unlisted code and selects the second-to-last account. For
    // example, with 5 accounts selectedIndex becomes 3, and the spinner is moved to that index.
    izaFeedbackActivity.viewModel.selectedIndex = izaFeedbackActivity.viewModel.accountsList.size - 2
    dialogSpinner.setSelection(izaFeedbackActivity.viewModel.selectedIndex)
}
    }
    }
}
