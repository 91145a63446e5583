/*
 * Array adapter for the email spinner that recolors each item with the model's black text and
 * white background. Those colors are resolved in SupportModel.initialize, so the adapter must draw
 * after that runs. getView reuses ArrayAdapter's view and then finds email_item inside it.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;

import java.util.List;

class EmailSpinnerAdapter extends ArrayAdapter<String> {

    public final SupportModel model;

    public EmailSpinnerAdapter(SupportModel model, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.model = model;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.email_item)).setTextColor(model.blackColor);
        view.findViewById(R.id.email_item).setBackgroundColor(model.whiteColor);
        return view;
    }
}
