/*
 * Binds a SpannableString to a single text row. setVariable with id 8 stores the text, sets bit
 * 0x1 and requests a rebind. executeBindings passes the text to TextViewAdapter.setText when that
 * bit or the full-rebind bit 0x2 is set. The divider is found through viewIds and only held as a
 * reference. With no observed fields, the local field count is 0 and onFieldChange always reports
 * false.
 */
package com.zoho.zanalytics.databinding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;

public class SingleDiagnosticInfoBindingImpl extends SingleDiagnosticInfoBinding  {

    // view ids mapped to their binding index
    public static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // The divider is the only id-mapped view, at slot 2; the text view and container fill
        // slots 1 and 0.
        viewIds.put(R.id.divider, 2);
    }

    // dirty flags
    public long mDirtyFlags = -1L;

    public SingleDiagnosticInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 covers slot indices 0 to 2.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 3, SingleDiagnosticInfoBindingImpl.viewIds));
    }
    private SingleDiagnosticInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) views[1]
                , (android.widget.RelativeLayout) views[0]
                , (android.view.View) views[2]
        );
        this.textView.setTag(null);
        this.container.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // Replaces the initial -1L with 0x2, the full-rebind bit, so the first pass binds
                // the text even when it is still null.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any set bit means a pass is pending; executeBindings resets the field to 0.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable variable is registered, so there is never a field change to act on.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false so the caller can tell this binding does not hold that
        // variable. A non-SpannableString value fails the cast with ClassCastException, while null
        // is stored and bound.
        if (8 == variableId) {
            this.mText = (SpannableString) variable;
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(8);
            requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        // localize variables for thread safety
        long dirtyFlags = 0;
        synchronized(this) {
            // Take and clear under the lock so a text set during the pass is bound on the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SpannableString text = mText;
        // 0x3 covers the text bit 0x1 and the full-rebind bit 0x2; with neither set, the text view
        // is left untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            adapters.TextViewAdapter.setText(this.textView, text);
        }
    }
}
