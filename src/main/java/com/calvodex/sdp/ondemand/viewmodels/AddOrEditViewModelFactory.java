/*
 * Creates AddOrEditTaskViewModel with the site name given to the factory, so that the view model
 * can take a constructor argument. A request for any class that is not AddOrEditTaskViewModel or
 * one of its supertypes throws IllegalArgumentException.
 */
package com.calvodex.sdp.ondemand.viewmodels;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

public class AddOrEditViewModelFactory implements ViewModelProvider.Factory {

    private String siteName;

    public AddOrEditViewModelFactory(String siteName) {
        this.siteName = siteName;
    }

    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if(!modelClass.isAssignableFrom(AddOrEditTaskViewModel.class))
            throw new IllegalArgumentException("Unknown ViewModel class");

        return (T) new AddOrEditTaskViewModel(this.siteName);
    }
}
