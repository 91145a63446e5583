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
                // The default-template check runs in the view model, which posts LOADING, the
                // template and the result for the dialog to observe; nothing starts offline.
                RequestRecreateViewmodel viewModel = requestRecreateDialog.getRecreateViewModel().getValue();
                viewModel.checkAccessToDefaultTemplate(requestRecreateDialog.getRequestId());
                return;
        }
    }
}
