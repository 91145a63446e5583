/*
 * Binds the email confirmation prompt to a SupportModel. setModel stores the model and sets dirty
 * bit 0x1, and the constructor sets bit 0x2 for the first pass. When either bit is set,
 * executeBindings wires the positive button to onEmailConfirmed and the negative button to
 * onEmailRejected. The two listener objects are cached in fields and reused, with only their model
 * reference swapped. Every access to mDirtyFlags is synchronized on the instance.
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

public class EmailPromptDialogForSwitchBindingImpl extends EmailPromptDialogForSwitchBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the prompt text is looked up by id, at slot 3. The root layout (slot 0) and the two
        // buttons (slots 1 and 2) are cast by the constructor without entries.
        sViewsWithIds.put(R.id.email_prompt_text, 3);
    }
    // listeners
    public OnClickListenerImpl emailConfirmedListener;
    /**
     * These listeners are created lazily on the first pass that has a model, then kept, so
     * rebinding allocates nothing new.
     */
    public OnClickListenerImpl1 emailRejectedListener;

    public EmailPromptDialogForSwitchBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 4, sViewsWithIds));
    }
    private EmailPromptDialogForSwitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which is the model slot. negativeButton
        // comes from slot 1 and positiveButton from slot 2, in the parent's parameter order.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (TextView) bindings[3]
            , (Button) bindings[2]
            , (Button) bindings[1]
            );
        this.dialogLayout.setTag(null);
        this.negativeButton.setTag(null);
        this.positiveButton.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // Setting bit 0x2 guarantees the first executeBindings runs the wiring branch even
            // without a model. The all-ones field initializer has already run and is overwritten
            // here.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot-and-clear under the lock means a model change arriving mid-pass raises a
            // new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SupportModel model = this.model;
        OnClickListenerImpl1 modelOnEmailRejectedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl modelOnEmailConfirmedAndroidViewViewOnClickListener = null;

        // Example: with the flags at 1 after setModel, 1 & 3 is non-zero and the model is
        // non-null, so both cached listeners get this model. With a null model both stay null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    // read model::onEmailConfirmed
                    modelOnEmailConfirmedAndroidViewViewOnClickListener = emailConfirmedListener;
                    if (modelOnEmailConfirmedAndroidViewViewOnClickListener == null) {
                        modelOnEmailConfirmedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        emailConfirmedListener = modelOnEmailConfirmedAndroidViewViewOnClickListener;
                    }
                    // Only the target model changes. A listener already on a button keeps working
                    // with the new model.
                    modelOnEmailConfirmedAndroidViewViewOnClickListener.value = model;
                    // read model::onEmailRejected
                    modelOnEmailRejectedAndroidViewViewOnClickListener = emailRejectedListener;
                    if (modelOnEmailRejectedAndroidViewViewOnClickListener == null) {
                        modelOnEmailRejectedAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                        emailRejectedListener = modelOnEmailRejectedAndroidViewViewOnClickListener;
                    }
                    modelOnEmailRejectedAndroidViewViewOnClickListener.value = model;
                }
        }
        // Also runs with a null model, which clears both buttons' click listeners.
        if ((dirtyFlags & 0x3L) != 0) {
            this.negativeButton.setOnClickListener(modelOnEmailRejectedAndroidViewViewOnClickListener);
            this.positiveButton.setOnClickListener(modelOnEmailConfirmedAndroidViewViewOnClickListener);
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
        // Only variable id 0, the slot registered by setModel, is handled here.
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
                    // Marks the model bit so the next pass reassigns listeners to the current
                    // model.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(SupportModel Model) {
        // Slot 0 is registered before the field changes, so later changes in this model arrive
        // through onFieldChange.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        // Called after the field and flag are updated, so the scheduled pass sees the new model.
        requestRebind();
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public SupportModel value;
        @Override
        public void onClick(android.view.View view) {
            // Calls the model stored by executeBindings. The clicked view is not passed on.
            value.onEmailConfirmed(); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public SupportModel value;
        @Override
        public void onClick(android.view.View view) {
            // Calls the model's reject action, ignoring the view.
            value.onEmailRejected(); 
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
