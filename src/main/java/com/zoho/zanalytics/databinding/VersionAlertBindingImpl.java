/*
 * Applies the colors and icon of an AppUpdateAlertUI object to the views of a version-alert
 * layout. The constructor maps the layout's views into a ten-slot array, passes them to the
 * superclass, clears their tags and calls invalidateAll so the first rebind fills every view.
 * setUi, directly or through setVariable, stores the object and sets a dirty bit; executeBindings
 * later reads and clears those bits and pushes the colors and drawable onto the views. mDirtyFlags
 * is shared between these calls and is only read or written inside synchronized(this).
 */
package com.zoho.zanalytics.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;

public class VersionAlertBindingImpl extends VersionAlertBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // alert_desc and actions get fixed slots 8 and 9 so mapBindings can find them by id; they
        // receive no values in executeBindings.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.alert_desc, 8);
        sViewsWithIds.put(R.id.actions, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public VersionAlertBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // 10 is the slot count: indexes 0 through 9, matching the highest index read in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private VersionAlertBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed here means no observable fields are tracked, which is consistent with
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ScrollView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Each bound view's tag is cleared once mapBindings has used it to locate the view, so the
        // layout tags don't linger on the views.
        this.ignore.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.remindLater.setTag(null);
        this.update.setTag(null);
        this.versionAlertDesc.setTag(null);
        this.versionAlertIcon.setTag(null);
        this.versionAlertTitle.setTag(null);
        this.versionName.setTag(null);
        setRootTag(root);
        // Runs a full rebind even before any ui is set; with ui null, every color stays 0 and the
        // icon drawable null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the "null" flag in the flag mapping; it lies inside the 0x3 mask tested
                // in executeBindings, so it forces every view to be updated.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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

    /**
     * Returns false for any variable id other than BR.ui, so the caller can tell the variable was
     * not accepted.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.ui == variableId) {
            setUi((com.zoho.zanalytics.AppUpdateAlertUI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUi(@Nullable com.zoho.zanalytics.AppUpdateAlertUI Ui) {
        this.mUi = Ui;
        synchronized(this) {
            // OR keeps any bit already pending, e.g. 0x2 from invalidateAll stays set alongside
            // 0x1.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ui);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed under the lock, so a setUi racing with this pass sets
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int uiTextSecondaryColor = 0;
        android.graphics.drawable.Drawable uiVersionAlertIcon = null;
        int uiThemeColor = 0;
        int uiTextPrimaryColor = 0;
        com.zoho.zanalytics.AppUpdateAlertUI ui = mUi;
        int uiButtonTextColor = 0;
        int uiBackground = 0;

        // Both flags share mask 0x3, so any change recomputes every value; for example, a setUi
        // alone gives 0x1 & 0x3 = 1 and all eight views are updated.
        if ((dirtyFlags & 0x3L) != 0) {



                if (ui != null) {
                    uiTextPrimaryColor = ui.getPrimaryTextColor();
                    uiButtonTextColor = ui.getInversedThemeColor();
                    uiTextSecondaryColor = ui.getSecondaryTextColor();
                    uiVersionAlertIcon = ui.getVersionAlertIcon();
                    uiThemeColor = ui.getThemeColor();
                    uiBackground = ui.getBackgroundColor();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.ignore.setTextColor(uiThemeColor);
            // convertColorToDrawable wraps the int color as a drawable because setBackground takes
            // a Drawable.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(uiBackground));
            this.remindLater.setTextColor(uiThemeColor);
            this.update.setTextColor(uiButtonTextColor);
            this.versionAlertDesc.setTextColor(uiTextSecondaryColor);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.versionAlertIcon, uiVersionAlertIcon);
            this.versionAlertTitle.setTextColor(uiTextPrimaryColor);
            this.versionName.setTextColor(uiTextSecondaryColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ui
        flag 1 (0x2L): null
    flag mapping end*/
}
