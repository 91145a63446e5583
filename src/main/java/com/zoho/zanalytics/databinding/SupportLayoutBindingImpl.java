package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.SupportModel;

public class SupportLayoutBindingImpl extends SupportLayoutBinding  {

    /**
     * Maps view ids to the binding-array slots that the constructor casts. For example,
     * R.id.sentiment_toolbar goes to slot 4, which becomes the Toolbar passed as sentimentToolbar;
     * slots 0 to 3 are not listed here.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.sentiment_toolbar, 4);
        sViewsWithIds.put(R.id.main_toolbar_layout, 5);
        sViewsWithIds.put(R.id.main_toolbar_title, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
        sViewsWithIds.put(R.id.sentiment_frame, 8);
    }
    // listeners
    public OnClickListenerImpl firstClickListener;
    public OnClickListenerImpl1 secondClickListener;
    public OnClickListenerImpl2 thirdClickListener;

    public SupportLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots cover indices 0 to 8, every index cast below.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 9, sViewsWithIds));
    }
    private SupportLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        this.sentimentNegative.setTag(null);
        this.sentimentNeutral.setTag(null);
        this.sentimentPositive.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // 0x2 lies within the 0x3 mask that f() tests, so the first pass sets the icons'
                // listeners even before any model exists; with mModel still null, all three are
                // set to null.
                mDirtyFlags = 0x2L;
        }
        M();
    }

    @Override
    public boolean m() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean I(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled, cast to SupportModel; other ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((SupportModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(SupportModel Model, int fieldId) {
        // Only fieldId 0 marks the binding dirty; other property ids return false and leave the
        // listeners as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(SupportModel Model) {
        O(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Setting 0x1 even for a null Model makes the next f() clear all three click handlers.
            mDirtyFlags |= 0x1L;
        }
        d(7);
        super.M();
    }

    @Override
    public void f() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change during the update is kept for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SupportModel model = mModel;
        OnClickListenerImpl2 thirdListener = null;
        long modelDirty = dirtyFlags & 0x3L;
        OnClickListenerImpl1 secondListener;
        OnClickListenerImpl firstListener;

        // No finer bits exist here, so a change to either bit refreshes all three listeners
        // together.
        if (modelDirty != 0 && model != null) {
            firstListener = firstClickListener;
            if (firstListener == null) {
                firstListener = new OnClickListenerImpl();
                firstClickListener = firstListener;
            }
            firstListener.value = model;
            secondListener = secondClickListener;
            if (secondListener == null) {
                secondListener = new OnClickListenerImpl1();
                secondClickListener = secondListener;
            }
            secondListener.value = model;
            thirdListener = thirdClickListener;
            if (thirdListener == null) {
                thirdListener = new OnClickListenerImpl2();
                thirdClickListener = thirdListener;
            }
            thirdListener.value = model;
        } else {
            // thirdListener needs no reset here, since it starts as null.
            firstListener = null;
            secondListener = null;
        }

        if (modelDirty != 0) {
            // Negative opens the image picker, neutral captures a screenshot, and positive calls
            // onSubmitClick.
            this.sentimentNegative.setOnClickListener(thirdListener);
            this.sentimentNeutral.setOnClickListener(firstListener);
            this.sentimentPositive.setOnClickListener(secondListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public SupportModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.captureScreenshot();
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public SupportModel value;
        @Override
        public void onClick(android.view.View arg0) {
            // Unlike the other two handlers, this one passes the clicked view on to the model.
            this.value.onSubmitClick(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        public SupportModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.openImagePicker();
        }
    }
    // dirty flags, one bit per pending rebind reason; cleared by f()
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
