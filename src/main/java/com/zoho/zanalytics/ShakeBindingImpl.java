/*
 * Binds the shake-feedback editing screen's views to a DefaultFeedbackModel held in the
 * ShakeBinding superclass. The public constructor maps the inflated layout into a 25-slot array
 * and passes the slots to the superclass as typed views. It then calls invalidateAll, so the first
 * executeBindings pass fills every view. Afterwards setDefaultImpl and invalidateAll only set bits
 * in mDirtyFlags and ask for a rebind. executeBindings takes and clears those bits under the
 * object lock, reads drawables from the model, and wires six reusable click listeners that forward
 * taps to the model's onSend, onBlur, onScribble, onNext, onArrow and onBack methods.
 */
package com.zoho.zanalytics;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ShakeBindingImpl extends ShakeBinding  {

    /**
     * No included layouts, so mapBindings receives null for this argument.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array built by mapBindings; the private constructor
     * casts each slot to its view type. For example anoyn_switch goes to slot 13, and bindings[13]
     * becomes the Switch passed to the superclass. Slots 0 to 8 do not appear in this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_activity_card_face, 9);
        sViewsWithIds.put(R.id.civ_touchview, 10);
        sViewsWithIds.put(R.id.main_activity_card_back, 11);
        sViewsWithIds.put(R.id.mail_detail, 12);
        sViewsWithIds.put(R.id.anoyn_switch, 13);
        sViewsWithIds.put(R.id.email, 14);
        sViewsWithIds.put(R.id.sv_feedback_text, 15);
        sViewsWithIds.put(R.id.et_feedback, 16);
        sViewsWithIds.put(R.id.hellofab, 17);
        sViewsWithIds.put(R.id.ll_undo, 18);
        sViewsWithIds.put(R.id.iv_undo, 19);
        sViewsWithIds.put(R.id.ll_redo, 20);
        sViewsWithIds.put(R.id.iv_redo, 21);
        sViewsWithIds.put(R.id.iv_send, 22);
        sViewsWithIds.put(R.id.iv_next, 23);
        sViewsWithIds.put(R.id.iv_back, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    // variables
    private OnClickListenerImpl mDefaultImplOnSendAndroidViewViewOnClickListener;
    /**
     * Six cached listeners, one per model handler. Each is created on the first pass that has a
     * non-null model and is reused afterwards, with only its model reference replaced by setValue.
     */
    private OnClickListenerImpl1 mDefaultImplOnBlurAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mDefaultImplOnScribbleAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mDefaultImplOnNextAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mDefaultImplOnArrowAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mDefaultImplOnBackAndroidViewViewOnClickListener;
    /**
     * Bit 0x1 means the model changed and bit 0x2 means everything must be rebound. Starting at -1
     * sets every bit, so hasPendingBindings reports true until the first pass; invalidateAll in
     * the constructor then narrows the value to 0x2.
     */
    private long mDirtyFlags = -1L;

    /**
     * 25 is the slot count, covering indices 0 to 24 that the private constructor reads.
     */
    public ShakeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ShakeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Switch) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.zoho.zanalytics.TouchView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[16]
            , (android.widget.FrameLayout) bindings[0]
            , (com.zoho.zanalytics.JpFab) bindings[17]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ScrollView) bindings[15]
            );
        // The three tool buttons get fixed string tags, while the other bound views have their
        // tags set to null. setRootTag then ties the root view to this binding.
        this.bArrow.setTag("arrow");
        this.bBlur.setTag("blur");
        this.bScribble.setTag("scribble");
        this.flParent.setTag(null);
        this.llBack.setTag(null);
        this.llNext.setTag(null);
        this.llSend.setTag(null);
        this.mainActivityRoot.setTag(null);
        // Slot 2 is not handed to the superclass, so this class keeps it itself; executeBindings
        // gives it the model's fab background.
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so views get their state without
        // waiting for setDefaultImpl.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns 0x2 rather than OR-ing it in, so a pending 0x1 bit is overwritten.
        // executeBindings tests both bits with the same 0x3 mask, so the model is still read.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the writers use; any non-zero bit means
        // executeBindings still has work to do.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the defaultImpl variable is recognised, and any other id returns false and changes
        // nothing. A value of another type fails the cast with ClassCastException.
        if (BR.defaultImpl == variableId) {
            setDefaultImpl((com.zoho.zanalytics.DefaultFeedbackModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDefaultImpl(@Nullable com.zoho.zanalytics.DefaultFeedbackModel DefaultImpl) {
        // mDefaultImpl is inherited from ShakeBinding. A null model is accepted, and the next pass
        // then clears the listeners and drawables.
        this.mDefaultImpl = DefaultImpl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that defaultImpl changed, then schedules a pass to apply
        // the new model to the views.
        notifyPropertyChanged(BR.defaultImpl);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change inside the model never marks this
        // binding dirty; only another setDefaultImpl call refreshes the views.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step. A setDefaultImpl that arrives during this
        // pass therefore sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the model once into a local, so the whole pass uses one instance even if
        // setDefaultImpl runs meanwhile.
        com.zoho.zanalytics.DefaultFeedbackModel defaultImpl = mDefaultImpl;
        // Every drawable and listener starts as null and stays null when the model is null. In
        // that case the views below lose their images, backgrounds and click handlers.
        android.graphics.drawable.Drawable androidXDatabindingViewDataBindingSafeUnboxDefaultImplArrowIcon = null;
        android.graphics.drawable.Drawable androidXDatabindingViewDataBindingSafeUnboxDefaultImplBlurIcon = null;
        android.graphics.drawable.Drawable androidXDatabindingViewDataBindingSafeUnboxDefaultImplBackgroundRes = null;
        android.graphics.drawable.Drawable androidXDatabindingViewDataBindingSafeUnboxDefaultImplScribbleIcon = null;
        com.zoho.zanalytics.ShakeBindingImpl.OnClickListenerImpl5 defaultImplOnBackAndroidViewViewOnClickListener = null;
        com.zoho.zanalytics.ShakeBindingImpl.OnClickListenerImpl3 defaultImplOnNextAndroidViewViewOnClickListener = null;
        com.zoho.zanalytics.ShakeBindingImpl.OnClickListenerImpl4 defaultImplOnArrowAndroidViewViewOnClickListener = null;
        com.zoho.zanalytics.ShakeBindingImpl.OnClickListenerImpl2 defaultImplOnScribbleAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable androidXDatabindingViewDataBindingSafeUnboxDefaultImplFabBg = null;
        com.zoho.zanalytics.ShakeBindingImpl.OnClickListenerImpl defaultImplOnSendAndroidViewViewOnClickListener = null;
        com.zoho.zanalytics.ShakeBindingImpl.OnClickListenerImpl1 defaultImplOnBlurAndroidViewViewOnClickListener = null;

        // Mask 0x3 covers both the model bit and the rebind-all bit, so either cause reloads every
        // value.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a non-null model each getter runs once per pass; with a null model the
                // whole block is skipped.
                if (defaultImpl != null) {
                    // read defaultImpl.arrowIcon
                    androidXDatabindingViewDataBindingSafeUnboxDefaultImplArrowIcon = defaultImpl.getArrowIcon();
                    // read defaultImpl.blurIcon
                    androidXDatabindingViewDataBindingSafeUnboxDefaultImplBlurIcon = defaultImpl.getBlurIcon();
                    // read defaultImpl.backgroundRes
                    androidXDatabindingViewDataBindingSafeUnboxDefaultImplBackgroundRes = defaultImpl.getBackgroundRes();
                    // read defaultImpl.scribbleIcon
                    androidXDatabindingViewDataBindingSafeUnboxDefaultImplScribbleIcon = defaultImpl.getScribbleIcon();
                    // read defaultImpl.fabBg
                    androidXDatabindingViewDataBindingSafeUnboxDefaultImplFabBg = defaultImpl.getFabBg();

                        // Each listener is allocated only once. setValue stores the current model
                        // and returns the listener itself, or null for a null model.
                        if(mDefaultImplOnBackAndroidViewViewOnClickListener == null)
                        {
                            mDefaultImplOnBackAndroidViewViewOnClickListener = new OnClickListenerImpl5();

                        }
                    defaultImplOnBackAndroidViewViewOnClickListener = mDefaultImplOnBackAndroidViewViewOnClickListener.setValue(defaultImpl);

                        if(mDefaultImplOnNextAndroidViewViewOnClickListener == null)
                        {
                            mDefaultImplOnNextAndroidViewViewOnClickListener = new OnClickListenerImpl3();

                        }
                    defaultImplOnNextAndroidViewViewOnClickListener = mDefaultImplOnNextAndroidViewViewOnClickListener.setValue(defaultImpl);

                        if(mDefaultImplOnArrowAndroidViewViewOnClickListener == null)
                        {
                            mDefaultImplOnArrowAndroidViewViewOnClickListener = new OnClickListenerImpl4();

                        }
                    defaultImplOnArrowAndroidViewViewOnClickListener = mDefaultImplOnArrowAndroidViewViewOnClickListener.setValue(defaultImpl);

                        if(mDefaultImplOnScribbleAndroidViewViewOnClickListener == null)
                        {
                            mDefaultImplOnScribbleAndroidViewViewOnClickListener = new OnClickListenerImpl2();

                        }
                    defaultImplOnScribbleAndroidViewViewOnClickListener = mDefaultImplOnScribbleAndroidViewViewOnClickListener.setValue(defaultImpl);

                        if(mDefaultImplOnSendAndroidViewViewOnClickListener == null)
                        {
                            mDefaultImplOnSendAndroidViewViewOnClickListener = new OnClickListenerImpl();

                        }
                    defaultImplOnSendAndroidViewViewOnClickListener = mDefaultImplOnSendAndroidViewViewOnClickListener.setValue(defaultImpl);

                        if(mDefaultImplOnBlurAndroidViewViewOnClickListener == null)
                        {
                            mDefaultImplOnBlurAndroidViewViewOnClickListener = new OnClickListenerImpl1();

                        }
                    defaultImplOnBlurAndroidViewViewOnClickListener = mDefaultImplOnBlurAndroidViewViewOnClickListener.setValue(defaultImpl);
                }
        }
        // Uses the same mask as the read block, so views update exactly when values were read. The
        // setters run even when the values are null.
        if ((dirtyFlags & 0x3L) != 0) {

                this.bArrow.setOnClickListener(defaultImplOnArrowAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bArrow, androidXDatabindingViewDataBindingSafeUnboxDefaultImplArrowIcon);
            this.bBlur.setOnClickListener(defaultImplOnBlurAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bBlur, androidXDatabindingViewDataBindingSafeUnboxDefaultImplBlurIcon);
            this.bScribble.setOnClickListener(defaultImplOnScribbleAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bScribble, androidXDatabindingViewDataBindingSafeUnboxDefaultImplScribbleIcon);
            this.llBack.setOnClickListener(defaultImplOnBackAndroidViewViewOnClickListener);
            this.llNext.setOnClickListener(defaultImplOnNextAndroidViewViewOnClickListener);
            this.llSend.setOnClickListener(defaultImplOnSendAndroidViewViewOnClickListener);
            // The root card gets the model's background drawable, and the slot-2 layout held only
            // by this class gets the fab background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mainActivityRoot, androidXDatabindingViewDataBindingSafeUnboxDefaultImplBackgroundRes);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, androidXDatabindingViewDataBindingSafeUnboxDefaultImplFabBg);
        }
    }
    // callback impls
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Model the listener forwards to; it is replaced by setValue on every pass that has a
         * non-null model.
         */
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            // Returning null for a null model lets the caller install no listener at all, so the
            // view has no click handler rather than one holding a null model.
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            // Uses whatever model the latest pass stored. A tap after setDefaultImpl but before
            // the next pass still reaches the previous model.
            this.value.onSend(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to the model's onBlur.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBlur(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to onScribble.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onScribble(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to onNext.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl3 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onNext(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to onArrow.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl4 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onArrow(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to onBack.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl5 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBack(arg0); 
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): defaultImpl
        flag 1 (0x2L): null
    flag mapping end*/
}
