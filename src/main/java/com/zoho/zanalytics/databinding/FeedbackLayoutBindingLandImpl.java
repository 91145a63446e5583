/*
 * A second FeedbackLayoutBinding implementation, with the same id table, slot casts and dirty-flag
 * handling as FeedbackLayoutBindingImpl. It turns an inflated tree into the parent's typed fields,
 * tags the root with this binding and requests a bind. Model changes at slot 0 set bit 0x1, but
 * the bind pass applies nothing and only resets the flags.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.SupportModel;
import com.zoho.zanalytics.ZAnalyticsSwitch;

public class FeedbackLayoutBindingLandImpl extends FeedbackLayoutBinding {

    /**
     * Maps the 18 named views to slots 1 to 18. The root LinearLayout takes slot 0 without an
     * entry.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.email_id_spinner, 1);
        sViewsWithIds.put(R.id.email_id_divider, 2);
        sViewsWithIds.put(R.id.feedback_layout, 3);
        sViewsWithIds.put(R.id.feedback_scroll_view, 4);
        sViewsWithIds.put(R.id.feedback, 5);
        sViewsWithIds.put(R.id.recycler_view_layout, 6);
        sViewsWithIds.put(R.id.attachments_title, 7);
        sViewsWithIds.put(R.id.recycler_view, 8);
        sViewsWithIds.put(R.id.diagnostic_divider, 9);
        sViewsWithIds.put(R.id.diagnostic_view, 10);
        sViewsWithIds.put(R.id.diagnostic_text, 11);
        sViewsWithIds.put(R.id.include_diagnostic, 12);
        sViewsWithIds.put(R.id.diagnostic_action, 13);
        sViewsWithIds.put(R.id.logcat_divider, 14);
        sViewsWithIds.put(R.id.logcat_view, 15);
        sViewsWithIds.put(R.id.logcat_text, 16);
        sViewsWithIds.put(R.id.include_logcat, 17);
        sViewsWithIds.put(R.id.logcat_info, 18);
    }

    public FeedbackLayoutBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        // The slot count of 19 must exceed the largest slot number in the table.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 19, sViewsWithIds));
    }
    private FeedbackLayoutBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts run in the parent's parameter order. For example, emailIdSpinner is slot 1 and
        // recyclerView is slot 8. One observed local field, the model slot, is declared.
        super(bindingComponent, root, 1
            , (TextView) bindings[7]
            , (TextView) bindings[13]
            , (View) bindings[9]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[10]
            , (View) bindings[2]
            , (Spinner) bindings[1]
            , (EditText) bindings[5]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[3]
            , (ScrollView) bindings[4]
            , (ZAnalyticsSwitch) bindings[12]
            , (ZAnalyticsSwitch) bindings[17]
            , (View) bindings[14]
            , (TextView) bindings[18]
            , (TextView) bindings[16]
            , (LinearLayout) bindings[15]
            , (RecyclerView) bindings[8]
            , (LinearLayout) bindings[6]
            );
        // Only the root's tag is cleared here, after its slot has been read into rootLayout.
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // The pending first bind is marked with bit 0x2, overwriting the all-ones initializer
            // value.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                // With no bound expressions, the pass just leaves the binding clean.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from the initial bind or from a model change, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int variableId, Object variable, int fieldId) {
        switch (variableId) {
        case 0 :
            // Routes changes from the registered slot 0 to onChangeModel; other ids return false.
            return onChangeModel((SupportModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(SupportModel Model, int fieldId) {
        // field id 0 stands for any change of the model
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 records the model change for hasPendingBindings, though the bind
                    // pass reads nothing from the model.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
