/*
 * Spinner adapter whose closed view and drop-down rows are built differently from the same layout.
 * The closed view shows the hint text when the localized "select" entry is chosen, has no
 * background or padding, and records its laid-out width. Drop-down rows show the raw entry with 15
 * px padding and are capped at that recorded width.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.ApiUtil;

import java.util.ArrayList;

public class HybridSpinnerAdapter extends ArrayAdapter<String> {

    private ArrayList<String> list;
    private String hintText;
    private Context context;
    /**
     * Kept for the text size resource read in iniListItems.
     */
    private Resources res;
    /**
     * On a 1080 px wide screen this starts at 930, and becomes 600 once a 600 px wide closed view
     * is bound.
     */
    private int maxWidth;

    public HybridSpinnerAdapter(Context context, ArrayList<String> list, String hintText) {
        super(context, R.layout.list_item_spinner, list);
        this.list = list;
        this.hintText = hintText;
        this.context = context;
        res = context.getResources();
        // Starting width: the screen width less 150 px. getView replaces it with the width of the
        // shown view once that view is laid out.
        maxWidth = context.getResources().getDisplayMetrics().widthPixels - 150;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String name = list.get(position);
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_spinner, parent, false);
            iniListItems(convertView, holder);
            convertView.setTag(holder);
        }
        // Before layout getWidth is 0, so only a laid-out view's width replaces the drop-down
        // limit.
        if (convertView.getWidth() > 0) {
            maxWidth = convertView.getWidth();
        }
        // Clears the background for the closed view only; drop-down rows keep the layout's.
        convertView.setBackgroundDrawable(null);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        try {
            // Padding is set on every bind in both methods, so each view ends up with the padding
            // of the role it is bound for.
            holder.itemname.setPadding(0, 0, 0, 0);
            // The placeholder entry that setList adds is shown as hintText here, while the list
            // itself keeps the select text.
            holder.itemname.setText(name.equals(ApiUtil.INSTANCE.getString(R.string.sdp_mobile_list_select)) ? hintText : name);
            holder.itemname.setTextColor(getContext().getResources().getColor(R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        String name = list.get(position);
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_spinner, parent, false);
            iniListItems(convertView, holder);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        try {
            holder.itemname.setText(name);
            holder.itemname.setTextColor(getContext().getResources().getColor(R.color.black));
            holder.itemname.setPadding(15, 15, 15, 15);
            // maxWidth changes only in getView, so rows opened before the closed view is laid out
            // use the screen-based starting width.
            holder.itemname.setMaxWidth(maxWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Same rule as the list setter in the other spinner adapter: the "select" entry is added at
     * index 0 once. The spinner is told of the new list, as getCount and getItem read it.
     */
    public void setList(ArrayList<String> list) {
        String selectText = context.getString(R.string.sdp_mobile_list_select);
        if (list == null) {
            this.list = new ArrayList<String>();
        } else {
            this.list = list;
        }
        if (this.list.size() == 0 || !this.list.get(0).equals(selectText)) {
            this.list.add(0, selectText);
        }
        notifyDataSetChanged();
    }

    private void iniListItems(View view, ViewHolder holder) {
        holder.itemname = (TextView) view.findViewById(R.id.spinner_item);
        // TextView.setTextSize with one argument takes scaled pixels, so the integer resource is
        // read as an sp size.
        holder.itemname.setTextSize(res.getInteger(R.integer.spinner_text_size));
    }

    public static class ViewHolder {
        TextView itemname;
    }
}
