/*
 * Provides the app module's data-binding mapper, which binds no layouts itself and instead hands
 * the framework the base-adapters, analytics and feedback mappers to consult. Because its layout
 * table is empty, every lookup here answers "not mine": getDataBinder yields null, getLayoutId
 * yields 0 and only BR id 0 has a name. A layout lookup therefore has to be resolved by one of the
 * dependency mappers.
 */
package com.calvodex.sdp.ondemand;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    // This module has no bound layouts of its own
    public static final SparseIntArray layoutIds;

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The capacity of 3 matches the three mappers added below.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(3);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.zoho.apptics.analytics.DataBinderMapperImpl());
        arrayList.add(new com.zoho.apptics.feedback.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // layoutIds is empty, so get returns 0 for every id and this returns null before the
        // view's tag is read.
        if (layoutIds.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The length check runs first, so an empty array returns null instead of failing on
        // views[0].
        if (views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    // With no bound layouts of its own, the module's BR table holds only "_all" (id 0) and no
    // layout tag maps to an id.
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 means no layout, for every tag including null.
        return 0;
    }

    static {
        // With capacity 0 and no puts, every get falls back to SparseIntArray's default of 0.
        layoutIds = new SparseIntArray(0);
    }
}
