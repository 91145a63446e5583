/*
 * ArrayAdapter of theme names. Each row shows the name, two color swatches and a radio icon. The
 * swatch colors are picked by row position, not by name: positions 0 to 5 use the default, green,
 * orange, red, purple and blue primary and accent colors. The radio icon of the selected position
 * is tinted with the current theme's colorPrimary, and every other row gets a light text color.
 * The selection is an index kept in the adapter, and changing it needs a redraw to show.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;

public class ThemesAdapter extends ArrayAdapter<String> {
    private ArrayList<String> list;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    private int textViewResourceId;
    private Context context;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPos = 0;
    /**
     * Resolved once in the constructor and used for every unselected radio icon.
     */
    private int radioButtonColor;
    private Resources res;

    public ThemesAdapter(Context context, int viewResourceId, ArrayList<String> list) {
        super(context, viewResourceId, list);
        this.textViewResourceId = viewResourceId;
        this.list = list;
        this.context = context;
        radioButtonColor = context.getResources().getColor(R.color.textLight);
        res = context.getResources();
    }

    /**
     * Only stores the index; the radio tints change on the next getView pass.
     */
    public void setSelectedPosition(int pos) {
        selectedPos = pos;
    }

    public int getSelectedPosition() {
        return selectedPos;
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
            holder.themeView.setText(list.get(position));
            // Cleared first so a recycled view keeps no tint from its last position. For example,
            // a seventh entry at position 6 matches no case and shows untinted swatches.
            holder.primaryColorView.clearColorFilter();
            holder.accentColorView.clearColorFilter();
            // The order of the names list must match these cases, because the colors are tied to
            // the index and not to the theme name.
            switch (position) {
                case 0: {
                    // SRC_IN keeps the image's shape but replaces its pixels with the filter
                    // color.
                    holder.primaryColorView.setColorFilter(res.getColor(R.color.default_theme_primary), PorterDuff.Mode.SRC_IN);
                    holder.accentColorView.setColorFilter(res.getColor(R.color.default_theme_accent), PorterDuff.Mode.SRC_IN);
                    break;
                }
                case 1: {
                    holder.primaryColorView.setColorFilter(res.getColor(R.color.green_theme_primary), PorterDuff.Mode.SRC_IN);
                    holder.accentColorView.setColorFilter(res.getColor(R.color.green_theme_accent), PorterDuff.Mode.SRC_IN);
                    break;
                }
                case 2: {
                    holder.primaryColorView.setColorFilter(res.getColor(R.color.orange_theme_primary), PorterDuff.Mode.SRC_IN);
                    holder.accentColorView.setColorFilter(res.getColor(R.color.orange_theme_accent), PorterDuff.Mode.SRC_IN);
                    break;
                }
                case 3: {
                    holder.primaryColorView.setColorFilter(res.getColor(R.color.red_theme_primary), PorterDuff.Mode.SRC_IN);
                    holder.accentColorView.setColorFilter(res.getColor(R.color.red_theme_accent), PorterDuff.Mode.SRC_IN);
                    break;
                }
                case 4: {
                    holder.primaryColorView.setColorFilter(res.getColor(R.color.purple_theme_primary), PorterDuff.Mode.SRC_IN);
                    holder.accentColorView.setColorFilter(res.getColor(R.color.purple_theme_accent), PorterDuff.Mode.SRC_IN);
                    break;
                }
                case 5: {
                    holder.primaryColorView.setColorFilter(res.getColor(R.color.blue_theme_primary), PorterDuff.Mode.SRC_IN);
                    holder.accentColorView.setColorFilter(res.getColor(R.color.blue_theme_accent), PorterDuff.Mode.SRC_IN);
                    break;
                }
            }
            // The match is by index, so reordering the list moves the selection mark to another
            // theme.
            if (position == selectedPos) {
                // Looked up from the context's theme on each bind, so it follows the theme
                // currently applied to that context.
                holder.radioView.setColorFilter(SDPUtil.INSTANCE.getThemeColor(context, R.attr.colorPrimary));
            } else {
                // Set in both branches so a recycled row never keeps the selected tint.
                holder.radioView.setColorFilter(radioButtonColor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.themeView = view.findViewById(R.id.theme);
        holder.radioView = view.findViewById(R.id.ic_select);
        holder.primaryColorView = view.findViewById(R.id.primary_color);
        holder.accentColorView = view.findViewById(R.id.accent_color);
        view.setTag(holder);
        return holder;
    }

    static class ViewHolder {
        TextView themeView;
        ImageView radioView;
        ImageView primaryColorView;
        ImageView accentColorView;
    }
}
