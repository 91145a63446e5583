package com.zoho.utils.datepicker.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.utils.R;
import com.zoho.utils.datepicker.DatePickerDialog;

import java.security.InvalidParameterException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Draws one month as a title, a row of weekday labels and a grid of day numbers, and reports taps
 * on a day to the shared dialog.
 */
public class DayMonthView extends View {
    /**
     * The text size of the day numbers.
     */
    private int numTextSize;
    /**
     * The title text size of the calendar.
     */
    private int monthTextSize;
    /**
     * Key of the selected day in the render parameters.
     */
    public static String viewDay = "selected_day";
    /**
     * Key of the month in the render parameters.
     */
    public static String viewMonth = "month";
    /**
     * Key of the year in the render parameters.
     */
    public static String viewYear = "year";
    /**
     * Key of the row height in the render parameters.
     */
    private String viewHeight = "height";
    /**
     * Key of the first day of the week in the render parameters.
     */
    public static String viewWeek = "week_start";
    /**
     * The weekdays text size value of the calendar view.
     */
    private int dayTextSize;
    /**
     * The height of the month header of the calendar view.
     */
    private int monthHeader;
    /**
     * The radius of the selection circle of the calendar view.
     */
    private int selectedCircle;
    /**
     * This is used for provide the title to the calendar view.
     */
    private Paint titleColor;
    /**
     * Paint for the weekday labels.
     */
    private Paint dateColor;
    /**
     * Paint for the day numbers.
     */
    private Paint monthColor;
    /**
     * This is used for provide the selected circle to the view.
     */
    private Paint circleColor;
    /**
     * The Height of the each calender value is stored here.
     */
    private int height = 40;
    /**
     * The value of weekdays in the calendar.By default it will be 7
     */
    private int days = 7;
    /**
     * The number of days in the displayed month.
     */
    private int totalBoxs = days;
    /**
     * The value of rows in the calendar.
     */
    private int numRows = 6;
    /**
     * To distinguish between each calendar rows.
     */
    private int seperatorHeight = 1;
    /**
     * It is used for find the calendar rows padding value.
     */
    private int padding = 0;
    /**
     * The first day of the week.
     */
    private int week = 1;
    /**
     * The day of the week on which the displayed month starts.
     */
    private int weekStartDate = 0;
    /**
     * The calendar box height is stored here.
     */
    private int rowHeight = height;
    /**
     * The year of the picker is initiated here.
     */
    private int year;
    /**
     * The width of of the calendar is store here.
     */
    private int width;
    /**
     * The month of the picker is initiated here.
     */
    private int month;
    /**
     * The day text color of the calendar is stored here.
     */
    private int dayTextColor;
    /**
     * The title color of the calendar is stored here.
     */
    private int monthtitleColor;
    /**
     * The selected date color of the calendar is stored here.
     */
    private int numberColor;
    /**
     * The minimum row height.
     */
    private int minHeight = 10;
    /**
     * The number of rows used when measuring the view.
     */
    private int mNumRows = numRows;
    /**
     * The instance of the dialog is saved here.
     */
    private DatePickerDialog dialog = DatePickerDialog.getInstance();

    /**
     * For Resources dateFormatSymbols
     */
    private DateFormatSymbols formatSymbols = new DateFormatSymbols();

    /**
     * Whether a day of the displayed month is highlighted.
     */
    private boolean isToday = false;

    /**
     * The selected date of the view will be rendered here.
     */
    private int selectedDay = -1;

    /**
     * The selected year of the view will be rendered here.
     */
    int selectedYear;

    /**
     * The selected month of the view will be rendered here.
     */
    int selectedMonth;

    /**
     * The highlighted day of the displayed month.
     */
    private int today = -1;

    /**
     * It is used for formatting the month name.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());

    /**
     * It is used for finding the year.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    /**
     * Calendar used for the weekday labels.
     */
    private final Calendar labelCalendar, /**
     * Calendar of the displayed month.
     */
    calendar;

    /**
     * Formatter writing into the builder.
     */
    private final Formatter format;

    /**
     * The integer value determines dark theme calendar title's color.
     */
    int darkCalendarTitleColor,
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
    selectedDayColor, /**
     * The integer value determines dark theme calendar's selected date's text color.
     */
    darkCalendarSelectionColor,
    /**
     * The integer value determines light theme calendar's selected date's text color.
     */
    lightCalendarSelectionColor;

