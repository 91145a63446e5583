/*
 * Concrete binding for sentiment_layout that connects the three image buttons to SentimentModel
 * click handlers through dirty-flag rebinding. Setting the model, or a whole-object change notice
 * from it, sets bit 0x1, while invalidateAll sets 0x2. Each request schedules executeBindings,
 * which takes and clears the flags; if either bit is set, it reuses or creates one listener object
 * per button aimed at the current model. With a null model, all three buttons get a null listener.
 * Views that carry no binding expression are located by id through sViewsWithIds into fixed slots
 * of the bindings array.
 */
package com.zoho.zanalytics;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class SentimentLayoutBindingImpl extends SentimentLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 4 to 8 of the bindings array. Slots 0 to 3, the root and the
        // three image buttons, come from the binding tags, which is why those tags are cleared in
        // the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sentiment_toolbar, 4);
        sViewsWithIds.put(R.id.main_toolbar_layout, 5);
        sViewsWithIds.put(R.id.main_toolbar_title, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
        sViewsWithIds.put(R.id.sentiment_frame, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mDefaultImplOnAttachAndroidViewViewOnClickListener;
    /**
     * Listener objects are cached across rebinds and only retargeted, so a model change does not
     * allocate new listeners.
     */
    private OnClickListenerImpl1 mDefaultImplSendAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mDefaultImplOnNextAndroidViewViewOnClickListener;

    public SentimentLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count, indexes 0 through 8, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SentimentLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the model, registered at id 0 in setDefaultImpl.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.support.v7.widget.Toolbar) bindings[4]
            );
        // Clears the binding tags so the views look untagged once they have been mapped.
        this.ivAttach.setTag(null);
        this.ivNavigateNext.setTag(null);
        this.ivSend.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so a later bind() on the same view can find it.
        setRootTag(root);
        // Schedules the first binding pass, which clears every button listener until a model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces every bit, including the all-ones initial value, with
                // the invalidate-all bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set flag, model or invalidate-all, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.defaultImpl is accepted; any other id returns false and leaves the binding
        // unchanged.
        boolean variableSet = true;
        if (BR.defaultImpl == variableId) {
            setDefaultImpl((com.zoho.zanalytics.SentimentModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDefaultImpl(@Nullable com.zoho.zanalytics.SentimentModel DefaultImpl) {
        // Registers the model as local field 0 so its change notices reach onFieldChange.
        updateRegistration(0, DefaultImpl);
        this.mDefaultImpl = DefaultImpl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.defaultImpl);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model, is observed, so every other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDefaultImpl((com.zoho.zanalytics.SentimentModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDefaultImpl(com.zoho.zanalytics.SentimentModel DefaultImpl, int fieldId) {
        // Only a whole-object notice (BR._all) marks the binding dirty; single-property notices
        // return false because the layout uses only the model's methods.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are read and cleared under the lock, so a change arriving during this pass sets
        // fresh bits and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.SentimentModel defaultImpl = mDefaultImpl;

        // 0x3 covers both flags. For example, flags of 0x2 after the constructor, or 0x1 after
        // setDefaultImpl, both reach this block.
        if ((dirtyFlags & 0x3L) != 0) {
                android.view.View.OnClickListener defaultImplOnAttachAndroidViewViewOnClickListener1 = null;
                android.view.View.OnClickListener defaultImplSendAndroidViewViewOnClickListener1 = null;
                android.view.View.OnClickListener defaultImplOnNextAndroidViewViewOnClickListener1 = null;
                // For a null model, all three locals stay null and each button's listener is
                // cleared below.
                if (defaultImpl != null) {
                    // read defaultImpl::onAttach(android.view.View)
                    android.view.View.OnClickListener defaultImplOnAttachAndroidViewViewOnClickListener = (mDefaultImplOnAttachAndroidViewViewOnClickListener == null) ? null : mDefaultImplOnAttachAndroidViewViewOnClickListener;
                    OnClickListenerImpl1 defaultImplSendAndroidViewViewOnClickListener = mDefaultImplSendAndroidViewViewOnClickListener;
                    OnClickListenerImpl2 defaultImplOnNextAndroidViewViewOnClickListener = mDefaultImplOnNextAndroidViewViewOnClickListener;


                    // The listener is created once and then reused, only retargeted to the current
                    // model.
                    if (defaultImplOnAttachAndroidViewViewOnClickListener == null) {
                        mDefaultImplOnAttachAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns the listener itself here because defaultImpl is non-null.
                    defaultImplOnAttachAndroidViewViewOnClickListener1 = mDefaultImplOnAttachAndroidViewViewOnClickListener.setValue(defaultImpl);
                    // read defaultImpl::send(android.view.View)
                    if (defaultImplSendAndroidViewViewOnClickListener == null) {
                        mDefaultImplSendAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    defaultImplSendAndroidViewViewOnClickListener1 = mDefaultImplSendAndroidViewViewOnClickListener.setValue(defaultImpl);
                    // read defaultImpl::onNext(android.view.View)
                    if (defaultImplOnNextAndroidViewViewOnClickListener == null) {
                        mDefaultImplOnNextAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    }
                    defaultImplOnNextAndroidViewViewOnClickListener1 = mDefaultImplOnNextAndroidViewViewOnClickListener.setValue(defaultImpl);
                }
            this.ivAttach.setOnClickListener(defaultImplOnAttachAndroidViewViewOnClickListener1);
            this.ivNavigateNext.setOnClickListener(defaultImplOnNextAndroidViewViewOnClickListener1);
            this.ivSend.setOnClickListener(defaultImplSendAndroidViewViewOnClickListener1);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SentimentModel value;
        /**
         * Returns null when given null, so the caller can pass the result straight to
         * setOnClickListener.
         */
        public OnClickListenerImpl setValue(SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is always set before this listener is attached, because executeBindings calls
            // setValue first.
            this.value.onAttach(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SentimentModel value;
        public OnClickListenerImpl1 setValue(SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.send(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private SentimentModel value;
        public OnClickListenerImpl2 setValue(SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onNext(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): defaultImpl
        flag 1 (0x2L): null
    flag mapping end*/
}
