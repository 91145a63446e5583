/*
 * Feeds the diagnostic list with one row per string. Entries containing "HEADER:" are shown as
 * enlarged section titles with a divider below them. Every other entry is shown in full, with its
 * leading part enlarged and no divider. Each row is a data-bound layout whose diagnosisVar
 * variable receives a styled SpannableString.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBinding;

import java.util.List;

/**
 * The adapter class for the Diagnostic Info RecyclerView
 */

public class DiagnosticAdapter extends RecyclerView.Adapter<DiagnosticAdapter.DiagnosticViewHolder> {

    private Context context;
    private List<String> diagnosticInfoList;

    public DiagnosticAdapter(List<String> diagnosticInfoList, Context context) {
        this.diagnosticInfoList = diagnosticInfoList;
        this.context = context;
    }

    /**
     * This replaces the backing list reference and redraws every row, since no finer change
     * notification is sent.
     */
    public void setData(List<String> diagnosticInfoList) {
        this.diagnosticInfoList = diagnosticInfoList;
        notifyDataSetChanged();
    }


    @Override
    public DiagnosticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final int layout = R.layout.single_diagnostic_info;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, layout, parent, false);

        return new DiagnosticViewHolder(viewDataBinding);
    }

    @Override
    public void onBindViewHolder(DiagnosticViewHolder holder, int position) {

        ViewDataBinding viewDataBinding = holder.getViewDataBinding();

        // The header marker is matched anywhere in the string. The displayed title is the piece
        // between the first and second colon, so "HEADER:Device" shows "Device".
        if(diagnosticInfoList.get(position).contains("HEADER:")) {

            String diaInfo = diagnosticInfoList.get(position).split(":")[1];

            SpannableString spannableString = new SpannableString(diaInfo);

            int start = 0;
            int end = start + spannableString.length();
            float textsize = (float) 1.5;

            spannableString.setSpan(new RelativeSizeSpan(textsize), start, end, 0);

            viewDataBinding.setVariable(BR.diagnosisVar, spannableString);

            ((SingleDiagnosticInfoBinding) holder.getViewDataBinding()).divider.setVisibility(View.VISIBLE);

        } else {

            String diaInfo = diagnosticInfoList.get(position);

            // Each non-header entry needs at least two pieces when split on newlines, because
            // details[1] is read below.
            String[] details = diaInfo.split("\n");

            SpannableString spannableString = new SpannableString(diaInfo);

            int start = 0;
            // The enlarged span covers the second line's length plus one characters from the
            // start. For "\nModel\nPixel", details[1] is "Model" and end is 6, which enlarges
            // "\nModel".
            int end = start + details[1].length() + 1;
            float textsize = (float) 1.25;

            spannableString.setSpan(new RelativeSizeSpan(textsize), start, end, 0);

            viewDataBinding.setVariable(BR.diagnosisVar, spannableString);

            ((SingleDiagnosticInfoBinding) holder.getViewDataBinding()).divider.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return diagnosticInfoList.size();
    }

    public class DiagnosticViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding mViewDataBinding;

        public DiagnosticViewHolder(ViewDataBinding mViewDataBinding) {
            super(mViewDataBinding.getRoot());
            this.mViewDataBinding = mViewDataBinding;
            // Pending bindings are flushed once when the holder is created. Later setVariable
            // calls in onBindViewHolder rely on the binding's own scheduling.
            mViewDataBinding.executePendingBindings();
        }

        public ViewDataBinding getViewDataBinding() {
            return mViewDataBinding;
        }
    }
}
