package com.calvodex.sdp.ondemand.requests.details;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.calvodex.sdp.ondemand.apiservice.NetworkState;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

/**
 * Type 0 closes the recreate dialog; any other type checks access to the default template for the
 * dialog's request.
 */
public final class RequestRecreateClickListener implements View.OnClickListener {
    // Selects which of the shared click actions this listener runs.
    public final int type;
    public final RequestRecreateDialog dialog;

    public RequestRecreateClickListener(RequestRecreateDialog requestRecreateDialog, int type) {
        this.type = type;
        this.dialog = requestRecreateDialog;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        RequestRecreateDialog requestRecreateDialog = this.dialog;
        switch (type) {
            case 0:
                requestRecreateDialog.dismiss();
                return;
            default:
                RequestRecreateViewmodel viewModel = (RequestRecreateViewmodel) requestRecreateDialog.recreateViewModel.getValue();
                String requestId = requestRecreateDialog.requestId;
                MutableLiveData networkState = viewModel.networkState;
                // When the network is unavailable nothing is posted or started and the click just
                // returns.
                if (!viewModel.isNetworkUnAvailableErrorThrown$app_odRelease(networkState)) {
                    // LOADING is posted before the token fetch so the UI can show progress while
                    // the chain runs.
                    networkState.l(NetworkState.LOADING);
                    Single oauthTokenFromIAM = viewModel.getOauthTokenFromIAM();
                    RequestRecreateFunction function = new RequestRecreateFunction(2, viewModel, requestId);
                    RequestFunctionAdapter mapper = new RequestFunctionAdapter(function, 27);
                    // The token fetch and the template-access call run on the io scheduler; the
                    // result is delivered on the main thread.
                    SingleSubscribeOn subscribeOn = new SingleFlatMap<>(oauthTokenFromIAM, mapper).f(Schedulers.io());
                    Scheduler scheduler = AndroidSchedulers.mainThread();
                    Single single = new SingleObserveOn<>(subscribeOn, scheduler);
                    RequestRecreateViewmodel$checkAccessToDefaultTemplate$2 observer = new RequestRecreateViewmodel$checkAccessToDefaultTemplate$2(viewModel);
                    single.a(observer);
                    // Registered with the view model's disposables so the subscription is tied to
                    // the view model's lifetime.
                    viewModel.disposables.b(observer);
                }
                return;
        }
    }
}
