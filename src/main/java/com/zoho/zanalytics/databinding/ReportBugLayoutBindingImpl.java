/*
 * Binds a SupportModel to the annotation toolbar, giving each image button an icon and a click
 * listener that forwards to one model method. Model changes reach onFieldChange through the
 * registration made in setModel, which turns each known field id into a bit in mDirtyFlags.
 * setModel and the constructor also set bits and request a rebind. executeBindings later takes and
 * clears the bits under the lock, derives only the values whose masks are hit and pushes them to
 * the views. Listener objects are created once and re-pointed at the current model on every pass
 * that has one.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.SupportModel;

public class ReportBugLayoutBindingImpl extends ReportBugLayoutBinding {

    // view ids mapped to their binding index
    public static final SparseIntArray viewIds;
    static {
        // Maps the touch view and toolkit ids to slots 6 and 7, which the private constructor
        // casts to TouchView and FrameLayout; only these two ids are listed.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.touchview, 6);
        viewIds.put(R.id.toolkit, 7);
    }

    // values
    public OnClickListenerImpl arrowClickListener;
    /**
     * Cached listeners: each is allocated on the first pass with a non-null model, then only has
     * its model field re-pointed, so rebinds attach the same objects again.
     */
    public OnClickListenerImpl1 blurClickListener;
    public OnClickListenerImpl2 deleteClickListener;
    public OnClickListenerImpl3 scribbleClickListener;
    public OnClickListenerImpl4 brushClickListener;

    // dirty flags
    public long mDirtyFlags = -1L;

    public ReportBugLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 passed here covers indices 0 to 7, all of which the private constructor casts.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 8, ReportBugLayoutBindingImpl.viewIds));
    }
    private ReportBugLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Slot order is fixed: 0 root LinearLayout, 1 delete, 2 clear, 3 arrow, 4 blur, 5
        // scribble, 6 touch view, 7 toolkit. The 1 is the count of observed local fields, only the
        // model at id 0.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) views[3]
                , (android.widget.ImageView) views[4]
                , (android.widget.ImageView) views[5]
                , (android.widget.LinearLayout) views[0]
                , (android.widget.ImageView) views[1]
                , (android.widget.ImageView) views[2]
                , (android.widget.FrameLayout) views[7]
                , (com.zoho.zanalytics.TouchView) views[6]
        );
        this.arrowView.setTag("arrow");
        this.blurView.setTag("blur");
        this.scribbleView.setTag("scribble");
        this.rootLayout.setTag(null);
        this.deleteView.setTag("delete");
        this.clearView.setTag("delete");
        // Stores this binding on the root under R.id.dataBinding so it can later be looked up from
        // the view.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // Replaces the initial -1L with 0x20, the full-rebind bit, which every mask in
                // executeBindings includes. The first pass therefore sets every icon and listener,
                // clearing them while no model is set.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x20 from construction, means a pass is pending;
            // executeBindings zeroes the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Only local field 0, the model registered in setModel, is observed; any other id reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((SupportModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(SupportModel Model, int fieldId) {
        // Field id 0 marks the whole model with bit 0x1, which every mask includes. Ids 11, 1, 5
        // and 12 set 0x2, 0x4, 0x8 and 0x10, each refreshing a single icon. Returning true reports
        // a change; unknown ids set nothing and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable SupportModel Model) {
        // Moves the local field 0 registration to the new model so its later changes arrive in
        // onFieldChange. With null, nothing is observed.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new model rebinds all icons and listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // localize variables for thread safety
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set by a change arriving mid-pass survive
            // for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value below starts null and stays null when the model is null, so the views then
        // receive null listeners and drawables.
        SupportModel Model = mModel;
        android.graphics.drawable.Drawable brushIcon = null;
        android.graphics.drawable.Drawable arrowIcon = null;
        android.graphics.drawable.Drawable blurIcon = null;
        OnClickListenerImpl ModelSetArrowEditModeAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 ModelToggleMaskAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 ModelBlurToggleAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 ModelSetScribbleEditModeAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 ModelDeleteLastScreenshotAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable scribbleIcon = null;
        android.graphics.drawable.Drawable clearIcon = null;

        // 0x3f is the union of all six bits. With none set, nothing is computed and every apply
        // branch below is skipped as well.
        if ((dirtyFlags & 0x3fL) != 0) {
            // Mask 0x31 is full rebind 0x20, field 12 bit 0x10 and model bit 0x1.
            if ((dirtyFlags & 0x31L) != 0 && Model != null) {
                scribbleIcon = Model.activity.getResources().getDrawable(R.drawable.janalytics_ic_scribble);
            }
            // Mask 0x21 holds only the model and full-rebind bits, so listeners and the brush icon
            // change only when the model reference does. Example: flags 0x8 gives 0x8 & 0x21 = 0,
            // leaving them untouched.
            if ((dirtyFlags & 0x21L) != 0 && Model != null) {
                // Reuse the cached listener and point it at the current model, so clicks on an
                // already attached listener reach this model.
                if (arrowClickListener == null) {
                    arrowClickListener = new OnClickListenerImpl();
                }
                arrowClickListener.model = Model;
                ModelSetArrowEditModeAndroidViewViewOnClickListener = arrowClickListener;
                if (blurClickListener == null) {
                    blurClickListener = new OnClickListenerImpl1();
                }
                blurClickListener.model = Model;
                ModelBlurToggleAndroidViewViewOnClickListener = blurClickListener;
                if (deleteClickListener == null) {
                    deleteClickListener = new OnClickListenerImpl2();
                }
                deleteClickListener.model = Model;
                ModelDeleteLastScreenshotAndroidViewViewOnClickListener = deleteClickListener;
                if (scribbleClickListener == null) {
                    scribbleClickListener = new OnClickListenerImpl3();
                }
                scribbleClickListener.model = Model;
                ModelSetScribbleEditModeAndroidViewViewOnClickListener = scribbleClickListener;
                // The brush drawable loaded here is the image applied to deleteView in the 0x21
                // apply branch.
                brushIcon = Model.activity.getResources().getDrawable(R.drawable.janalytics_ic_brush);
                if (brushClickListener == null) {
                    brushClickListener = new OnClickListenerImpl4();
                }
                brushClickListener.model = Model;
                ModelToggleMaskAndroidViewViewOnClickListener = brushClickListener;
            }
            if ((dirtyFlags & 0x29L) != 0 && Model != null) {
                blurIcon = Model.activity.getResources().getDrawable(R.drawable.janalytics_ic_blur);
            }
            if ((dirtyFlags & 0x23L) != 0 && Model != null) {
                // Unlike the other icons, this drawable comes from the model itself and is re-read
                // whenever bit 0x2 is set.
                clearIcon = Model.getMaskDrawable();
            }
            if ((dirtyFlags & 0x25L) != 0 && Model != null) {
                arrowIcon = Model.activity.getResources().getDrawable(R.drawable.janalytics_ic_arrow);
            }
        }
        // The apply phase reuses the compute masks, so a view is touched only when its value was
        // just derived, or deliberately left null.
        if ((dirtyFlags & 0x21L) != 0) {
            this.arrowView.setOnClickListener(ModelSetArrowEditModeAndroidViewViewOnClickListener);
            this.blurView.setOnClickListener(ModelBlurToggleAndroidViewViewOnClickListener);
            this.scribbleView.setOnClickListener(ModelSetScribbleEditModeAndroidViewViewOnClickListener);
            this.deleteView.setOnClickListener(ModelDeleteLastScreenshotAndroidViewViewOnClickListener);
            this.deleteView.setImageDrawable(brushIcon);
            this.clearView.setOnClickListener(ModelToggleMaskAndroidViewViewOnClickListener);
        }
        // Example: flags 0x4 gives 0x4 & 0x25 = 0x4, so only arrowView gets a new drawable; the
        // blur, scribble and clear tests yield 0.
        if ((dirtyFlags & 0x25L) != 0) {
            this.arrowView.setImageDrawable(arrowIcon);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.blurView.setImageDrawable(blurIcon);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.scribbleView.setImageDrawable(scribbleIcon);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            this.clearView.setImageDrawable(clearIcon);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Set by executeBindings before the listener is attached, so onClick uses the model bound
         * on the latest pass that had one.
         */
        public SupportModel model;
        @Override
        public void onClick(android.view.View view) {
            model.setArrowEditMode();
        }
    }
    /**
     * Attached to blurView; a click calls setBlurEditMode on the bound model.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public SupportModel model;
        @Override
        public void onClick(android.view.View view) {
            model.setBlurEditMode();
        }
    }
    /**
     * Attached to deleteView; a click calls updateScreenshots on the bound model.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        public SupportModel model;
        @Override
        public void onClick(android.view.View view) {
            model.updateScreenshots();
        }
    }
    /**
     * Attached to scribbleView; a click calls setScribbleEditMode.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        public SupportModel model;
        @Override
        public void onClick(android.view.View view) {
            model.setScribbleEditMode();
        }
    }
    /**
     * Attached to clearView; a click toggles the model's mask, whose drawable clearView shows
     * after the next 0x2 rebind.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        public SupportModel model;
        @Override
        public void onClick(android.view.View view) {
            model.toggleMask();
        }
    }
}
