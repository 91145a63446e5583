/*
 * Lists search filter attributes with a tick on each one that is switched on. Rows show display
 * names from one array, while a parallel array of attribute keys is used to look up each row's
 * on/off state in a shared map. A click goes to the listener first with the row position, and its
 * integer answer then decides in toggleTick whether the tick may be hidden.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.view.RobotoTextView;

import java.util.HashMap;

public class DropDownSearchFilterAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] searchFilterAttrs;
    private String[] searchfilterAttrsDisplayNames;
    private int resourceId;
    private HashMap<String, Boolean> filterAttrsStatus;
    private SearchFilterClicklistener searchFilterClicklistener;

    /**
     * The two arrays must run in parallel: the display name at a position belongs to the key at
     * that same position. The map and listener are kept by reference, so the tick state read in
     * getView is whatever the caller's map holds at bind time.
     */
    public DropDownSearchFilterAdapter(@NonNull Context context, int resource, @NonNull String[] searchfilterAttrsDisplayNames, String[] objects, HashMap<String, Boolean> filterAttrsStatus, SearchFilterClicklistener searchFilterClicklistener) {
        super(context, resource, objects);
        this.context = context;
        this.resourceId = resource;
        this.searchFilterAttrs = objects;
        this.filterAttrsStatus = filterAttrsStatus;
        this.searchfilterAttrsDisplayNames = searchfilterAttrsDisplayNames;
        this.searchFilterClicklistener = searchFilterClicklistener;
    }

    @Override
    public int getCount() {
        return searchFilterAttrs.length;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(resourceId, parent, false);
            }
        }

        ViewHolder searchFiterAttrHolder = (ViewHolder) convertView.getTag();
        if (searchFiterAttrHolder == null) {
            searchFiterAttrHolder = initViewHolder(convertView);
        }

        String searchFilterAttrDisplayName = searchfilterAttrsDisplayNames[position];
        searchFiterAttrHolder.searchFilterAttrText.setText(searchFilterAttrDisplayName);

        // Each key needs an entry in the map, since the Boolean it holds is unboxed here.
        if (!filterAttrsStatus.get(searchFilterAttrs[position])) {
            searchFiterAttrHolder.searchFilterAttrTick.setVisibility(View.INVISIBLE);
        } else {
            searchFiterAttrHolder.searchFilterAttrTick.setVisibility(View.VISIBLE);
        }

        convertView.setClickable(true);
        // A new listener is set on every bind so a recycled view reports its current position, not
        // the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int isNotAllFiltersUnselected = searchFilterClicklistener.onSearchFilterClick(position);
                toggleTick(v, isNotAllFiltersUnselected);
            }
        });

        return convertView;
    }

    /**
     * Hides a shown tick only when the listener answered a value above zero; a hidden tick is
     * always shown. For example, an answer of 0 while the tick is visible leaves it visible, and
     * an answer of 1 hides it.
     */
    private void toggleTick(View view, int isNotAllFiltersUnselected) {
        ImageView ivTick = view.findViewById(R.id.iv_search_filter_tick);

        if (ivTick.getVisibility() == View.VISIBLE) {

            if (isNotAllFiltersUnselected <= 0) {
                return;
            }
            ivTick.setVisibility(View.INVISIBLE);

        } else {
            ivTick.setVisibility(View.VISIBLE);
        }
    }

    private ViewHolder initViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.searchFilterAttrText = view.findViewById(R.id.tv_search_filter_text);
        holder.searchFilterAttrTick = view.findViewById(R.id.iv_search_filter_tick);
        view.setTag(holder);
        return holder;
    }

    private static class ViewHolder {
        RobotoTextView searchFilterAttrText;
        ImageView searchFilterAttrTick;
    }

    public interface SearchFilterClicklistener {
        int onSearchFilterClick(int searchFilterPosition);
    }

}
