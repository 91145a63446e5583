/*
 * Feeds a spinner of technicians, or of sites, from JSONObjects, using one of two row layouts
 * chosen by the resource id. With the sites layout, both the closed view and the drop-down show a
 * tick next to the selected name. With the other layout, only the drop-down shows the currency
 * cost per hour. The closed view's measured width is stored in maxWidth and limits the text width
 * of drop-down rows. Views are reused through a ViewHolder stored as the view's tag by initHolder.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class WorkLogTechniciansAdapter extends ArrayAdapter<JSONObject> {

    private int layoutResourceId;
    private Context context;
    private ArrayList<JSONObject> list;
    private Resources res;
    private String selectedName;
    private String currency;
    private int textColor;
    /**
     * Shared between getView, which updates it, and getDropDownView, which applies it as a maximum
     * text width.
     */
    private int maxWidth = 0;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;

    public WorkLogTechniciansAdapter(Context context, int layoutResourceId, ArrayList<JSONObject> objects, String selectedName, String currency) {

        super(context, layoutResourceId, objects);
        this.layoutResourceId = layoutResourceId;
        this.list = objects;
        this.context = context;
        this.res = context.getResources();
        this.selectedName = selectedName;
        this.currency = currency;
        // Initial width limit of screen width minus 150 px; a getView call on a laid-out closed
        // view overwrites it with that view's width.
        this.maxWidth = context.getResources().getDisplayMetrics().widthPixels - 150;
        this.textColor = res.getColor(R.color.textDark);
    }

    public void setSelected(String sitesName) {
        // Later binds compare each row's name with this value to place the tick.
        this.selectedName = sitesName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {



        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, null);
        }

        // getWidth is 0 before the first layout pass, so drop-down text limits follow the last
        // non-zero width the closed view reported.
        if (convertView.getWidth() > 0) {
            maxWidth = convertView.getWidth();
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null){
            holder = initHolder(convertView);
        }

        try {

            JSONObject json = list.get(position);
            // The name is read from TECHNICIANNAME when that key exists, and from name otherwise.
            String technicianName = json.optString(json.has("TECHNICIANNAME") ? "TECHNICIANNAME" : "name");
            holder.techniciansView.setText(technicianName);

            if (layoutResourceId == R.layout.list_item_sites) {

                // The tick shows only when the name matches the selection and is not the
                // placeholder select string.
                holder.tickView.setVisibility(technicianName.equals(selectedName) && !technicianName.equals(context.getString(R.string.sdp_mobile_list_select)) ? View.VISIBLE : View.INVISIBLE);

            } else {

                // The closed view drops the selector background set in initHolder, hides the cost
                // views, removes padding and uses black text, so that the spinner itself shows
                // only the name.
                convertView.setBackgroundResource(0);
                holder.costPerHourLabel.setVisibility(View.GONE);
                holder.technicianCostPerHourView.setVisibility(View.GONE);
                convertView.setPadding(0,0,0,0);
                holder.techniciansView.setTextColor(Color.BLACK);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, null);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null){
            holder = initHolder(convertView);
        }

        try {

            JSONObject json = list.get(position);
            // Uses the same key fallback as getView.
            String technicianName = json.optString(json.has("TECHNICIANNAME") ? "TECHNICIANNAME" : "name");
            holder.techniciansView.setText(technicianName);


            if (layoutResourceId == R.layout.list_item_sites) {

                holder.tickView.setVisibility(technicianName.equals(selectedName) && !technicianName.equals(context.getString(R.string.sdp_mobile_list_select)) ? View.VISIBLE : View.INVISIBLE);

            } else {
                // The cost views are set visible again here because getView may have hidden them
                // on a view of the same layout.
                holder.costPerHourLabel.setVisibility(View.VISIBLE);
                holder.technicianCostPerHourView.setVisibility(View.VISIBLE);
                // For example, currency "$" and a COSTPERHOUR of "25" show "$ 25"; cost_per_hour
                // is read when COSTPERHOUR is absent.
                holder.technicianCostPerHourView.setText(currency + " " + json.optString(json.has("COSTPERHOUR") ? "COSTPERHOUR" : "cost_per_hour"));
                holder.technicianCostPerHourView.setTextColor(textColor);
                // maxWidth is the last non-zero closed-view width, or the screen-based starting
                // value if none has been measured yet.
                holder.technicianCostPerHourView.setMaxWidth(maxWidth);
            }

            // Drop-down rows get 15 px padding on every side and the dark text color, in contrast
            // to the closed view's settings.
            convertView.setPadding(15, 15, 15, 15);
            holder.techniciansView.setTextColor(textColor);
            holder.techniciansView.setMaxWidth(maxWidth);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Finds the views for the layout in use and leaves the fields of the other layout null.
     */
    private ViewHolder initHolder(View convertView) {

        ViewHolder holder = new ViewHolder();

        if (layoutResourceId == R.layout.list_item_sites) {

            holder.techniciansView = (TextView) convertView.findViewById(R.id.spinner_item);
            holder.tickView = convertView.findViewById(R.id.ic_tick);

        } else {
            holder.techniciansView = (TextView) convertView.findViewById(R.id.spinner_technician);
            holder.technicianCostPerHourView = (TextView) convertView.findViewById(R.id.technician_cost_per_hour);
            holder.costPerHourLabel = (TextView) convertView.findViewById(R.id.cost_per_hour_label);
            // The selector background is set once per new view; getView clears it for the closed
            // view.
            convertView.setBackgroundResource(R.drawable.selector_wht_blue);

        }

        holder.techniciansView.setTextSize(res.getInteger(R.integer.spinner_text_size));
        // Storing the holder as the tag lets later binds of this view skip the view lookups.
        convertView.setTag(holder);
        return holder;
    }

    /**
     * tickView is filled only for the sites layout, and the two cost views only for the other
     * layout.
     */
    static class ViewHolder {
        TextView techniciansView;
        TextView technicianCostPerHourView, costPerHourLabel;
        View tickView;
    }
}
