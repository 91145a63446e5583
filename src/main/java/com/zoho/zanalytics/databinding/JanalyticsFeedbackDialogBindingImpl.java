/*
 * Builds a JanalyticsFeedbackDialogBinding from an inflated tree. Five view ids map to slots 1 to
 * 5, and the root LinearLayout is slot 0. The constructor passes the switch, email text, feedback
 * edit text, mail detail layout and scroll view to the parent, then tags the root and requests a
 * bind. No variable is bound, so executeBindings only clears the dirty flag and onFieldChange
 * always returns false.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;

public class JanalyticsFeedbackDialogBindingImpl extends JanalyticsFeedbackDialogBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mail_detail, 1);
        sViewsWithIds.put(R.id.anoyn_switch, 2);
        sViewsWithIds.put(R.id.email, 3);
        sViewsWithIds.put(R.id.sv_feedback_text, 4);
        sViewsWithIds.put(R.id.et_janalytics_feedback, 5);
    }

    public JanalyticsFeedbackDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 is the slot count: the five ids plus the root.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 6, sViewsWithIds));
    }
    private JanalyticsFeedbackDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing here is observed. The casts follow the parent's
        // parameter order; for example, the switch comes from slot 2 and the email text from slot
        // 3.
        super(bindingComponent, root, 0
            , (Switch) bindings[2]
            , (TextView) bindings[3]
            , (EditText) bindings[5]
            , (RelativeLayout) bindings[1]
            , (ScrollView) bindings[4]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // Only the initial-bind bit is set, because there is no model bit to track.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                // With nothing to bind, the pass just clears the flag.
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
        // No variable is registered, so no field change can need a rebind.
        return false;
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