    /**
     * Buffer for the month and year title.
     */
    private final StringBuilder builder;

    /**
     * The String value determines the string value of the theme.
     */
    String datePickerTheme;

    /**
     * <p>
     * Create a new instance of a DayMonthView View.
     *
     * @param context The context represents a current application.
     * @param datePickerTheme The datePicker theme.
     */
    public DayMonthView(Context context, String datePickerTheme) {
        super(context);
        this.datePickerTheme = datePickerTheme;
        Resources res = context.getResources();
        labelCalendar = Calendar.getInstance();
        calendar = Calendar.getInstance();
        builder = new StringBuilder(50);
        format = new Formatter(builder, Locale.getDefault());
        numTextSize = res.getDimensionPixelSize(R.dimen.day_number_size);
        monthTextSize = res.getDimensionPixelSize(R.dimen.month_label_size);
        dayTextSize = res.getDimensionPixelSize(R.dimen.month_day_label_text_size);
        monthHeader = res.getDimensionPixelOffset(R.dimen.month_list_item_header_height);
        int weekLineSpace = res.getDimensionPixelOffset(R.dimen.calendar_height);
        selectedCircle = res.getDimensionPixelSize(R.dimen.day_number_select_circle_radius);
        // The calendar height less the header is split across a fixed six rows; for example 300
        // minus 60 gives rows of 40 pixels.
        rowHeight = ((weekLineSpace - monthHeader) / 6);
        // Runs before any colors are set, so this first set of Paints uses 0 colors until initView
        // is called again.
        initView();
    }

    /**
     * Title color setter of the calendar.
     *
     * @param titleColor The title color of the datepicker.
     */
    public void setCalendarTitleColor(int titleColor) {
        if (datePickerTheme != null && datePickerTheme.equals("dark"))
            darkCalendarTitleColor = titleColor;
        else
            lightCalendarTitleColor = titleColor;
    }

    /**
     * Selected date's text color setter of the calendar.
     *
     * @param selectedDayColor This value will be the selected date's text color of the calendar.
     */
    public void setSelectedDayColor(int selectedDayColor) {
        this.selectedDayColor = selectedDayColor;
    }

    /**
     * Text color setter of the calendar.
     *
     * @param textColor This value will be the text color of the calendar.
     */
    public void setCalendarTextColor(int textColor) {
        if (datePickerTheme != null && datePickerTheme.equals("dark"))
            darkCalendarTextColor = textColor;
        else
            lightCalendarTextColor = textColor;
    }

    /**
     * Selected date color setter of the calendar.
     *
     * @param selectedDayColor The selected date color of the calendar.
     */

    public void setCalendarSelectionColor(int selectedDayColor) {
        if (datePickerTheme != null && datePickerTheme.equals("dark"))
            darkCalendarSelectionColor = selectedDayColor;
        else
            lightCalendarSelectionColor = selectedDayColor;
    }

    /**
     * For finding the number of rows of date in the given month.
     *
     * @return The total number of rows of date in the month is returned here .
     */
    private int findTotalRows() {
        int offDays = findOffDay();
        int totalCells = totalBoxs + offDays;
        // Rounds up to whole weeks; for example 31 days with 5 leading blanks fill 36 cells, which
        // needs 6 rows.
        int numRows = totalCells / days;
        numRows = numRows + ((totalCells % days) > 0 ? 1 : 0);
        return numRows;
    }

    /**
     * Weekdays labels in the top of the calendar picker.
     *
     * @param canvas a editable Canvas where the weeks are drawn.
     */
    private void renderDayLabels(Canvas canvas) {
        // Labels sit just above the bottom of the header band.
        int y = monthHeader - (dayTextSize / 2);

        // Half a column width, so each label is centered in its column; x is the odd multiple of
        // it.
        int dayWidthHalf = (width - padding * 2) / (days * 2);
        for (int i = 0; i < days; i++) {
            // Week days are 1 to 7, but the modulo gives 0 for day 7; setting DAY_OF_WEEK to 0
            // relies on Calendar's lenient handling.
            int selectedDayAt = (week + i) % days;
            int x = (2 * i + 1) * dayWidthHalf + padding;
            labelCalendar.set(Calendar.DAY_OF_WEEK, selectedDayAt);
            canvas.drawText(formatSymbols.getShortWeekdays()[labelCalendar.get(Calendar.DAY_OF_WEEK)].toUpperCase(Locale.getDefault()), x, y, dateColor);
        }
    }

