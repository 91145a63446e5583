/*
 * Fragment that inflates the report-bug layout with data binding, then passes the binding and
 * itself to the shared SupportModel, which fills in the views.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

public class ReportBug extends SupportFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework adds the returned root view to
        // the container itself.
        ReportBugLayoutBinding reportBugLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.report_bug_layout,container,false);
        SupportModel.SingletonHelper.instance.bindReportBug(reportBugLayoutBinding,this);
        return reportBugLayoutBinding.getRoot();
    }
}
