package com.zoho.utils.datepicker;

/**
 * Told the date the user picked in DatePickerDialog (month is 0-based, as in Calendar).
 */
public interface DatePickerListener {
    void onDateSelected(int year, int month, int day);
}
