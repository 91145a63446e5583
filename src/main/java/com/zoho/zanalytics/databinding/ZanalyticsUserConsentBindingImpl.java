package com.zoho.zanalytics.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.UserConsentModel;

public class ZanalyticsUserConsentBindingImpl extends ZanalyticsUserConsentBinding  {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.user_consent_title, 3);
        sViewsWithIds.put(R.id.user_consent_description, 4);
    }

    public ZanalyticsUserConsentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the ScrollView root, 1 and 2 are the icons, and 3 and 4 are the title
        // and description found through sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.F(bindingComponent, root, 5, sViewsWithIds));
    }
    private ZanalyticsUserConsentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The icon indices cross over: bindings[2] goes in the primaryIcon position and
        // bindings[1] in the secondaryIcon position.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.primaryIcon.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        this.secondaryIcon.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
                // 0x2 falls inside the 0x3 mask checked by f(), so the first pass sets both icons.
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
        // No observable fields are registered (0 is passed as the field count), so every change
        // report is ignored.
        return false;
    }

    @Override
    public void f() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserConsentModel model = mModel;
        Drawable modelPrimaryIcon = null;
        long modelDirty = dirtyFlags & 0x3L;
        Drawable modelSecondaryIcon;

        // Both icons are read only when a model is present; otherwise both views get a null
        // drawable, which clears any image they showed.
        if (modelDirty != 0 && model != null) {
            modelSecondaryIcon = model.getSecondaryIcon();
            modelPrimaryIcon = model.getPrimaryIcon();
        } else {
            modelSecondaryIcon = null;
        }
        if (modelDirty != 0) {
            this.primaryIcon.setImageDrawable(modelPrimaryIcon);
            this.secondaryIcon.setImageDrawable(modelSecondaryIcon);
        }
    }
    // dirty flags, one bit per pending rebind reason; cleared by f()
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
