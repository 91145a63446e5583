/*
 * ArrayAdapter that shows technician JSON objects as rows with a name and a tick. The tick appears
 * on the row whose TECHNICIANNAME equals the selected name. Recycled rows keep a ViewHolder in
 * their plain view tag, so subviews are looked up once per view. Each name view also carries the
 * technician id as a keyed tag, so the code that reads a picked row gets the id and not only the
 * name.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TechniciansAdapter extends ArrayAdapter<JSONObject> {
    private ArrayList<JSONObject> list;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    private int textViewResourceId;
    private Context context;
    /**
     * Rows are matched by name, not id, so two technicians with the same name would both show the
     * tick.
     */
    private String selectedName;
    private boolean isFromReqViewPage;

    public TechniciansAdapter(Context context, int viewResourceId, ArrayList<JSONObject> list, String selectedName, boolean isFromReqViewPage) {
        super(context, viewResourceId, list);
        this.textViewResourceId = viewResourceId;
        this.list = list;
        this.context = context;
        this.selectedName = selectedName;
        this.isFromReqViewPage = isFromReqViewPage;
    }

    /**
     * Only changes the field; the tick moves on the next getView pass, for example after
     * notifyDataSetChanged.
     */
    public void setSelected(String selectedName) {
        this.selectedName = selectedName;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(textViewResourceId, null);
        }
        // A recycled convertView already carries its holder, while a freshly inflated view has
        // none.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = initHolder(view);
        }
        try {
            JSONObject obj = list.get(position);
            String name = obj.optString("TECHNICIANNAME");
            String technicianId = obj.optString("TECHNICIANID");
            holder.techniciansView.setText(name);
            // The key is the resource id sdp_technician_select_message, and this keyed tag is
            // separate from the view's plain tag.
            holder.techniciansView.setTag(R.string.sdp_technician_select_message, technicianId);

            // optString gives "" for a missing name. A null selectedName never matches, so then no
            // row is ticked.
            if (name.equals(selectedName)) {
                holder.tickView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the tick's space, so names stay aligned whether or not they are
                // ticked.
                holder.tickView.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.techniciansView = view.findViewById(R.id.spinner_item);
        holder.tickView = view.findViewById(R.id.ic_tick);
        // The color and icon are set once, when the holder is created, and not on every bind.
        holder.techniciansView.setTextColor(Color.parseColor("#000000"));
        holder.tickView.setImageResource(R.drawable.ic_tick);
        view.setTag(holder);
        return holder;
    }

    static class ViewHolder {
        TextView techniciansView;
        ImageView tickView;
    }
}
