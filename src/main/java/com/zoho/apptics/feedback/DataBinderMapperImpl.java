/*
 * Maps the feedback module's seven bound layouts to their generated binding classes. getLayoutId
 * turns a view tag into a layout resource id, and layoutIds turns that resource id into one of the
 * LAYOUT_ index constants. getDataBinder then switches on that index and uses the tag to choose
 * between portrait and landscape bindings. Three layouts have a "layout-land" variant; both of
 * their tags map to the same resource id, so the tag alone decides which binding class is built.
 */
package com.zoho.apptics.feedback;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;

import util.Strings;

import java.util.ArrayList;
import java.util.List;

import feedbackbinding.ActivityAppticsFeedbackBinding;
import feedbackbinding.ActivityAppticsFeedbackDiagnosticsBinding;
import feedbackbinding.ActivityAppticsFeedbackLandBinding;
import feedbackbinding.ActivityAppticsImageAnnotationBinding;
import feedbackbinding.LogListHeadingItemBinding;
import feedbackbinding.LogListItemBinding;
import feedbackbinding.ZaAttachmentItemBinding;
import feedbackbinding.ZaAttachmentItemLandBinding;
import feedbackbinding.ZaMailSpinnerLayoutBinding;
import feedbackbinding.ZaMailSpinnerLayoutLandBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * These values must equal the ones stored in layoutIds by the static block, since
     * getDataBinder switches on what the table returns.
     */
    private static final int LAYOUT_ACTIVITYAPPTICSFEEDBACK = 1;
    private static final int LAYOUT_ACTIVITYAPPTICSFEEDBACKDIAGNOSTICS = 2;
    private static final int LAYOUT_ACTIVITYAPPTICSIMAGEANNOTATION = 3;
    private static final int LAYOUT_LOGLISTHEADINGITEM = 4;
    private static final int LAYOUT_LOGLISTITEM = 5;
    private static final int LAYOUT_ZAATTACHMENTITEM = 6;
    private static final int LAYOUT_ZAMAILSPINNERLAYOUT = 7;
    // Maps layout resource ids to the binding index used in getDataBinder
    public static final SparseIntArray layoutIds;

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The capacity of 1 fits the single base-adapters mapper.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public int getLayoutId(String tag) {
        // This check is needed because a switch on a null String throws NullPointerException.
        if (tag == null) {
            return 0;
        }
        // Example: "layout-land/za_attachment_item_0" and "layout/za_attachment_item_0" both
        // return R.layout.za_attachment_item.
        switch (tag) {
            case "layout/activity_apptics_feedback_activity_0":
            case "layout-land/activity_apptics_feedback_activity_0":
                return R.layout.activity_apptics_feedback_activity;
            case "layout/activity_apptics_feedback_diagnostics_0":
                return R.layout.activity_apptics_feedback_diagnostics;
            case "layout/activity_apptics_image_annotation_0":
                return R.layout.activity_apptics_image_annotation;
            case "layout/log_list_heading_item_0":
                return R.layout.log_list_heading_item;
            case "layout/log_list_item_0":
                return R.layout.log_list_item;
            case "layout/za_attachment_item_0":
            case "layout-land/za_attachment_item_0":
                return R.layout.za_attachment_item;
            case "layout/za_mail_spinner_layout_0":
            case "layout-land/za_mail_spinner_layout_0":
                return R.layout.za_mail_spinner_layout;
            // 0 signals an unrecognised tag.
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null so that another mapper in the chain can resolve the id.
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Ids missing from the table give 0 and return null, leaving them to other mappers.
        int layoutIndex = layoutIds.get(layoutId);
        if (layoutIndex <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            // A layout owned here but with an untagged root view is treated as an error, not
            // skipped.
            throw new RuntimeException("view must have a tag");
        }
        // Trace: R.layout.za_mail_spinner_layout maps to 7; with the tag
        // "layout-land/za_mail_spinner_layout_0", case 7 fails its portrait check and returns
        // ZaMailSpinnerLayoutLandBinding.
        switch (layoutIndex) {
            case LAYOUT_ACTIVITYAPPTICSFEEDBACK /*1*/:
                // The tags are distinct strings, so checking landscape first here and portrait
                // first in cases 6 and 7 gives the same result.
                if ("layout-land/activity_apptics_feedback_activity_0".equals(tag)) {
                    return new ActivityAppticsFeedbackLandBinding(component, view);
                }
                if ("layout/activity_apptics_feedback_activity_0".equals(tag)) {
                    return new ActivityAppticsFeedbackBinding(component, view);
                }
                // Each case ends by throwing IllegalArgumentException when the tag fits none of
                // that layout's variants.
                throw new IllegalArgumentException(Strings.concat("The tag for activity_apptics_feedback_activity is invalid. Received: ", tag));
            case LAYOUT_ACTIVITYAPPTICSFEEDBACKDIAGNOSTICS /*2*/:
                if ("layout/activity_apptics_feedback_diagnostics_0".equals(tag)) {
                    return new ActivityAppticsFeedbackDiagnosticsBinding(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_apptics_feedback_diagnostics is invalid. Received: ", tag));
            case LAYOUT_ACTIVITYAPPTICSIMAGEANNOTATION /*3*/:
                if ("layout/activity_apptics_image_annotation_0".equals(tag)) {
                    return new ActivityAppticsImageAnnotationBinding(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for activity_apptics_image_annotation is invalid. Received: ", tag));
            case LAYOUT_LOGLISTHEADINGITEM /*4*/:
                if ("layout/log_list_heading_item_0".equals(tag)) {
                    return new LogListHeadingItemBinding(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for log_list_heading_item is invalid. Received: ", tag));
            case LAYOUT_LOGLISTITEM /*5*/:
                if ("layout/log_list_item_0".equals(tag)) {
                    return new LogListItemBinding(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for log_list_item is invalid. Received: ", tag));
            case LAYOUT_ZAATTACHMENTITEM /*6*/:
                if ("layout/za_attachment_item_0".equals(tag)) {
                    return new ZaAttachmentItemBinding(component, view);
                }
                // A landscape tag maps to the same index 6 through the shared resource id and is
                // told apart only here.
                if ("layout-land/za_attachment_item_0".equals(tag)) {
                    return new ZaAttachmentItemLandBinding(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for za_attachment_item is invalid. Received: ", tag));
            case LAYOUT_ZAMAILSPINNERLAYOUT /*7*/:
                if ("layout/za_mail_spinner_layout_0".equals(tag)) {
                    return new ZaMailSpinnerLayoutBinding(component, view);
                }
                if ("layout-land/za_mail_spinner_layout_0".equals(tag)) {
                    return new ZaMailSpinnerLayoutLandBinding(component, view);
                }
                throw new IllegalArgumentException(Strings.concat("The tag for za_mail_spinner_layout is invalid. Received: ", tag));
        }
        // Reached only for an index outside 1 to 7, which the table never holds.
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for an empty array, an unknown layout or a tagged first view; it throws
        // only for a known layout whose first view lacks a tag, and it never builds a binding.
        if (views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    static {
        // One entry per LAYOUT_ constant, so the capacity is 7; landscape variants share their
        // portrait resource id and need no entry of their own.
        SparseIntArray sparseIntArray = new SparseIntArray(7);
        layoutIds = sparseIntArray;
        sparseIntArray.put(R.layout.activity_apptics_feedback_activity, 1);
        sparseIntArray.put(R.layout.activity_apptics_feedback_diagnostics, 2);
        sparseIntArray.put(R.layout.activity_apptics_image_annotation, 3);
        sparseIntArray.put(R.layout.log_list_heading_item, 4);
        sparseIntArray.put(R.layout.log_list_item, 5);
        sparseIntArray.put(R.layout.za_attachment_item, 6);
        sparseIntArray.put(R.layout.za_mail_spinner_layout, 7);
    }
}
