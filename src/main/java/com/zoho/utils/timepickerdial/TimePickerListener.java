package com.zoho.utils.timepickerdial;

/**
 * Told the time the user picked in TimePickerDialDialog, as the dialog formats it.
 */
public interface TimePickerListener {
    void timePicked(String time);
}
