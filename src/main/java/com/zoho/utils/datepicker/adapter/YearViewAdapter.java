package com.zoho.utils.datepicker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.utils.R;

import java.util.ArrayList;

/**
 * This is an adapter class which inflates the yearview and give the year listing for selection
 *
 *
 */
public class YearViewAdapter extends ArrayAdapter<String> {

    /**
     * The color for the selected year text in the year view.
     */
    int selectedTextColor;
    /**
     * The color for the year text in the year view.
     */
    int textColor;
    /**
     * The year default selection is given here for the view.
     */
    String selectedYear;
    /**
     * The background for the selected year views.
     */
    Drawable yearSelection;

    /**
     * This view holder stores the position of the views.
     */
    public static class ViewHolder {
        /**
         * This is used for getting the position of the year text view.
         */
        TextView yearname;
    }

    /**
     * The String value determines the string value of the theme.
     */
    String pickerTheme;

    /**
     * The same list is handed to ArrayAdapter, so the rows shown here and the adapter's count come
     * from one list.
     */
    private ArrayList<String> years;

    /**
     * This is an constructor to inflate the list view with theme and yearnames.
     *
     * @param context  The context represents a current application.
     * @param year     The resource value is there for inflating a layout in the list view.
     * @param years    All the years between two user specified date will be there in this arraylist.
     * @param theme    This theme value determines the whole date picker theme.
     */

    public YearViewAdapter(Context context, int year, ArrayList<String> years, String theme) {
        // The resource id passed as year is the row layout for ArrayAdapter; getView below
        // inflates its own layout instead.
        super(context, year, years);
        this.years = years;
        pickerTheme=theme;
    }

    /**
     * Selected year text color setter in the list view.
     *
     * @param selectedTextColor This value specifies the color of the selected text.
     */
    public void setSelectedYearTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Year text color setter in the list view.
     *
     * @param textColor This value specifies the color of the text.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Selection background for the selected year.
     *
     * @param selectedYearView Selection house for the selecting the year.
     */
    public void setSelection(Drawable selectedYearView) {

        yearSelection = selectedYearView;
    }

    /**
     * Set dynamic values for the years on selecting.
     *
     * @param selectedYear Selected year in the yearview.
     */
    public void setName(String selectedYear) {
        this.selectedYear = selectedYear;
    }


    /**
     * @see android.widget.ArrayAdapter#getView(int position,View convertView,ViewGroup parent)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        String currentYear = years.get(position);
        View rowView = convertView;
        ViewHolder holder = null;
        if (rowView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without attaching so the list itself adds the row.
            rowView = inflater.inflate(R.layout.year_layout, parent, false);
            iniListItems(rowView, holder);
            // store the holder with the view.
            rowView.setTag(holder);
        }
        else {

            // fill data
            holder = (ViewHolder) rowView.getTag();
        }
        try {

            holder.yearname.setText(currentYear);
            // Throws if no selected year has been set; the catch below then leaves the row with
            // only its text updated, possibly still showing a recycled row's highlight.
            if (selectedYear.equals(currentYear)) {
                holder.yearname.setBackgroundDrawable(yearSelection);
                holder.yearname.setTextColor(selectedTextColor);
            }
            else {
                // Both branches set background and color because a recycled row may still carry
                // the selected styling.
                holder.yearname.setBackgroundDrawable(null);
                holder.yearname.setTextColor(textColor);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Init values for the listview views of year.
     *
     * @param view View of the list view.
     * @param holder Holder for the views.
     */
    private void iniListItems(View view, ViewHolder holder) {
        // The holder caches the lookup so recycled rows skip findViewById.
        holder.yearname = (TextView) view.findViewById(R.id.yearvalue);
    }
}
