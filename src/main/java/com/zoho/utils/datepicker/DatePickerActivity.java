/*
 * Shows a button that opens a custom date picker dialog, and reopens the dialog if the activity is
 * recreated while it was open. The showing flag records whether the dialog was visible. It is
 * captured on pause, stop, destroy and save, and read back from the saved bundle in onCreate and
 * onRestoreInstanceState. onResume then reopens the dialog when the flag is set. A fresh start
 * seeds the dialog with today's date, while a recreated activity hands the same bundle to the
 * dialog to restore its own state; a chosen date is logged.
 */
package com.zoho.utils.datepicker;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zoho.utils.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerActivity extends Activity{

    DatePickerDialog picker;
    boolean showing = false;
    /**
     * Bundle key shared by the save, create and restore paths, so all three must use this same
     * field.
     */
    private final String isPickerShowing="key_is_picker_showing";
    Button invoker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null) {
            showing = savedInstanceState.getBoolean(isPickerShowing);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.datepicker_main);
        picker = new DatePickerDialog(this,"dark");
        if(savedInstanceState==null) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so a March date passes month 2.
            int day = cal.get(Calendar.DATE);
            picker.setDate(year, month, day);
        }
        else {
            picker.resumeState(savedInstanceState);
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on showing having been loaded from the bundle in onCreate before this runs.
        if(showing)
        picker.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        showing=picker.isShowing();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(picker!=null)
            showing=picker.isShowing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(picker!=null){
            // The dialog is dismissed before the activity goes away rather than left open on it.
            picker.dismiss();
            showing=picker.isShowing();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the dialog's live visibility, then lets the dialog add its own state to the same
        // bundle that onCreate later passes to resumeState.
        outState.putBoolean(isPickerShowing,picker.isShowing());
        picker.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showing=savedInstanceState.getBoolean(isPickerShowing);
    }

    private void init(){
        invoker = (Button) findViewById(R.id.dateinvoker);
        invoker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.show();
                showing=picker.isShowing();
            }
        });
        picker.setDatePickerListener(new DatePickerListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // GregorianCalendar also takes a zero-based month, so 0 means January.
                GregorianCalendar cal=new GregorianCalendar(year,month,day);
                Date dat=cal.getTime();
                Log.e("Selected Date",dat.toString());
            }
        });
    }
}
