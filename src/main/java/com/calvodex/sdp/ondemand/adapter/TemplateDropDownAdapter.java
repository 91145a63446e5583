/*
 * ArrayAdapter for a dropdown of templates held as Properties. Each row shows TEMPLATENAME, with a
 * tick when its TEMPLATEID equals the selected id. The caller stores the selected id with
 * setSelectedId and reads it back with getSelectedId. Rows are recycled with a cached holder, and
 * each row view also carries its template id under the templateId_key tag.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;

import java.util.ArrayList;
import java.util.Properties;

public class TemplateDropDownAdapter extends ArrayAdapter<Properties> {
    private ArrayList<Properties> list;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    private int textViewResourceId;
    private Context context;
    /**
     * Null until setSelectedId is called. Until then no row is ticked, since "".equals(null) is
     * false.
     */
    private String selectedTemplateId;

    public TemplateDropDownAdapter(Context context, int viewResourceId, ArrayList<Properties> list) {
        super(context, viewResourceId, list);
        this.textViewResourceId = viewResourceId;
        this.list = list;
        this.context = context;
    }

    public void setSelectedId(String selectedTemplateId) {
        this.selectedTemplateId = selectedTemplateId;
    }

    public String getSelectedId() {
        return this.selectedTemplateId;
    }

    public int getSelectedPosition(Properties selectedTemplateObj) {
        // indexOf uses Properties equality, which compares entries, so an equal copy also matches.
        // It returns -1 when no entry matches.
        int pos = list.indexOf(selectedTemplateObj);
        return pos;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(textViewResourceId, null);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = initHolder(view);
        }
        try {
            Properties obj = list.get(position);
            // The "" default keeps the equals call below from hitting a null.
            String id = obj.getProperty("TEMPLATEID", "");
            holder.templateView.setText(obj.getProperty("TEMPLATENAME"));

            if (id.equals(selectedTemplateId)) {
                holder.tickView.setVisibility(View.VISIBLE);
            } else {
                holder.tickView.setVisibility(View.INVISIBLE);
            }
            // A keyed tag, stored apart from the plain tag that holds the ViewHolder, so neither
            // overwrites the other.
            view.setTag(R.id.templateId_key, id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.templateView = view.findViewById(R.id.spinner_item);
        holder.tickView = view.findViewById(R.id.ic_tick);
        // The tick background is set once per holder and only its visibility changes on rebind.
        holder.tickView.setBackgroundResource(R.drawable.ic_done);
        view.setTag(holder);
        return holder;
    }

    static class ViewHolder {
        TextView templateView;
        View tickView;
    }
}
