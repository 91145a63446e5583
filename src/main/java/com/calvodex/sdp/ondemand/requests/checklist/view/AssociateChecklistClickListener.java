/*
 * Handles two buttons on the associate-checklist screen, chosen by type: type 0 sets result code 0
 * on the activity and calls h().d() on it, and any other type looks for a selected checklist in
 * the view model's checklists. If none is selected, or the list is null or empty, the same
 * resource message is shown. If one is selected, it posts LOADING to networkState and builds a
 * Single that starts from getOauthTokenFromIAM(), is flat-mapped through a ViewModelFunction
 * adapter, is wrapped with the io scheduler and is observed on the Android main thread. The
 * observer is created with the view model and added to its disposables.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.calvodex.sdp.ondemand.apiservice.NetworkState;
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.AssociateChecklistViewModel;
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.AssociateChecklistViewModel$associateChecklistToRequest$2;
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse;
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent;

import app.api.dispatch.RxFunctionAdapter;
import lambdas.ViewModelFunction;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public final class AssociateChecklistClickListener implements View.OnClickListener {
    // Selects which of the shared click actions this listener runs.
    public final int type;
    public final AssociateChecklistActivity activity;

    public AssociateChecklistClickListener(AssociateChecklistActivity associateChecklistActivity, int type) {
        this.type = type;
        this.activity = associateChecklistActivity;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        AssociateChecklistActivity associateChecklistActivity = this.activity;
        switch (type) {
            case 0:
                int flags = AssociateChecklistActivity.DEFAULT_FLAGS;
                // Result code 0 is Activity.RESULT_CANCELED, so the calling screen receives a
                // cancel.
                associateChecklistActivity.setResult(0);
                associateChecklistActivity.h().d();
                return;
            default:
                int defaultFlags = AssociateChecklistActivity.DEFAULT_FLAGS;
                // A null list is handled the same way as an empty one: the message is shown and
                // nothing is sent.
                List list = (List) associateChecklistActivity.getViewModel().checklists.d();
                if (list == null || list.isEmpty()) {
                    associateChecklistActivity.showMessage(associateChecklistActivity.getString(2131953658), 0);
                    return;
                }
                // The loop stops at the first checklist whose isSelected() is true, so one call
                // starts however many are selected. For example, with three entries where only the
                // second is selected, two are checked and then the request starts. If the iterator
                // runs out without a selection, the empty-list message is shown.
                Iterator it = list.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (((RequestChecklistResponse.Checklists) it.next()).isSelected()) {
                            AssociateChecklistViewModel viewModel = associateChecklistActivity.getViewModel();
                            SingleLiveEvent networkState = viewModel.networkState;
                            // When this check returns true, the click ends before LOADING is
                            // posted and before any Single is built.
                            if (viewModel.isNetworkUnAvailableErrorThrown$app_odRelease((MutableLiveData) networkState)) {
                                return;
                            }
                            // LOADING is posted before the chain exists so networkState observers
                            // see the loading state first; postValue is the LiveData call that may
                            // be made from any thread.
                            networkState.postValue(NetworkState.LOADING);
                            Single oauthTokenFromIAM = viewModel.getOauthTokenFromIAM();
                            ViewModelFunction function = new ViewModelFunction(viewModel, 0);
                            RxFunctionAdapter mapper = new RxFunctionAdapter(function, 16);
                            SingleSubscribeOn subscribeOn = new SingleFlatMap<>(oauthTokenFromIAM, mapper).f(Schedulers.io());
                            Scheduler scheduler = AndroidSchedulers.mainThread();
                            // SingleObserveOn with the main-thread scheduler delivers the success
                            // or error downstream on Android's main thread.
                            Single single = new SingleObserveOn<>(subscribeOn, scheduler);
                            AssociateChecklistViewModel$associateChecklistToRequest$2 observer = new AssociateChecklistViewModel$associateChecklistToRequest$2(viewModel);
                            single.a(observer);
                            // The same observer instance given to the Single is kept in the view
                            // model's disposables together with its other subscriptions.
                            viewModel.disposables.add(observer);
                            return;
                        }
                    } else {
                        associateChecklistActivity.showMessage(associateChecklistActivity.getString(2131953658), 0);
                        return;
                    }
                }
        }
    }
}
