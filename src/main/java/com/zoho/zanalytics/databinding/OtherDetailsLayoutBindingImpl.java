/*
 * Builds an OtherDetailsLayoutBinding from an inflated tree. It casts three id slots into the
 * parent's fields, clears the root FrameLayout's tag, tags the root with this binding and requests
 * a bind. Nothing is bound to a variable, so the bind pass only resets the dirty flag and field
 * changes are never reported.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvodex.sdp.ondemand.R;

public class OtherDetailsLayoutBindingImpl extends OtherDetailsLayoutBinding {

    /**
     * Slots 1 to 3 come from ids. Slot 0 is the root FrameLayout, cast without an entry.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.other_details_frame, 1);
        sViewsWithIds.put(R.id.diagnostic_info_list, 2);
        sViewsWithIds.put(R.id.log_progress, 3);
    }

    public OtherDetailsLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 is the slot count: the three ids plus the root.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 4, sViewsWithIds));
    }
    private OtherDetailsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // otherDetailsLayout takes slot 1, the view with id other_details_frame, not the root. A
        // local field count of 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]
            , (ProgressBar) bindings[3]
            , (LinearLayout) bindings[1]
            );
        ((FrameLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // Single initial-bind bit. It replaces the all-ones initializer value so
            // hasPendingBindings stays true only until the first pass.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int variableId , Object variable, int bindingIndex) {
        // No variable is registered, so this always reports no change.
        return false;
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
