package com.zoho.utils.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.utils.R;
import com.zoho.utils.datepicker.adapter.DayMonthViewAdapter;
import com.zoho.utils.datepicker.adapter.YearViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class creates a View for allowing users to select a date.
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    private int currentView = -1;
    Calendar cal = Calendar.getInstance();

    private int monthView = 0;
    private int yearView = 1;

    private SimpleDateFormat weekFormat;
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat yearFormat;

    private HashMap<String, Typeface> fonts;

    /**
     * minYear and maxYear are static, so setMinYear and setMaxYear change the range for every
     * instance, including the checks in init.
     */
    private static int minYear = 1900;

    private static int maxYear = 2037;

    /**
     * ListView for selecting days
     */
    ListView monthLayout;

    /**
     * ListView for selecting years
     */
    ListView yearLayout;

    /**
     * RelativeLayout which holds the body of the view
     */
    RelativeLayout centerLayout;

    /**
     * Container holding the year and month views
     */
    FrameLayout animator;

    /**
     * an interface which listens for date selection
     */
    private DatePickerListener dateListener = null;

    /**
     * TextView which displays the day name
     */
    TextView dayTextView;

    /**
     * TextView which displays the month name
     */
    TextView monthTextView;

    /**
     * TextView which displays the date number
     */
    TextView dateTextView;

    /**
     * TextView which displays the year
     */
    TextView yearTextView;

    /**
     * Selected year
     */
    int selectedYear;

    /**
     * Selected month
     */
    int selectedMonth;

    /**
     * Selected date
     */
    int selectedDay;

    /**
     * Button which prompts to select the selected date
     */
    Button done;

    /**
     * View which seperate the date view from the done button
     */
    View doneSeperator;

    /**
     * Adapter which handles the days displayed on the view
     */
    DayMonthViewAdapter dayAdapter;

    /**
     * Holds the current instance of the datepicker dialog
     */
    public static DatePickerDialog dialog;

    /**
     * Returns the current instance of date picker if already exists
     *
     * @return DatePickerDialog or null
     */
    public static DatePickerDialog getInstance() {
        return dialog;
    }

    /**
     * Default constructor
     *
     * @param context Activity instance in which dialog should be shown
     */
    public DatePickerDialog(Context context) {
        super(context);
        weekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        fonts = new HashMap<>();
        // The static field points at the most recently constructed or started dialog until
        // that dialog stops, and getInstance returns it.
        dialog = this;
    }

    /**
     * Defines the theme of the dialog
     */
    String datePickerTheme;

    /**
     * Alternate Constructor with theme definition
     *
     * @param context Activity instance in which dialog should be shown
     * @param theme   Theme of the datepicker dialog "dark" or "light" (default: light)
     */
    public DatePickerDialog(Context context, String theme) {
        super(context);
        datePickerTheme = theme;
        weekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
        dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        fonts = new HashMap<>();
        dialog = this;
    }

    /**
     * Creates an instance of datepicker dialog with the given date
     *
     * @param context  Activity instance in which dialog should be shown
     * @param callBack instance which listens date selection
     * @param year     Current year
     * @param month    Current month
     * @param dayOfMonth    current date
     * @return a new instance of DatePickerDialog
     */
    public static DatePickerDialog newInstance(Context context, DatePickerListener callBack,
                                               int year, int month,
                                               int dayOfMonth) {
        return newInstance(context, callBack, year, month, dayOfMonth, true);
    }

    /**
     * Creates an instance of datepicker dialog with the given date
     *
     * @param context  Activity instance in which dialog should be shown
     * @param callBack instance which listens date selection
     * @param year     Current year
     * @param month    Current month
     * @param dayOfMonth    current date
     * @param vibrate  vibration
     * @return a new instance of DatePickerDialog
     */
    public static DatePickerDialog newInstance(Context context, DatePickerListener callBack,
                                               int year, int month,
                                               int dayOfMonth, boolean vibrate) {
        // The new dialog also replaces the static instance, because the constructor assigns it.
        dialog = new DatePickerDialog(context);
        dialog.init(callBack, year, month, dayOfMonth, vibrate);

        return dialog;
    }

    /**
     * Initialize the dialog with given values
     *
     * @param callBack instance which listens date selection
     * @param year     Current year
     * @param month    Current month
     * @param dayOfMonth    current date
     * @param vibrate  vibration
     */
    public void init(DatePickerListener callBack, int year, int month, int dayOfMonth,
                     boolean vibrate) {
        dateListener = callBack;
        // The range is inclusive: a year equal to maxYear or minYear is accepted.
        if (year > maxYear) {
            throw new IllegalArgumentException("year end must < " + maxYear);
        }

        if (year < minYear) {
            throw new IllegalArgumentException("year end must > " + minYear);
        }

        // Calendar is lenient by default, so an out-of-range month or day rolls into the next
        // month or year when cal is next read. It is not rejected.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    /**
     * Changes instance data over to given values.
     *
     * @param year       The initial year of the dialog.
     * @param monthOfYear    The initial month of the dialog.
     * @param dayOfMonth     The initial date of the dialog.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    /**
     * Returns instance of current selected date.
     *
     * @return Date dateobject.
     */
    public Date getDate() {
        // This reads the selected fields, not cal, so it reflects the last updateValues, year
        // click or resumeState. The month is 0-based, as in Calendar.
        return new GregorianCalendar(selectedYear, selectedMonth,
                selectedDay).getTime();
    }

    /**
     * Get's the datepicker listener
     *
     * @return instance of datepicker listener
     */
    public DatePickerListener getDatePickerListener() {
        return dateListener;
    }

    /**
     * Set's the datepicker listener
     *
     * @param callBack instance to set as datepicker listener
     */
    public void setDatePickerListener(DatePickerListener callBack) {
        dateListener = callBack;
    }

    /**
     * Sets up the dialog window and its views
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, which initViews calls next. Otherwise
        // the window rejects the request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialog = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog == this) {
            dialog = null;
        }
    }

    /**
     * Saves current states in bundle
     *
     * @param outState bundle object
     */
    public void onSaveInstanceState(Bundle outState) {
        // The selected fields are copied from cal first, so the saved values match the date shown
        // even if cal changed after the last update.
        selectedYear = cal.get(Calendar.YEAR);
        selectedMonth = cal.get(Calendar.MONTH);
        selectedDay = cal.get(Calendar.DAY_OF_MONTH);

        // Values are stored as strings. resumeState parses them back, and a missing key makes
        // Integer.parseInt throw NumberFormatException.
        outState.putString("year", String.valueOf(selectedYear));
        outState.putString("month", String.valueOf(selectedMonth));
        outState.putString("date", String.valueOf(selectedDay));
    }

    /**
     * Resumes the state of current instance
     *
     * @param savedInstanceState previously saved state
     */
    public void resumeState(Bundle savedInstanceState) {
        // Year, month and day are applied in that order, so day-of-month is set after the month it
        // belongs to.
        int selectedYear = Integer.parseInt(savedInstanceState.getString("year"));
        int selectedMonth = Integer.parseInt(savedInstanceState
                .getString("month"));
        int selectedDay = Integer.parseInt(savedInstanceState.getString("date"));

        this.selectedYear = selectedYear;
        cal.set(Calendar.YEAR, this.selectedYear);

        this.selectedMonth = selectedMonth;
        cal.set(Calendar.MONTH, this.selectedMonth);

        this.selectedDay = selectedDay;
        cal.set(Calendar.DAY_OF_MONTH, this.selectedDay);
    }

    /**
     * Resources
     */
    Resources res = getContext().getResources();

    /**
     * Set's current theme to given theme
     *
     * @param theme theme to set
     */
    public void setTheme(String theme) {
        datePickerTheme = theme;
    }

    /**
     * Set's the selected text color in the calendar
     *
     * @param color selected text color
     */
    public void setSelectedTextColor(int color) {
        // The branch depends on the theme at call time, so setTheme must be called before any
        // color setter for the value to reach the intended theme.
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkSelectedTextColor = color;
        } else {
            lightSelectedTextColor = color;
        }
    }

    /**
     * Set's the calendar title color
     *
     * @param color color to set
     */
    public void setCalendarTitleColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkThemeCalendarTitleColor = color;
        } else {
            lightThemeCalendarTitleColor = color;
        }
    }

    /**
     * Set's the calendar selection color for the selected date
     *
     * @param color color to set
     */
    public void setCalendarSelectionColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkThemeCalendarSelectionColor = color;
        } else {
            lightThemeCalendarSelectionColor = color;
        }
    }

    /**
     * Selected day text color in calendar
     **/
    int selectedDayTextColor = -1;

    /**
     * Seleted year text color in calendar
     **/
    int selectedYearTextColor = -1;


    /**
     * Set's the selected day text color in calendar view
     *
     * @param color color to set
     */
    public void setSelectedDayTextColor(int color) {
        selectedDayTextColor = color;
    }

    /**
     * Set's the selected year text color in calendar view
     *
     * @param color color to set
     */
    public void setSelectedYearTextColor(int color) {
        selectedYearTextColor = color;
    }

    /**
     * Set's the text color in the calendar
     *
     * @param color text color
     */
    public void setCalendarTextColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkThemeCalendarTextColor = color;
        } else {
            lightThemeCalendarTextColor = color;
        }
    }

    /**
     * Header text color
     **/
    int darkHeaderTextColor = res.getColor(R.color.darkheadertext_color);
    int lightHeaderTextColor = res.getColor(R.color.lightheadertext_color);

    /**
     * Body background color
     **/
    int darkBodyBackgroundColor = res.getColor(R.color.darkcenter_background);
    int lightBodyBackgroundColor = res.getColor(R.color.lightcenter_background);

    /**
     * Text color
     **/
    int darkTextColor = res.getColor(R.color.datedarkthemenormal_text);
    int darkSelectedTextColor = res.getColor(R.color.datedarkthemeactive_text);
    int lightTextColor = res.getColor(R.color.datelightthemenormal_text);
    int lightSelectedTextColor = res.getColor(R.color.datelightthemeactive_text);

    /**
     * Done button view color
     **/
    Drawable darkDoneBackgroundColor = new ColorDrawable(res.getColor(R.color.darkthemedone_bg));
    Drawable lightDoneBackgroundColor = new ColorDrawable(res.getColor(R.color.lightthemedone_bg));

    /**
     * Done button text color
     **/
    int darkDoneTextColor = res.getColor(R.color.darkthemedonetext);
    int lightDoneTextColor = res.getColor(R.color.lightthemedonetext);

    /**
     * Title color in calendar
     **/
    int darkThemeCalendarTitleColor = res.getColor(R.color.darkcalendartitle);
    int lightThemeCalendarTitleColor = res.getColor(R.color.lightcalendartitle);

    /**
     * Normal text color in calendar
     **/
    int darkThemeCalendarTextColor = res.getColor(R.color.datedarkthemenormal_text);
    int lightThemeCalendarTextColor = res.getColor(R.color.datelightthemenormal_text);

    /**
     * Selection color in calendar
     **/
    int darkThemeCalendarSelectionColor = res.getColor(R.color.darktheme_touchcircle);
    int lightThemeCalendarSelectionColor = res.getColor(R.color.lighttheme_touchcircle);

    /**
     * Color of the done view
     **/
    int darkDoneSeperator = res.getColor(R.color.darkthemedone_seperator);
    int lightDoneSeperator = res.getColor(R.color.lightthemedone_seperator);

    /**
     * Background color
     **/
    int darkHeaderBackgroundColor = res.getColor(R.color.datedarkheader_background);
    int darkBackgroundColor = res.getColor(R.color.darkTheme_Bg);
    int lightBackgroundColor = res.getColor(R.color.lightTheme_Bg);
    int lightHeaderBackgroundColor = res.getColor(R.color.datelightheader_background);

    /**
     * Background drawable for selected year in calendar
     **/
    Drawable darkYearSelection = res.getDrawable(R.drawable.darkovalshape);
    Drawable lightYearSelection = res.getDrawable(R.drawable.lightovalshape);

    /**
     * Set's the text color for the dialog
     *
     * @param color text color
     */
    public void setTextColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkTextColor = color;
        } else {
            lightTextColor = color;
        }
    }

    /**
     * Set's the text color for the header text
     *
     * @param color text color
     */
    public void setHeaderTextColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkHeaderTextColor = color;
        } else {
            lightHeaderTextColor = color;
        }
    }

    /**
     * Set's the background color for the body of the datepicker dialog
     *
     * @param color background color
     */
    public void setBodyBackgroundColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkBodyBackgroundColor = color;
        } else {
            lightBodyBackgroundColor = color;
        }
    }

    /**
     * Set's the background color for the datepicker dialog
     *
     * @param color background color
     */
    public void setBackgroundColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkBackgroundColor = color;
        } else {
            lightBackgroundColor = color;
        }
    }

    /**
     * Set's the background color for the header view in dialog
     *
     * @param color background color
     */
    public void setHeaderBackgroundColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkHeaderBackgroundColor = color;
        } else {
            lightHeaderBackgroundColor = color;
        }
    }

    /**
     * Set's the done view color in the datepicker dialog
     *
     * @param drawable drawable to set
     */
    public void setDoneButton(Drawable drawable) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkDoneBackgroundColor = drawable;
        } else {
            lightDoneBackgroundColor = drawable;
        }
    }

    /**
     * Set's the done view text color in the datepicker dialog
     *
     * @param color text color
     */

    public void setDoneTextColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkDoneTextColor = color;
        } else {
            lightDoneTextColor = color;
        }
    }

    /**
     * Set's the maximum year to be shown in the datepicker
     *
     * @param year maxyear to set
     */
    public void setMaxYear(int year) {
        maxYear = year;
    }

    /**
     * Set's the minimum year to be shown in the datepicker
     *
     * @param year minyear to set
     */
    public void setMinYear(int year) {
        minYear = year;
    }

    /**
     * updates the selected values on the view
     *
     * @param cal calendar instance with default date.
     */
    public void updateValues(Calendar cal) {
        Date date = cal.getTime();
        // The weekday name is upper-cased with the default locale, the same locale the formats
        // use.
        dayTextView.setText(weekFormat.format(date).toUpperCase(Locale.getDefault()));
        monthTextView.setText(monthFormat.format(date));
        dateTextView.setText(dateFormat.format(date));
        yearTextView.setText(yearFormat.format(date));

        selectedYear = cal.get(Calendar.YEAR);
        // The qualifier is needed because the parameter shadows the field. When the field itself
        // is passed in, these sets rewrite the same values.
        DatePickerDialog.this.cal.set(Calendar.YEAR, selectedYear);

        selectedMonth = cal.get(Calendar.MONTH);
        DatePickerDialog.this.cal.set(Calendar.MONTH, selectedMonth);

        selectedDay = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.this.cal.set(Calendar.DAY_OF_MONTH, selectedDay);


        // Both adapters are still null on the first call from initViews, because the list views
        // are added afterwards.
        if (dayAdapter != null) {
            dayAdapter.setDefaults(selectedYear, selectedMonth, selectedDay);
        }
        if (adapter != null) {
            adapter.setName(yearTextView.getText().toString());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set's done view separator color
     *
     * @param color color to set
     */
    public void setDoneSeperatorColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            darkDoneSeperator = color;
        } else {
            lightDoneSeperator = color;
        }
    }

    /**
     * Set's the background color for the year in calendar
     *
     * @param color background color
     */
    public void setYearSelectionColor(int color) {
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            // The color filter tints the shared drawable in place. SRC_IN keeps the oval shape and
            // replaces its color.
            darkYearSelection.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            lightYearSelection.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Initializes all views on the dialog
     */
    private void initViews() {
        setContentView(R.layout.activity_date_picker);
        Window window = getWindow();
        dayTextView = (TextView) findViewById(R.id.date_picker_day);
        monthTextView = (TextView) findViewById(R.id.date_picker_month);
        monthTextView.setOnClickListener(this);
        dateTextView = (TextView) findViewById(R.id.date_picker_date);
        dateTextView.setOnClickListener(this);
        yearTextView = (TextView) findViewById(R.id.date_picker_year);
        yearTextView.setOnClickListener(this);
        centerLayout = (RelativeLayout) findViewById(R.id.centerLayout);
        animator = (FrameLayout) findViewById(R.id.animator);
        monthLayout = (ListView) findViewById(R.id.monthLayout);
        yearLayout = (ListView) findViewById(R.id.yearLayout);
        doneSeperator = findViewById(R.id.done_seperator1);
        done = (Button) findViewById(R.id.done);
        // The listener receives the selected fields with a 0-based month, then the dialog always
        // closes, even with no listener.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateListener != null) {
                    dateListener.onDateSelected(selectedYear, selectedMonth, selectedDay);
                }
                dismiss();
            }
        });

        // Theme colors are read only here and in addYearView and addMonthView, so setters called
        // after the dialog is created do not change views already styled.
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            dayTextView.setBackgroundColor(darkHeaderBackgroundColor);
            dayTextView.setTextColor(darkHeaderTextColor);
            window.setBackgroundDrawable(new ColorDrawable(darkBackgroundColor));
            centerLayout.setBackgroundColor(darkBodyBackgroundColor);
            monthTextView.setTextColor(darkSelectedTextColor);
            dateTextView.setTextColor(darkSelectedTextColor);
            yearTextView.setTextColor(darkTextColor);
            done.setBackgroundDrawable(darkDoneBackgroundColor);
            done.setTextColor(darkDoneTextColor);
            doneSeperator.setBackgroundColor(darkDoneSeperator);
            animator.setBackgroundColor(darkBackgroundColor);
        } else {
            dayTextView.setBackgroundColor(lightHeaderBackgroundColor);
            dayTextView.setTextColor(lightHeaderTextColor);
            window.setBackgroundDrawable(new ColorDrawable(lightBackgroundColor));
            centerLayout.setBackgroundColor(lightBodyBackgroundColor);
            monthTextView.setTextColor(lightSelectedTextColor);
            dateTextView.setTextColor(lightSelectedTextColor);
            yearTextView.setTextColor(lightTextColor);
            done.setBackgroundDrawable(lightDoneBackgroundColor);
            done.setTextColor(lightDoneTextColor);
            doneSeperator.setBackgroundColor(lightDoneSeperator);
            animator.setBackgroundColor(lightBackgroundColor);
        }

        // This local shadows the field currentView, which stays -1. Passing force true makes the
        // selected-state block run on this first call.
        int currentView = monthView;
        updateValues(cal);
        setView(currentView, true);
        // This rewrites the month, date and year texts from cal, as updateValues just did.
        setCurrentDate();

        // The year list is added first, so the month list sits above it in the FrameLayout. Which
        // one shows is decided by visibility in setView.
        animator.removeAllViews();
        addYearView(); // year goes first
        addMonthView();
    }

    /**
     * Adapter which handles all values displayed on the calendar year view
     */
    YearViewAdapter adapter;

    /**
     * Adds an yearView for displaying in the calendar
     */
    private void addYearView() {
        ArrayList<String> years = new ArrayList<>();
        String year;

        // Both ends are inclusive, so 1900..2037 gives 138 rows. A year's row position is year -
        // minYear, which the other index math relies on.
        for (int i = minYear; i <= maxYear; i++) {
            year = String.format("%d", i);
            years.add(year);
        }
        // The adapter marks the selected row by comparing its text with the name passed to
        // setName, so names must be formatted like these entries.
        adapter = new YearViewAdapter(getContext(), R.layout.year_layout, years, datePickerTheme);

        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            adapter.setTextColor(darkThemeCalendarTextColor);
            adapter.setSelection(darkYearSelection);
        } else {
            adapter.setTextColor(lightThemeCalendarTextColor);
            adapter.setSelection(lightYearSelection);
        }
        adapter.setSelectedYearTextColor(selectedYearTextColor);

        // An empty ColorDrawable as selector hides the list's default press highlight. The
        // selected year is drawn by the adapter instead.
        yearLayout.setSelector(new ColorDrawable());
        yearLayout.setAdapter(adapter);
        year = yearTextView.getText().toString();
        adapter.setName(year);
        yearLayout.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The year is read from the tapped row's text rather than from position, so it
                // stays correct however the adapter orders rows.
                TextView yearTextView = (TextView) view
                        .findViewById(R.id.yearvalue);

                String yearText = yearTextView.getText().toString();
                adapter.setName(yearText);
                adapter.notifyDataSetChanged();

                selectedYear = Integer.valueOf(yearText);
                cal.set(Calendar.YEAR, selectedYear);

                // Each row of the month list is one month, counted from January of minYear, so the
                // row index is months since then. For example, March 2024 with minYear 1900 gives
                // (2024 - 1900) * 12 + 2 = 1490.
                int monthsDiff = (selectedYear - minYear) * 12 + selectedMonth;

                // The day adapter is rebuilt around the new year, with the current theme colors
                // applied again, because it only takes the selection in its constructor.
                dayAdapter = new DayMonthViewAdapter(getContext(), minYear, maxYear, selectedYear, selectedMonth,
                        selectedDay, datePickerTheme);
                if (datePickerTheme != null && datePickerTheme.equals("dark")) {
                    dayAdapter.setCalendarTextColor(darkThemeCalendarTextColor);
                    dayAdapter.setCalendarTitleColor(darkThemeCalendarTitleColor);
                    dayAdapter.setCalendarSelectionColor(darkThemeCalendarSelectionColor);
                } else {
                    dayAdapter.setCalendarTextColor(lightThemeCalendarTextColor);
                    dayAdapter.setCalendarTitleColor(lightThemeCalendarTitleColor);
                    dayAdapter.setCalendarSelectionColor(lightThemeCalendarSelectionColor);
                }
                dayAdapter.setSelectedDayTextColor(selectedDayTextColor);
                monthLayout.setAdapter(dayAdapter);
                dayAdapter.notifyDataSetChanged();
                monthLayout.setSelection(monthsDiff);

                // The view is switched before updateValues, so the month list is visible when the
                // adapter selection is refreshed.
                setView(monthView);
                updateValues(cal);
            }

        });
        animator.addView(yearLayout);

    }

    /**
     * Adds an monthView for displaying in the calendar
     */
    private void addMonthView() {
        dayAdapter = new DayMonthViewAdapter(getContext(), minYear, maxYear, selectedYear, selectedMonth,
                selectedDay, datePickerTheme);
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            dayAdapter.setCalendarTextColor(darkThemeCalendarTextColor);
            dayAdapter.setCalendarTitleColor(darkThemeCalendarTitleColor);
            dayAdapter.setCalendarSelectionColor(darkThemeCalendarSelectionColor);
        } else {
            dayAdapter.setCalendarTextColor(lightThemeCalendarTextColor);
            dayAdapter.setCalendarTitleColor(lightThemeCalendarTitleColor);
            dayAdapter.setCalendarSelectionColor(lightThemeCalendarSelectionColor);
        }
        dayAdapter.setSelectedDayTextColor(selectedDayTextColor);
        monthLayout.setAdapter(dayAdapter);
        // Same row index as in the year click handler. selectedYear and selectedMonth must already
        // come from cal, which updateValues in initViews does before this runs.
        int monthsDiff = (selectedYear - minYear) * 12 + selectedMonth;
        monthLayout.setSelection(monthsDiff);
        monthLayout.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header texts and selected fields are refreshed from the dialog's cal. The tapped
                // position itself is not read here.
                updateValues(cal);
            }

        });
        animator.addView(monthLayout);
    }

    /**
     * Updates the current date in every aspect
     */
    private void setCurrentDate() {
        Date date = cal.getTime();
        monthTextView.setText(monthFormat.format(date));
        dateTextView.setText(dateFormat.format(date));
        yearTextView.setText(yearFormat.format(date));
    }

    /**
     * Click listener
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.date_picker_year) {
            setView(yearView);
        } else if (id == R.id.date_picker_month || id == R.id.date_picker_date) {
            setView(monthView);
        }
    }

    /**
     * @return true if YearView is visible on the view
     */
    public boolean isShowingYearView() {
        // The year view counts as showing whenever its list is visible. setView keeps exactly one
        // of the two lists visible.
        return yearLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the year view on the view
     */
    public void showYearView() {
        setView(yearView);
    }

    /**
     * set's the current view to given view id
     *
     * @param viewId id of the view to set
     */
    private void setView(int viewId) {
        setView(viewId, false);
    }

    /**
     * Set's the current view to given view id
     *
     * @param viewId id of the view to set
     * @param force  forces view setting
     */
    private void setView(int viewId, boolean force) {
        // Case 0 is monthView and case 1 is yearView. Those fields must keep these values for the
        // switch to match.
        switch (viewId) {
            case 0: {
                if (datePickerTheme != null && datePickerTheme.equals("dark")) {
                    monthTextView.setTextColor(darkSelectedTextColor);
                    dateTextView.setTextColor(darkSelectedTextColor);
                    yearTextView.setTextColor(darkTextColor);
                } else {
                    monthTextView.setTextColor(lightSelectedTextColor);
                    dateTextView.setTextColor(lightSelectedTextColor);
                    yearTextView.setTextColor(lightTextColor);
                }

                yearLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.VISIBLE);

                // The list is rescrolled to the selected month every time this view is shown, not
                // only when the view changes. Example: 1900 as minYear and July 1990 give 90 * 12
                // + 6 = 1086.
                int monthsDiff = (selectedYear - minYear) * 12 + selectedMonth;
                monthLayout.setSelection(monthsDiff);

                // Selected states only change when the view actually changes or force is set. The
                // field starting at -1 makes the first change always apply.
                if (currentView != viewId || force) {
                    dateTextView.setSelected(true);
                    monthTextView.setSelected(true);
                    yearTextView.setSelected(false);
                    currentView = viewId;
                }
                break;
            }
            case 1: {
                if (datePickerTheme != null && datePickerTheme.equals("dark")) {
                    monthTextView.setTextColor(darkTextColor);
                    dateTextView.setTextColor(darkTextColor);
                    yearTextView.setTextColor(darkSelectedTextColor);
                } else {
                    monthTextView.setTextColor(lightTextColor);
                    dateTextView.setTextColor(lightTextColor);
                    yearTextView.setTextColor(lightSelectedTextColor);
                }

                // The year list holds one row per year from minYear, so row index = year -
                // minYear. For example, 2024 with minYear 1900 is row 124.
                int yearsDiff = selectedYear - minYear;
                // This needs adapter, which addYearView creates. The year view cannot be shown
                // before initViews has run.
                adapter.setName(String.valueOf(selectedYear));
                yearLayout.setSelection(yearsDiff);
                monthLayout.setVisibility(View.GONE);
                yearLayout.setVisibility(View.VISIBLE);

                if (currentView != viewId || force) {
                    dateTextView.setSelected(false);
                    monthTextView.setSelected(false);
                    yearTextView.setSelected(true);
                    currentView = viewId;
                }
            }
            break;
        }
    }

    /**
     * Gets typeface of given value
     *
     * @param file    to load the typeface
     * @param context activity instance
     * @return typeface
     */
    public Typeface getTypeFace(String file, Context context) {
        // Typefaces are cached by asset path, so each file is loaded from assets at most once per
        // dialog.
        Typeface tf = fonts.get(file);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), file);
            fonts.put(file, tf);
        }
        return tf;
    }

    /**
     * Get's no. of days in a given month, taking leap year into the consideration
     *
     * @param month current month
     * @param year  current year
     * @return no of days for given year and month
     */
    public static int getMonthDays(int month, int year) {
        // Month uses Calendar's 0-based constants. Any value outside 0..11 throws.
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.FEBRUARY: {
                // The day is set to 1 so that the leap-year check never rolls into March. For
                // example, 2024 gives 29 and 1900 gives 28.
                Calendar gc = Calendar.getInstance();
                gc.set(year, month, 1);

                return gc.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

}
