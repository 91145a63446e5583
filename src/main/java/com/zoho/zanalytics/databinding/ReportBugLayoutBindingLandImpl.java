/*
 * Binds a SupportModel to the annotation toolbar with the same view slots, dirty bits, masks and
 * listener forwarding as ReportBugLayoutBindingImpl. setModel and observed field changes set bits
 * in mDirtyFlags and schedule a rebind. executeBindings then consumes the bits, computes icons and
 * listeners only for the masks they hit, and applies them. The five listener objects are shared
 * across passes, with only their model field re-pointed.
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

public class ReportBugLayoutBindingLandImpl extends ReportBugLayoutBinding {

    // view ids mapped to their binding index
    public static final SparseIntArray viewIds;
    static {
        // Only the touch view and toolkit ids are listed, at slots 6 and 7; they match the
        // TouchView and FrameLayout casts in the private constructor.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.touchview, 6);
        viewIds.put(R.id.toolkit, 7);
    }

    // values
    public OnClickListenerImpl arrowClickListener;
    /**
     * Created lazily on a pass with a non-null model and kept afterwards, so each rebind reuses
     * one object per button.
     */
    public OnClickListenerImpl1 blurClickListener;
    public OnClickListenerImpl2 deleteClickListener;
    public OnClickListenerImpl3 scribbleClickListener;
    public OnClickListenerImpl4 brushClickListener;

    // dirty flags
    public long mDirtyFlags = -1L;

    public ReportBugLayoutBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 covers slot indices 0 to 7, the highest being the toolkit at 7.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 8, ReportBugLayoutBindingLandImpl.viewIds));
    }
    private ReportBugLayoutBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Cast order must match the layout slots: 0 root LinearLayout, 1 delete, 2 clear, 3 arrow,
        // 4 blur, 5 scribble, 6 touch view, 7 toolkit. The 1 is the single observed local field,
        // the model.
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
        // Lets code holding only the root view retrieve this binding through the R.id.dataBinding
        // tag.
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // 0x20 is in every mask used by executeBindings, so the first pass applies all
                // icons and listeners even before a model is set.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set; only executeBindings clears the field back to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // The model registered by setModel is the only observed field, at local id 0; anything
        // else is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((SupportModel) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(SupportModel Model, int fieldId) {
        // Each recognised field id sets its own bit, and unrecognised ids return false without
        // marking anything dirty. Example: id 12 sets 0x10, and 0x10 & 0x31 = 0x10, so the next
        // pass reloads only the scribble icon.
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
        // Re-targets observation of local field 0 to the new model, or to nothing when it is null,
        // before the reference is stored.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Setting 0x1, which every mask includes, makes the next pass recompute everything for
            // the new model.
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
            // Read and zero in one locked step; a change landing during the pass sets new bits
            // that the next pass will see.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null model every local below stays null, so each dirty view gets its listener and
        // image cleared.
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

        // Skips all computing when no bit is set; the apply branches below then also find nothing
        // to do.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0 && Model != null) {
                scribbleIcon = Model.activity.getResources().getDrawable(R.drawable.janalytics_ic_scribble);
            }
            // Listeners and the brush icon depend only on the model reference, tested by 0x21, so
            // single-field changes such as 0x10 give 0x10 & 0x21 = 0 and leave them as they are.
            if ((dirtyFlags & 0x21L) != 0 && Model != null) {
                // The cached listener is reused; only its model field is updated.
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
                // The clear button's image is supplied by the model rather than a fixed resource,
                // and is re-read on bit 0x2.
                clearIcon = Model.getMaskDrawable();
            }
            if ((dirtyFlags & 0x25L) != 0 && Model != null) {
                arrowIcon = Model.activity.getResources().getDrawable(R.drawable.janalytics_ic_arrow);
            }
        }
        // Same masks as the compute phase, so a view is only set when its value was just derived
        // for this pass.
        if ((dirtyFlags & 0x21L) != 0) {
            this.arrowView.setOnClickListener(ModelSetArrowEditModeAndroidViewViewOnClickListener);
            this.blurView.setOnClickListener(ModelBlurToggleAndroidViewViewOnClickListener);
            this.scribbleView.setOnClickListener(ModelSetScribbleEditModeAndroidViewViewOnClickListener);
            this.deleteView.setOnClickListener(ModelDeleteLastScreenshotAndroidViewViewOnClickListener);
            this.deleteView.setImageDrawable(brushIcon);
            this.clearView.setOnClickListener(ModelToggleMaskAndroidViewViewOnClickListener);
        }
        // Example: flags 0x1 from setModel pass every test below, since 0x1 is in 0x25, 0x29, 0x31
        // and 0x23.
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
         * Assigned by executeBindings before the listener is attached to arrowView; a click calls
         * setArrowEditMode on it.
         */
        public SupportModel model;
        @Override
        public void onClick(android.view.View view) {
            model.setArrowEditMode();
        }
    }
    /**
     * Attached to blurView; a click calls setBlurEditMode.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public SupportModel model;
        @Override
        public void onClick(android.view.View view) {
            model.setBlurEditMode();
        }
    }
    /**
     * Attached to deleteView; a click calls updateScreenshots.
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
     * Attached to clearView; a click calls toggleMask.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        public SupportModel model;
        @Override
        public void onClick(android.view.View view) {
            model.toggleMask();
        }
    }
}
