/*
 * Binds the send-email prompt to a SupportModel. setModel stores the model and sets dirty bit 0x1,
 * and the constructor sets bit 0x2 for the first pass. When either bit is set, executeBindings
 * points the send button at the model's onSubmitClick and the cancel button at
 * retryEmailSelection. Two cached listener objects are reused across passes; only their target
 * model changes. All reads and writes of mDirtyFlags happen under the instance lock.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.SupportModel;

public class EmailPromptDialogForSendBindingImpl extends EmailPromptDialogForSendBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the prompt text has an entry (slot 3). The constructor casts slots 0 to 2, the root
        // layout and the two buttons, without entries here.
        sViewsWithIds.put(R.id.email_prompt_text, 3);
    }
    // listeners
    public OnClickListenerImpl onSubmitClickListener;
    /**
     * These listeners are created on the first bind with a model and kept afterwards, so later
     * passes reuse the same objects.
     */
    public OnClickListenerImpl1 retryEmailSelectionListener;

    public EmailPromptDialogForSendBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 4, sViewsWithIds));
    }
    private EmailPromptDialogForSendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local observable field count, matching the single model slot that
        // onFieldChange handles. Note that sendButton takes slot 1 and cancelButton takes slot 2.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (TextView) bindings[3]
            , (Button) bindings[2]
            , (Button) bindings[1]
            );
        this.dialogLayout.setTag(null);
        this.cancelButton.setTag(null);
        this.sendButton.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // Bit 0x2 marks the initial bind. It is what makes the first executeBindings run the
            // listener assignment even before any setModel call.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step. A setModel during the rest of the
            // pass therefore sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SupportModel model = this.model;
        OnClickListenerImpl1 modelRetryEmailSelectionAndroidViewViewOnClickListener = null;
        OnClickListenerImpl modelOnSubmitClickAndroidViewViewOnClickListener = null;

        // Example: after construction the flags are 2, and 2 & 3 is non-zero. With the model still
        // null, both listeners stay null. After setModel the flags become 1 and both listeners are
        // filled with the model.
        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    // read model::onSubmitClick
                    modelOnSubmitClickAndroidViewViewOnClickListener = onSubmitClickListener;
                    if (modelOnSubmitClickAndroidViewViewOnClickListener == null) {
                        modelOnSubmitClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        onSubmitClickListener = modelOnSubmitClickAndroidViewViewOnClickListener;
                    }
                    // Reassigning value instead of building a new listener keeps the same listener
                    // instance on the button when the model changes.
                    modelOnSubmitClickAndroidViewViewOnClickListener.value = model;
                    // read model::retryEmailSelection
                    modelRetryEmailSelectionAndroidViewViewOnClickListener = retryEmailSelectionListener;
                    if (modelRetryEmailSelectionAndroidViewViewOnClickListener == null) {
                        modelRetryEmailSelectionAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                        retryEmailSelectionListener = modelRetryEmailSelectionAndroidViewViewOnClickListener;
                    }
                    modelRetryEmailSelectionAndroidViewViewOnClickListener.value = model;
                }
        }
        // Runs whenever 0x1 or 0x2 is set, including when model is null. In that case both buttons
        // lose their click listeners.
        if ((dirtyFlags & 0x3L) != 0) {
            this.cancelButton.setOnClickListener(modelRetryEmailSelectionAndroidViewViewOnClickListener);
            this.sendButton.setOnClickListener(modelOnSubmitClickAndroidViewViewOnClickListener);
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
    public boolean onFieldChange(int variableId, Object variable, int fieldId) {
        // Variable id 0 is the slot that setModel registers through updateRegistration; any other
        // id is ignored.
        switch (variableId) {
        case 0 :
            return onChangeModel((SupportModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(SupportModel Model, int fieldId) {
        // field id 0 stands for any change of the model
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 makes hasPendingBindings true until the next pass reapplies the
                    // listeners.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(SupportModel Model) {
        // Registering slot 0 routes later changes of this model to onFieldChange with variableId
        // 0. It is done before the field is replaced.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            // The model is stored before the bit is set, so the pass that follows reads the new
            // model.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        // The rebind is requested last, after the field, flag and property notification are all
        // updated.
        requestRebind();
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public SupportModel value;
        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to the model assigned in executeBindings. That model is
            // set before this listener is attached to a button.
            value.onSubmitClick(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public SupportModel value;
        @Override
        public void onClick(android.view.View view) {
            // Ignores the clicked view and calls the model's retry action.
            value.retryEmailSelection(); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
