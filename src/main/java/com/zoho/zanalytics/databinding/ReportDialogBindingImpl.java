/*
 * Binds a ReportDialogModel to a dialog with a title and three buttons. The model supplies the
 * container background, title colour, button text colour and the three click actions. A model
 * arrives through setVariable with id 9 or through setModel, which observes it as local field 0.
 * Its field changes set bits in mDirtyFlags through onChangeModel, and executeBindings consumes
 * those bits to recompute and apply only the affected values. invalidateAll forces a full pass
 * through the 0x10 bit.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.ReportDialogModel;

public class ReportDialogBindingImpl extends ReportDialogBinding {

    // values
    public OnClickListenerImpl primaryClickListener;
    /**
     * Lazily created on the first pass with a model, then only re-pointed, so each button keeps
     * one listener object.
     */
    public OnClickListenerImpl1 secondaryClickListener;
    public OnClickListenerImpl2 tertiaryClickListener;

    // dirty flags
    public long mDirtyFlags = -1L;

    public ReportDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 covers slot indices 0 to 4, the highest index the private constructor casts.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 5, null));
    }
    private ReportDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Slots: 0 button container, 1 title, 2 tertiary, 3 primary, 4 secondary. The 1 is the
        // single observed local field, the model.
        super(bindingComponent, root, 1
                , (android.widget.Button) views[3]
                , (android.widget.Button) views[4]
                , (android.widget.Button) views[2]
                , (android.widget.TextView) views[1]
                , (android.widget.LinearLayout) views[0]
        );
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.tertiaryButton.setTag(null);
        this.titleView.setTag(null);
        this.buttonContainer.setTag(null);
        // Stores this binding on the root under R.id.dataBinding so it can be looked up from the
        // view.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // 0x10 is the full-rebind bit and is in every mask, so the first pass sets all
                // colours, the background and all listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is pending; executeBindings resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting rather than OR-ing loses no pending work, because 0x10 already
                // selects every branch of executeBindings.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 9 is accepted, routed through setModel. Any other id returns false and
        // changes nothing; a non-ReportDialogModel value fails the cast with ClassCastException.
        if (9 == variableId) {
            setModel((ReportDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Only the model registered at local id 0 is observed; other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((ReportDialogModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(ReportDialogModel Model, int fieldId) {
        // Field id 0 sets the whole-model bit 0x1. Ids 4, 14 and 6 set 0x2, 0x4 and 0x8:
        // background, title colour and button colour respectively. Unknown ids return false and
        // mark nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable ReportDialogModel Model) {
        // Moves observation of local field 0 to the new model, or to nothing when it is null.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 is in every mask, so a new model recomputes all bound values.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // localize variables for thread safety
        long dirtyFlags = 0;
        synchronized(this) {
            // Take and clear under the lock so bits set during this pass are kept for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReportDialogModel Model = mModel;
        // Colours default to 0 and remain 0 for a null model; as an ARGB int, 0 is fully
        // transparent.
        int secondaryTextColorInt = 0;
        int primaryTextColorInt = 0;
        android.graphics.drawable.Drawable backgroundColorDrawable = null;
        OnClickListenerImpl1 ModelDisableScreenshotFeedbackAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 ModelShareScreenshotAndroidViewViewOnClickListener = null;
        OnClickListenerImpl ModelLaunchReportAndroidViewViewOnClickListener = null;

        // 0x1f is the union of all five bits; when none is set, nothing is computed and no apply
        // branch runs.
        if ((dirtyFlags & 0x1fL) != 0) {
            // Mask 0x13 is full rebind, field 4 bit 0x2 and the model bit.
            if ((dirtyFlags & 0x13L) != 0 && Model != null) {
                backgroundColorDrawable = Model.getBackgroundDrawable();
            }
            if ((dirtyFlags & 0x15L) != 0 && Model != null) {
                primaryTextColorInt = Model.getPrimaryTextColor();
            }
            if ((dirtyFlags & 0x19L) != 0 && Model != null) {
                secondaryTextColorInt = Model.getSecondaryTextColor();
            }
            // 0x11 holds only the model and full-rebind bits, so listeners are refreshed only when
            // the model reference changes.
            if ((dirtyFlags & 0x11L) != 0 && Model != null) {
                // Reuse the cached listener and aim it at the current model.
                if (primaryClickListener == null) {
                    primaryClickListener = new OnClickListenerImpl();
                }
                primaryClickListener.model = Model;
                ModelLaunchReportAndroidViewViewOnClickListener = primaryClickListener;
                if (secondaryClickListener == null) {
                    secondaryClickListener = new OnClickListenerImpl1();
                }
                secondaryClickListener.model = Model;
                ModelDisableScreenshotFeedbackAndroidViewViewOnClickListener = secondaryClickListener;
                if (tertiaryClickListener == null) {
                    tertiaryClickListener = new OnClickListenerImpl2();
                }
                tertiaryClickListener.model = Model;
                ModelShareScreenshotAndroidViewViewOnClickListener = tertiaryClickListener;
            }
        }
        // With a null model all three buttons get a null listener, so clicks do nothing.
        if ((dirtyFlags & 0x11L) != 0) {
            this.primaryButton.setOnClickListener(ModelLaunchReportAndroidViewViewOnClickListener);
            this.secondaryButton.setOnClickListener(ModelDisableScreenshotFeedbackAndroidViewViewOnClickListener);
            this.tertiaryButton.setOnClickListener(ModelShareScreenshotAndroidViewViewOnClickListener);
        }
        // All three buttons take the secondary colour. Example: flags 0x8 gives 0x8 & 0x19 = 0x8,
        // so the buttons are recoloured while the 0x15 and 0x13 tests yield 0.
        if ((dirtyFlags & 0x19L) != 0) {
            this.primaryButton.setTextColor(secondaryTextColorInt);
            this.secondaryButton.setTextColor(secondaryTextColorInt);
            this.tertiaryButton.setTextColor(secondaryTextColorInt);
        }
        // Mask 0x15 fires for field 14, bit 0x4, recolouring only the title.
        if ((dirtyFlags & 0x15L) != 0) {
            this.titleView.setTextColor(primaryTextColorInt);
        }
        // Mask 0x13 fires for field 4, bit 0x2, replacing only the container background.
        if ((dirtyFlags & 0x13L) != 0) {
            this.buttonContainer.setBackground(backgroundColorDrawable);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Set by executeBindings before the listener is attached to the primary button; a click
         * calls launchReport.
         */
        public ReportDialogModel model;
        @Override
        public void onClick(android.view.View view) {
            model.launchReport();
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Attached to the secondary button; a click calls disableScreenshotFeedback.
         */
        public ReportDialogModel model;
        @Override
        public void onClick(android.view.View view) {
            model.disableScreenshotFeedback();
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        /**
         * Attached to the tertiary button; a click calls shareScreenshot.
         */
        public ReportDialogModel model;
        @Override
        public void onClick(android.view.View view) {
            model.shareScreenshot();
        }
    }
}
