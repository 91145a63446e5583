/*
 * Handles the logout dialog's buttons: action 0 logs out through the fragment's LoginViewModel,
 * and any other action dismisses the dialog. Logout first checks the view model's logout network
 * state. When that check reports a network-unavailable error, it passes a string resource to
 * logoutErrorMessage and stops. Otherwise it moves the state to LOADING and, for a signed-in user,
 * sends a server logout request; with no signed-in user it calls logoutLocally instead.
 */
package com.calvodex.sdp.ondemand.utils;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.calvodex.sdp.ondemand.apiservice.NetworkState;
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper;
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.SwitchCallback;
import com.calvodex.sdp.ondemand.login.viewmodel.LoginViewModel;
import com.calvodex.sdp.ondemand.login.viewmodel.LoginViewModel$logoutApp$2;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.internal.operators.completable.CompletableObserveOn;
import io.reactivex.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.internal.operators.single.SingleDoOnError;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles logout and cancel actions from [LogoutDialogFragment] buttons.
 *
 * Required arguments (in this order):
 * - LogoutDialogFragment fragment  — the dialog whose buttons are handled
 * - int action                     — 0 logs out, otherwise dismisses the dialog
 */
public final class LogoutClickListener implements View.OnClickListener {
    public final int action;
    public final LogoutDialogFragment fragment;

    public LogoutClickListener(LogoutDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                {
                    LoginViewModel viewModel = (LoginViewModel) fragment.loginViewModel.getValue();
                    // The same LiveData is checked for an earlier error and then set to LOADING,
                    // so the check must run before the update.
                    MutableLiveData networkState = viewModel.logoutNetworkState;
                    if (viewModel.isNetworkUnAvailableErrorThrown$app_odRelease(networkState)) {
                        String message = viewModel.getString$app_odRelease(2131953034);
                        viewModel.logoutErrorMessage.l(message);
                    } else {
                        // LOADING is set before the signed-in check, so it also applies when only
                        // a local logout follows.
                        networkState.l(NetworkState.LOADING);
                        if (SDPUtil.isUserLoggedIn(viewModel.getAppDelegate$app_odRelease())) {
                            // Log out on the server, then finish on the main thread
                            SingleDoOnError logoutRequest = viewModel.buildLogoutRequest();
                            ResponseMapper responseMapper = new ResponseMapper(13);
                            SwitchCallback errorCallback = new SwitchCallback(responseMapper, 19);
                            // The error callback wraps the Single before it becomes a Completable,
                            // so request errors reach it before they reach the observer.
                            SingleDoOnError requestWithErrorHandler = new SingleDoOnError<>(logoutRequest, errorCallback);
                            // subscribeOn keeps the network call on the io scheduler, while the
                            // observeOn wrapper below delivers completion or error on the main
                            // thread.
                            CompletableSubscribeOn subscribedOn =
                                    new CompletableFromSingle<>(requestWithErrorHandler).subscribeOn(Schedulers.io());
                            Scheduler scheduler = AndroidSchedulers.mainThread();
                            Completable completable = new CompletableObserveOn(subscribedOn, scheduler);
                            LoginViewModel$logoutApp$2 logoutObserver = new LoginViewModel$logoutApp$2(viewModel);
                            completable.a(logoutObserver);
                            // The observer is also handed to the view model's compositeDisposable.
                            viewModel.compositeDisposable.b(logoutObserver);
                        } else {
                            viewModel.logoutLocally();
                        }
                    }
                    return;
                }
            default:
                fragment.dismiss();
                return;
        }
    }
}