    /**
     * This is for rendering month in the calendar.
     */
    private void renderMonth(Canvas canvas) {
        int y = (((monthHeader - dayTextSize) / 2) + (monthTextSize / 3));
        int x = ((width + 2 * padding) / 2);
        canvas.drawText(getMonthAndYearString(), x, y, titleColor);
    }

    /**
     * Month and year setter of the date picker.
     *
     * @return This will return the month and year of the calendar.
     */
    private String getMonthAndYearString() {
        // The builder is cleared but not used for the returned text.
        builder.setLength(0);
        Date date = calendar.getTime();
        return monthFormat.format(date) + " " + yearFormat.format(date);
    }

    /**
     * For finding the off day of the week.
     *
     * @return This will return the off day of the week.
     */
    private int findOffDay() {
        // Leading blank cells before day 1: the distance from the week's first day to the month's
        // first weekday, wrapped into 0 to 6. For example a month starting on day 3 with weeks
        // starting on day 7 gives 3.
        return (weekStartDate < week ? (weekStartDate + days) : weekStartDate) - week;
    }

    /**
     * Calendar's date month's height and string setter is called here.
     *
     * @param canvas a editable Canvas where the weeks are drawn.
     */
    private void renderMonthNumbers(Canvas canvas) {
        // Baseline of the first row, roughly centered in the row and below the header.
        int y = (((rowHeight + numTextSize) / 2) - seperatorHeight) + monthHeader;
        int dayWidthHalf = (width - padding * 2) / (days * 2);
        int j = findOffDay();
        for (int dayNumber = 1; dayNumber <= totalBoxs; dayNumber++) {
            int x = (2 * j + 1) * dayWidthHalf + padding;
            // Only the highlighted day gets the circle and the selected text color; every other
            // number uses the normal text color.
            if (isToday && today == dayNumber) {


                canvas.drawCircle(x, y - (numTextSize / 3), selectedCircle, circleColor);
                monthColor.setColor(selectedDayColor);
            }
            else
                monthColor.setColor(dayTextColor);

            canvas.drawText(String.format("%d", dayNumber), x, y, monthColor);
            j++;

            // Wraps to the next row after the last column.
            if (j == days) {
                j = 0;
                y += rowHeight;
            }
        }
    }

    /**
     * Checks whether the given date is present with calendar or not.
     *
     * @param date     date of the calendar.
     * @param calendar Calendar of the GregorianCalendar.
     * @return Checks whether the given date is present with calendar or not.
     */
    private boolean checkDay(int date, GregorianCalendar calendar) {
        // Matches against the year and month set through setYear and setMonth, not the month being
        // drawn.
        return (selectedYear == calendar.get(Calendar.YEAR) && selectedMonth == calendar.get(Calendar.MONTH)
                && date == calendar.get(Calendar.DATE));

    }

