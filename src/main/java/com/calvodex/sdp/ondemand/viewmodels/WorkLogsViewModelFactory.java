/*
 * Lets ViewModelProvider build WorkLogsViewModel, whose only constructor needs the Bundle held
 * here; a request for any class that WorkLogsViewModel cannot be assigned to throws
 * IllegalArgumentException.
 */
package com.calvodex.sdp.ondemand.viewmodels;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class WorkLogsViewModelFactory implements ViewModelProvider.Factory {

    private Bundle bundle;

    public WorkLogsViewModelFactory(Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(WorkLogsViewModel.class)) {
            return (T) new WorkLogsViewModel(bundle);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
