package com.zoho.utils.datepicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zoho.utils.datepicker.view.DayMonthView;

import java.util.HashMap;

/**
 * This is an adapter class which inflates the DayMonthView and give the listing day view for dates
 *
 */
public class DayMonthViewAdapter extends BaseAdapter {
    /**
     * The integer value determines the minimum year value in the dates.
     */
    int minYear, /**
     * The integer value determines the maximum year value in the dates.
     */
    maxYear, /**
     * The integer value determines the current year.
     */
    year, /**
     * The integer value determines the current month.
     */
    month, /**
     * The integer value determines the current date.
     */
    date, /**
     * The integer value determines dark theme calendar title's color.
     */
    darkCalendarTitleColor,
    /**
     * The integer value determines light theme calendar title's color.
     */
    lightCalendarTitleColor, /**
     * The integer value determines dark theme calendar's text color.
     */
    darkCalendarTextColor,
    /**
     * The integer value determines light theme calendar's text color.
     */
    lightCalendarTextColor, /**
     * The integer value determines selected day's text color.
     */
    selectedDayTextColor, /**
     * The integer value determines dark theme calendar's selected date's text color.
     */
    darkCalendarSelectionColor,
    /**
     * The integer value determines light theme calendar's selected date's text color.
     */
    lightCalendarSelectionColor;

    /**
     * The String value determines the string value of the theme.
     */
    String datePickerTheme;

    /**
     * Context for the date picker.
     */
    private final Context mContext;

    /**
     * This is an constructor for DayMonthViewAdapter.
     *
     * @param context        The context represents a current application.
     * @param minYear        The minimum year value in the dates.
     * @param maxYear        The maximum year value in the dates.
     * @param year           The current year.
     * @param month          The current month.
     * @param date           The current date.
     * @param datePickerTheme The datePicker theme.
     */
    public DayMonthViewAdapter(Context context, int minYear, int maxYear, int year, int month, int date, String datePickerTheme) {
        // Colors are not taken here; they stay 0 until the setters run, and a view only picks them
        // up when it is first created.
        mContext = context;
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.year = year;
        this.month = month;
        this.date = date;
        this.datePickerTheme = datePickerTheme;
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        // One page per month across the inclusive year range; for example minYear 2000 and maxYear
        // 2001 give 24 pages. If maxYear is below minYear the count is zero or negative.
        int count = ((maxYear - minYear) + 1) * 12;
        return count;
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        // No item object is exposed; a page is identified only by its position, which encodes year
        // and month.
        return null;
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Calendar title color setter of the DayMonthViewAdapter.
     *
     * @param calendarTitleColor The row title color of the DayMonthViewAdapter.
     */
    public void setCalendarTitleColor(int calendarTitleColor) {
        // Only the color set matching the current theme is stored; the other theme's field keeps
        // its previous value.
        if (datePickerTheme != null && datePickerTheme.equals("dark"))
            darkCalendarTitleColor = calendarTitleColor;
        else
            lightCalendarTitleColor = calendarTitleColor;
    }

    /**
     * Calendar's text color setter of the DayMonthViewAdapter.
     *
     * @param calendarTextColor The Calendar's text color of the DayMonthViewAdapter.
     */
    public void setCalendarTextColor(int calendarTextColor) {
        if (datePickerTheme != null && datePickerTheme.equals("dark"))
            darkCalendarTextColor = calendarTextColor;
        else
            lightCalendarTextColor = calendarTextColor;
    }

    /**
     * Selected date's text color setter of the DayMonthViewAdapter.
     *
     * @param selectedDayTextColor The Selected date's text color of the DayMonthViewAdapter.
     */
    public void setSelectedDayTextColor(int selectedDayTextColor) {
        this.selectedDayTextColor = selectedDayTextColor;
    }

    /**
     * Calendar's selected date color setter of the DayMonthViewAdapter.
     *
     * @param calendarSelectionColor The Calendar's selected date color of the DayMonthViewAdapter.
     */
    public void setCalendarSelectionColor(int calendarSelectionColor) {
        if (datePickerTheme != null && datePickerTheme.equals("dark"))
            darkCalendarSelectionColor = calendarSelectionColor;
        else
            lightCalendarSelectionColor = calendarSelectionColor;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        DayMonthView dayMonthView = null;
        HashMap<String, Integer> drawingParams = null;
        // A recycled view keeps the colors and Paints it was built with, so color changes made
        // after creation do not reach it.
        if (convertView != null) {
            dayMonthView = (DayMonthView) convertView;
            dayMonthView.setYear(year);
            dayMonthView.setMonth(month);

            // The previous render map is reused from the view's tag, which setMonthRenderers
            // stores.
            drawingParams = (HashMap<String, Integer>) dayMonthView.getTag();
        }
        else {
            dayMonthView = new DayMonthView(mContext, datePickerTheme);
            dayMonthView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            dayMonthView.setClickable(true);

            dayMonthView.setYear(year);
            dayMonthView.setMonth(month);

            if (datePickerTheme != null && datePickerTheme.equals("dark")) {
                dayMonthView.setCalendarSelectionColor(darkCalendarSelectionColor);
                dayMonthView.setCalendarTitleColor(darkCalendarTitleColor);
                dayMonthView.setCalendarTextColor(darkCalendarTextColor);
            }
            else {
                dayMonthView.setCalendarSelectionColor(lightCalendarSelectionColor);
                dayMonthView.setCalendarTitleColor(lightCalendarTitleColor);
                dayMonthView.setCalendarTextColor(lightCalendarTextColor);
            }

            dayMonthView.setSelectedDayColor(selectedDayTextColor);
            // Paints are rebuilt from the colors above, so the setters must run before this call.
            dayMonthView.initView();
        }

        if (drawingParams == null) {
            drawingParams = new HashMap<>();
        }
        // Cleared so that keys from an earlier page, such as a row height, do not carry over.
        drawingParams.clear();

        // Position maps to a zero-based month and a year offset; for example position 25 with
        // minYear 2000 gives month 1 of 2002.
        int currentMonth = position % 12;
        int currentYear = (position / 12) + minYear;

        // Resets the row count and asks for layout before the new month's row count is computed.
        dayMonthView.reuse();
        drawingParams.put(DayMonthView.viewDay, date);
        drawingParams.put(DayMonthView.viewYear, currentYear);
        drawingParams.put(DayMonthView.viewMonth, currentMonth);
        // Weeks start on the calendar's day value 7, so the label row and grid begin on that
        // weekday.
        drawingParams.put(DayMonthView.viewWeek, 7);
        dayMonthView.setMonthRenderers(drawingParams);
        dayMonthView.invalidate();
        return dayMonthView;
    }

    /**
     * Updates the default year, month and date and refreshes the adapter.
     *
     * @param year  current year.
     * @param month current month.
     * @param date  current date.
     */
    public void setDefaults(int year, int month, int date) {
        // The stored year and month are applied to views in getView, so all visible pages are
        // redrawn through notifyDataSetChanged.
        this.year = year;
        this.month = month;
        this.date = date;
        notifyDataSetChanged();
    }
}