    /**
     * This function is used for selecting the date from the calendar.
     *
     * @param x The x value of the calendar.
     * @param y The y value of the calendar.
     */
    public void getSelectedDay(float x, float y) {

        if (x < padding || x >= width - padding || y < monthHeader)
            return;

        // Row from the top of the grid; taps in the header are ignored above.
        int tapRow = (int) (y - monthHeader) / rowHeight;
        int dayWidth = width - 2 * padding;
        // Column index less the leading blanks plus one, plus seven per row. Taps on blank cells
        // yield 0, negative or past the month's end, and are ignored.
        int currentDay = (int) ((x - padding) * days / dayWidth) - findOffDay() + 1 + (tapRow * days);
        if (currentDay < 1 || currentDay > totalBoxs)
            return;
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DATE, currentDay);
        // The dialog is updated before the highlight fields change; no redraw is requested here.
        dialog.updateValues(date);
        today = currentDay;
        isToday = true;
    }

    /**
     * Selected year setter of the calendar.
     *
     * @param year The year to be set for the calendar.
     */
    public void setYear(int year) {
        selectedYear = year;
    }

    /**
     * Selected month setter of the calendar.
     *
     * @param month The month to be set for the calendar.
     */
    public void setMonth(int month) {
        selectedMonth = month;
    }

    /**
     * Initiates all the initial properties of the views in the calendar.
     */
    public void initView() {

        // Copies the theme's stored colors into the active ones; call again after changing colors
        // so the new Paints use them.
        if (datePickerTheme != null && datePickerTheme.equals("dark")) {
            dayTextColor = darkCalendarTextColor;
            monthtitleColor = darkCalendarTitleColor;
            numberColor = darkCalendarSelectionColor;
        }
        else {
            dayTextColor = lightCalendarTextColor;
            monthtitleColor = lightCalendarTitleColor;
            numberColor = lightCalendarSelectionColor;
        }


        titleColor = new Paint();
        titleColor.setAntiAlias(true);
        titleColor.setTextSize(monthTextSize);
        titleColor.setColor(monthtitleColor);
        titleColor.setTextAlign(Paint.Align.CENTER);
        titleColor.setStyle(Paint.Style.FILL);

        circleColor = new Paint();
        circleColor.setFakeBoldText(true);
        circleColor.setAntiAlias(true);
        circleColor.setColor(numberColor);
        circleColor.setTextAlign(Paint.Align.CENTER);
        circleColor.setStyle(Paint.Style.FILL);

        dateColor = new Paint();
        dateColor.setAntiAlias(true);
        dateColor.setTextSize(dayTextSize);
        dateColor.setColor(dayTextColor);
        dateColor.setStyle(Paint.Style.FILL);
        dateColor.setTextAlign(Paint.Align.CENTER);
        dateColor.setFakeBoldText(true);

        monthColor = new Paint();
        monthColor.setAntiAlias(true);
        monthColor.setTextSize(numTextSize);
        monthColor.setStyle(Paint.Style.FILL);
        monthColor.setTextAlign(Paint.Align.CENTER);
        monthColor.setFakeBoldText(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderMonth(canvas);
        renderDayLabels(canvas);
        renderMonthNumbers(canvas);
    }

    /**
     * @see android.view.View#onMeasure(int,int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the row count of the current month plus the header; the measured width is
        // taken as given.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * mNumRows + monthHeader);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
    }

    /**
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                getSelectedDay(event.getX(), event.getY());
                break;
        }
        // Consumes every touch so ACTION_UP is delivered.
        return true;
    }

    public void reuse() {
        mNumRows = numRows;
        requestLayout();
    }

    /**
     * To set all the properties of the month.
     *
     */
    public void setMonthRenderers(HashMap<String, Integer> params) {
        // Throws only when both month and year are missing; with one missing, the unboxing below
        // fails instead.
        if (!params.containsKey(viewMonth) && !params.containsKey(viewYear)) {
            throw new InvalidParameterException("You must specify month and year for this view");
        }
        // Stored as the tag so the adapter can reuse the same map for this view.
        setTag(params);

        if (params.containsKey(viewHeight)) {
            rowHeight = params.get(viewHeight);
            if (rowHeight < minHeight) {
                rowHeight = minHeight;
            }
        }

        if (params.containsKey(viewDay)) {
            selectedDay = params.get(viewDay);
        }

        month = params.get(viewMonth);
        year = params.get(viewYear);
        // Day -1 is allowed and rolls back into the previous month, so no day matches unless a day
        // key was given.
        GregorianCalendar dateL = new GregorianCalendar(year, month, selectedDay);
        isToday = false;
        today = -1;

        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        // Moved to day 1 so the weekday of the month's first day can be read.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.weekStartDate = calendar.get(Calendar.DAY_OF_WEEK);

        if (params.containsKey(viewWeek)) {
            week = params.get(viewWeek);
        }
        else {
            week = calendar.getFirstDayOfWeek();
        }
        totalBoxs = DatePickerDialog.getMonthDays(month, year);
        // At most one day can match, since the comparison date is fixed.
        for (int i = 0; i < totalBoxs; i++) {
            int day = i + 1;
            if (checkDay(day, dateL)) {
                isToday = true;
                today = day;
            }
        }
        // Recomputed for the new month; the layout requested in reuse picks it up in onMeasure.
        mNumRows = findTotalRows();
    }


}
