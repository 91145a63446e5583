/*
 * Builds the settings binding from an inflated view tree. A static table gives each view id a slot
 * number, and the constructor casts those slots into the parent's fields. It then tags the root
 * with this binding and asks for a first bind. No variable is bound, so executeBindings only
 * clears the dirty flag, and field changes never count.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;

public class ActivityZanalyticsSettingsBindingImpl extends ActivityZanalyticsSettingsBinding {

    /**
     * The id-to-slot table is shared by every instance. Slots 1 to 11 cover the named views, and
     * slot 0 is cast to the root RelativeLayout without an entry here.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.share_stats_title, 1);
        sViewsWithIds.put(R.id.share_stats_switch, 2);
        sViewsWithIds.put(R.id.share_stats_desc, 3);
        sViewsWithIds.put(R.id.crash_report, 4);
        sViewsWithIds.put(R.id.share_crash_title, 5);
        sViewsWithIds.put(R.id.share_crash_switch, 6);
        sViewsWithIds.put(R.id.share_crash_desc, 7);
        sViewsWithIds.put(R.id.include_email, 8);
        sViewsWithIds.put(R.id.share_email_title, 9);
        sViewsWithIds.put(R.id.share_email_switch, 10);
        sViewsWithIds.put(R.id.share_email_desc, 11);
    }

    public ActivityZanalyticsSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 is the slot count: the eleven ids plus the root.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 12, sViewsWithIds));
    }
    private ActivityZanalyticsSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local observable field count, since nothing here is observed. The casts
        // follow the parent's parameter order, not slot order; for example, crashReport comes from
        // slot 4.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[8]
            , (TextView) bindings[7]
            , (Switch) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[11]
            , (CheckBox) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            , (Switch) bindings[2]
            , (TextView) bindings[1]
            );
        ((RelativeLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // Field initializers run after super() returns, so the all-ones start value is already
            // set and is replaced here by one pending bit before the rebind request.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                // Nothing is read or written to views, so a bind pass only marks the binding
                // clean. After that, hasPendingBindings returns false until a bit is set again.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the same lock that executeBindings uses to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int variableId , Object variable, int bindingIndex) {
        // No variable is registered, so no change can require a rebind.
        return false;
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
