/*
 * Hosts one of two views of the same screen, chosen by the "is_trace" argument. When that argument
 * is set, it shows the host activity's trace logs as plain text and hides the diagnostic list.
 * When it is not set, it shows the host's diagnosticList in a RecyclerView through
 * DiagnosticAdapter and hides the text. The host activity must be a SentimentActivity, since both
 * branches cast to it to read the data.
 */
package com.zoho.zanalytics;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.zanalytics.databinding.OtherDetailsLayoutBinding;

public class OtherDetailsFragment extends Fragment {

    TextView trace;
    RecyclerView recyclerView;
    DiagnosticAdapter diagnosticAdapter;

    public OtherDetailsFragment() {
    }

    /**
     * @desc The newInstance() method takes in Bundle and return an instance of this fragment
     */
    static OtherDetailsFragment newInstance(Bundle bundle) {
        // Arguments are attached here because onCreateView reads getArguments() without a null
        // check, so the fragment must be created with a bundle.
        OtherDetailsFragment fragment = new OtherDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        OtherDetailsLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.other_details_layout, container, false);

        // A missing "is_trace" key counts as false, which selects the diagnostic list.
        if (getArguments().getBoolean("is_trace", false)) {

            trace = binding.systraceInfo;
            recyclerView = binding.diagnosticInfoList;
            trace.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            trace.setText(((SentimentActivity) getActivity()).logs);

        } else {

            trace = binding.systraceInfo;
            recyclerView = binding.diagnosticInfoList;
            trace.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter receives the activity's list reference when the view is created. Later
            // changes reach it only through DiagnosticAdapter.setData or a new view.
            diagnosticAdapter = new DiagnosticAdapter(((SentimentActivity) getActivity()).diagnosticList, getActivity());
            recyclerView.setAdapter(diagnosticAdapter);

        }

        return binding.getRoot();
    }
}
