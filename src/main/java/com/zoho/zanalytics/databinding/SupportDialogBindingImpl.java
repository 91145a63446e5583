package com.zoho.zanalytics.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.SupportDialogModel;

public class SupportDialogBindingImpl extends SupportDialogBinding  {

    // views
    public final android.widget.LinearLayout mboundView0;
    /**
     * mboundView0, mboundView1 and mboundView2 come from binding slots 4, 6 and 8, and f() only
     * ever gives them greyColor backgrounds.
     */
    public final android.widget.LinearLayout mboundView1;
    public final android.widget.LinearLayout mboundView2;
    // listeners
    public OnClickListenerImpl firstClickListener;
    /**
     * Each listener field stays null until the first f() pass that has a non-null model; after
     * that the same object is reused and only its value is replaced.
     */
    public OnClickListenerImpl1 secondClickListener;
    public OnClickListenerImpl2 thirdClickListener;
    public OnClickListenerImpl3 fourthClickListener;

    public SupportDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The slot count of 11 covers indices 0 to 10, which the private constructor casts to
        // concrete view types; no id table is passed here.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 11, null));
    }
    private SupportDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            );
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.tertiaryButton.setTag(null);
        this.closeButton.setTag(null);
        this.titleView.setTag(null);
        this.messageView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[4];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[6];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[8];
        this.mboundView2.setTag(null);
        this.buttonContainer.setTag(null);
        this.logoView.setTag(null);
        // Stores this binding on the root view under the R.id.dataBinding key, so code that holds
        // only the root can read it back with getTag(R.id.dataBinding).
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // Replaces the all-ones field initializer with bit 0x20 alone; every mask tested
                // in f() contains 0x20, so the first pass binds listeners, colors and backgrounds
                // together.
                mDirtyFlags = 0x20L;
        }
        M();
    }

    @Override
    public boolean m() {
        // Returns true while any bit is set, from construction until f() has consumed the flags.
        // The lock is the same one every writer of mDirtyFlags takes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean I(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled, and its object is cast to SupportDialogModel; any other
        // id returns false and leaves the flags untouched.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((SupportDialogModel) object, fieldId);
        }
        return false;
    }
    // marks which model property changed
    private boolean onChangeModel(SupportDialogModel Model, int fieldId) {
        // Each known fieldId sets its own bit: 0 sets 0x1, 4 sets 0x2, 14 sets 0x4, 13 sets 0x8
        // and 6 sets 0x10; unknown ids return false. For example, fieldId 13 leaves 0x8, so on the
        // next f() only the 0x29 check passes and just the grey backgrounds are redrawn.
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
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(SupportDialogModel Model) {
        O(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in every mask in f(), so a new model, null included, rebinds all views
            // and listeners on the next pass.
            mDirtyFlags |= 0x1L;
        }
        d(9);
        super.M();
    }

    @Override
    public void f() {
        long dirtyFlags = 0;
        // The flags are read and zeroed under the lock, then applied outside it; a change that
        // arrives during the update sets fresh bits for a later pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SupportDialogModel model = mModel;
        Drawable modelBackgroundDrawable = null;
        OnClickListenerImpl2 thirdListener;
        OnClickListenerImpl3 fourthListener;
        int textColor;
        OnClickListenerImpl firstListener;
        OnClickListenerImpl1 secondListener;
        int blackColor;
        int greyColor;

        // 0x3f is the union of all six bits, and each later mask is a subset of it, so when this
        // test fails none of the view updates below run.
        if ((dirtyFlags & 0x3fL) != 0) {
            // Listeners are refreshed only for a new model or the first pass, when bit 0x1 or 0x20
            // is set. A null model leaves all four null, which removes the buttons' click
            // handlers.
            if ((dirtyFlags & 0x21L) != 0 && model != null) {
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
                fourthListener = fourthClickListener;
                if (fourthListener == null) {
                    fourthListener = new OnClickListenerImpl3();
                    fourthClickListener = fourthListener;
                }
                fourthListener.value = model;
            } else {
                firstListener = null;
                secondListener = null;
                thirdListener = null;
                fourthListener = null;
            }
            // Each getter runs only when its own bit, 0x1 or 0x20 is set. Otherwise the local
            // keeps null or 0, but the matching view check below fails too, so the view keeps its
            // earlier value.
            if ((dirtyFlags & 0x23L) != 0 && model != null) {
                modelBackgroundDrawable = model.getBackgroundDrawable();
            }
            if ((dirtyFlags & 0x25L) != 0 && model != null) {
                textColor = model.getTextColor();
            } else {
                // A null model yields color 0, which Android treats as fully transparent.
                textColor = 0;
            }
            if ((dirtyFlags & 0x29L) != 0 && model != null) {
                greyColor = model.getGreyColor();
            } else {
                greyColor = 0;
            }
            if ((dirtyFlags & 0x31L) != 0 && model != null) {
                blackColor = model.getBlackColor();
            } else {
                blackColor = 0;
            }
        } else {
            thirdListener = null;
            fourthListener = null;
            firstListener = null;
            secondListener = null;
            modelBackgroundDrawable = null;
            textColor = 0;
            blackColor = 0;
            greyColor = 0;
        }
        if ((dirtyFlags & 0x25L) != 0) {
            this.primaryButton.setTextColor(textColor);
            this.closeButton.setTextColor(textColor);
            this.titleView.setTextColor(textColor);
            this.messageView.setTextColor(textColor);
            // The logo tint is skipped when s1 is below 21, so the logo stays untinted while the
            // texts still receive textColor.
            if (ViewDataBinding.s1 >= 21) {
                this.logoView.setImageTintList(ColorStateList.valueOf(textColor));
            }
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // The wiring goes by this code, not by names: primaryButton opens the report-bug
            // screen, secondaryButton unregisters the shake listener, tertiaryButton resets the
            // shake engine, and closeButton opens the feedback screen.
            this.primaryButton.setOnClickListener(fourthListener);
            this.secondaryButton.setOnClickListener(secondListener);
            this.tertiaryButton.setOnClickListener(thirdListener);
            this.closeButton.setOnClickListener(firstListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.secondaryButton.setTextColor(blackColor);
            this.tertiaryButton.setTextColor(blackColor);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // A separate ColorDrawable is built for each layout, all from the same greyColor.
            this.mboundView0.setBackground(new android.graphics.drawable.ColorDrawable(greyColor));
            this.mboundView1.setBackground(new android.graphics.drawable.ColorDrawable(greyColor));
            this.mboundView2.setBackground(new android.graphics.drawable.ColorDrawable(greyColor));
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // A null model, or a null from getBackgroundDrawable, clears the container's
            // background.
            this.buttonContainer.setBackground(modelBackgroundDrawable);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * f() attaches a listener only after pointing value at a non-null model, and passes null
         * in place of the listener when the model is null.
         */
        public SupportDialogModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.openFeedbackScreen();
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public SupportDialogModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.unregisterShakeListener();
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        public SupportDialogModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.resetShakeEngine();
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        public SupportDialogModel value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.openReportBugScreen();
        }
    }
    // dirty flags, one bit per pending rebind reason; cleared by f()
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
