/*
 * Fills a drop-down from a fixed array of filter names, one name per row. getView reuses the given
 * row view when there is one, else inflates the layout passed to the constructor, and caches the
 * row's two text views in a holder stored as the view's tag.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.view.RobotoTextView;

public class DropDownFilterAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] filterArray;
    private int resourceId;

    public DropDownFilterAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
        super(context, resource, objects);
        this.context = context;
        this.resourceId = resource;
        this.filterArray = objects;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the array, so it must hold one entry per row shown.
        return filterArray.length;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflating against the parent without attaching lets the layout's own size
                // parameters apply while the list adds the view itself.
                convertView = inflater.inflate(resourceId, parent, false);
            }
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = initViewHolder(convertView);
        }

        String filterName = filterArray[position];
        holder.filterName.setText(filterName);

        return convertView;
    }

    private ViewHolder initViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.filterName = view.findViewById(R.id.filterName);
        // Only the name view is written in getView; the count view is looked up but left as the
        // layout sets it.
        holder.filterCount = view.findViewById(R.id.filterCount);
        view.setTag(holder);
        return holder;
    }

    private static class ViewHolder {
        RobotoTextView filterName;
        RobotoTextView filterCount;
    }
}
