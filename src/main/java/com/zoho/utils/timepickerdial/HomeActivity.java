/*
 * Hosts a button that opens a TimePickerDialDialog and keeps its time, AM/PM period,
 * hour-or-minute mode and visibility across recreation. Saved values flow from the Bundle into
 * fields in onCreate and onRestoreInstanceState. onResume then rebuilds the dialog from those
 * fields and reshows it if it was open. onPause and onStop record visibility, and
 * onSaveInstanceState reads the current time back from the dialog.
 */
package com.zoho.utils.timepickerdial;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zoho.utils.R;

/**
 * Home activity for the invoker app.
 */

public class HomeActivity extends Activity {

	Button invoker;
	TimePickerDialDialog picker;
	boolean isPickerShowing = false;
	boolean mIs24HourTimeFormat = false;
	boolean mIsShowingHours = true;
	String mAmOrPm = "AM";
	/**
	 * Hour and minute; onSaveInstanceState overwrites the entries in place.
	 */
	int[] mTime  = new int[]{9,43};

	private final String mKEY_IS_PICKER_SHOWING = "key_is_picker_showing";
	private final String mKEY_TIME = "key_array_time";
	private final String mKEY_AM_OR_PM = "key_am_or_pm";
	private final String mKEY_IS_SHOWING_HOUR = "key_is_showing_hour";
	private final boolean mEnableVibration = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		if (savedInstanceState != null) {
			mTime = savedInstanceState.getIntArray(mKEY_TIME);
			// The key is absent when no picker existed at save time; the 0:0 fallback keeps
			// mTime[0] in onResume from failing.
			if(mTime == null){
				mTime = new int[] {0,0};
			}
			isPickerShowing = savedInstanceState
					.getBoolean(mKEY_IS_PICKER_SHOWING);
			mAmOrPm = savedInstanceState.getString(mKEY_AM_OR_PM);
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invoker_main);		

	}

	@Override
	protected void onResume() {
		super.onResume();
		mIs24HourTimeFormat = DateFormat
				.is24HourFormat(getApplicationContext());
		// The old dialog is closed before its reference is replaced.
		if (picker != null) {
			picker.dismiss();
		}
		picker = new TimePickerDialDialog(this);
		picker.setTime(mTime[0],mTime[1]);
		picker.setIs24HourFormat(mIs24HourTimeFormat);
		picker.setPeriod(mAmOrPm);
		picker.setIsVibrationEnabled(mEnableVibration);
		picker.setIsShowingHours(mIsShowingHours);
		// Must follow the picker's creation, since it attaches the listener to this new instance.
		init();
		if (isPickerShowing) {
			picker.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPickerShowing = picker.isShowing();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (picker != null) {
			isPickerShowing = picker.isShowing();
			// The dialog is closed while stopped; onResume recreates it and reshows it from
			// isPickerShowing.
			picker.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (picker != null) {
			String time = picker.getTime();
			if (time != null) {
				// Splits on a colon or a space, so a string like "09:43 AM" gives ["09", "43",
				// "AM"]; only the first two parts are parsed.
				String[] parts = time.split(":|\\ ");
				mTime[0] = Integer.parseInt(parts[0]);
				mTime[1] = Integer.parseInt(parts[1]);
			}
			outState.putIntArray(mKEY_TIME, mTime);
			outState.putBoolean(mKEY_IS_PICKER_SHOWING, isPickerShowing);
			outState.putString(mKEY_AM_OR_PM, picker.getPeriod());
			outState.putBoolean(mKEY_IS_SHOWING_HOUR, picker.isPlottingHours());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and before onResume, so these values reach the rebuilt dialog; only
		// here is the hour mode restored.
		mTime = savedInstanceState.getIntArray(mKEY_TIME);
		isPickerShowing = savedInstanceState.getBoolean(mKEY_IS_PICKER_SHOWING);
		mAmOrPm = savedInstanceState.getString(mKEY_AM_OR_PM);
		mIsShowingHours = savedInstanceState.getBoolean(mKEY_IS_SHOWING_HOUR);
	}

	private void init() {
		invoker = (Button) findViewById(R.id.invoker);
		invoker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				picker.show();
				isPickerShowing = picker.isShowing();
			}

		});
		picker.setTimePickerListener(new TimePickerListener() {

			@Override
			public void timePicked(String time) {
				Log.e("TimeValue", time);
			}
		});
		picker.setTimeToastEnabled(false);
	}

}
