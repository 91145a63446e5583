/*
 * Maps the analytics module's one bound layout to its generated binding class. The framework
 * passes a layout resource id, layoutIds turns it into index 1 and the view's tag confirms the
 * exact variant before a binding is built. Ids not in the table return null so other mappers in
 * the chain can claim them. Its only dependency is the base-adapters mapper.
 */
package com.zoho.apptics.analytics;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;

import util.Strings;

import java.util.ArrayList;
import java.util.List;

import analyticsbinding.AppticsReviewConsentLayoutBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the binding index used in getDataBinder
    public static final SparseIntArray layoutIds;

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown id gets SparseIntArray's default of 0.
        int layoutIndex = layoutIds.get(layoutId);
        if (layoutIndex <= 0) {
            return null;
        }
        Object tag = view.getTag();
        // A layout this mapper owns must carry its generated tag.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        } else if (layoutIndex != 1) {
            return null;
        } else {
            if ("layout/apptics_review_consent_layout_0".equals(tag)) {
                return new AppticsReviewConsentLayoutBinding(component, view);
            }
            // The id was claimed here but the tag matches no known variant, so this throws rather
            // than returning null.
            throw new IllegalArgumentException(Strings.concat("The tag for apptics_review_consent_layout is invalid. Received: ", tag));
        }
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for an empty array, an unknown layout or a tagged first view; it throws
        // only when a known layout's first view lacks a tag, and it never builds a binding.
        if (views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    static {
        // Runs once at class load, before any lookup; the capacity of 1 fits the single entry.
        SparseIntArray sparseIntArray = new SparseIntArray(1);
        layoutIds = sparseIntArray;
        sparseIntArray.put(R.layout.apptics_review_consent_layout, 1);
    }
}
