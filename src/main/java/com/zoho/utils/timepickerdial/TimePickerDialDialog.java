package com.zoho.utils.timepickerdial;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.utils.R;
import com.zoho.utils.timepickerdial.views.AmPmIndicator;
import com.zoho.utils.timepickerdial.views.DialCanvas;

/**
 * Dialog that picks a time on a DialCanvas. Theme colors are chosen by a theme string, where only
 * "dark" (case-sensitive) selects the dark set and any other value, including null, selects the
 * light set.
 */
public class TimePickerDialDialog extends Dialog {
    
    DialCanvas mPickerDial;
    Button mSetButton;
    EditText mHourEditView;
    TextView colonSeperator;
    View doneSeparator;
    EditText mMinuteEditView;
    LinearLayout timeLayout;
    FrameLayout timeDialLayout;
    AmPmIndicator mAmPmIndicator, mAmPmIndicatorLeft, mAmPmIndicatorRight;
    
    String mAmOrPm = "AM";
    
    boolean mIs24HourFormat, mIsShowingHours, mIsVibrationEnabled;
    
    TimePickerListener mTimePickerListener;
    public static final String KEY_TIME = "time_array_int";
    public static final String KEY_TIME_HOUR = "time_hour";
    public static final String KEY_TIME_MINUTE = "time_minute";
    
    boolean mIsTimeToastEnabled = true;
    
    /**
     * Field initializers run after super(context) returns, so getContext() is already set here.
     * Every color below is read once per instance, and a setter only changes its field.
     */
    Resources res = getContext().getResources();
    
    /**
     * Each setter writes only to the set that matches dialTheme at call time. Call setTheme before
     * the color setters, or the color goes to the other set and never shows.
     */
    int darkDoneSeperator = res.getColor(R.color.darkdone_separator_bar),
        lightDoneSeperator = res.getColor(R.color.lightdone_separator_bar),
    darkThemeTextColor = res.getColor(R.color.darkthemenormal_text),
            darkThemeTextSelColor =res.getColor(R.color.darkthemeactive_text),
            lightThemeTextColor = res.getColor(R.color.lightthemenormal_text),
    lightThemeTextSelColor = res.getColor(R.color.lightthemeactive_text),
            darkHeaderBackground = res.getColor(R.color.darkdial_background),
            lightHeaderBackground = res.getColor(R.color.lightheader_background),
    darkThemeBackground = res.getColor(R.color.darkpicker_background),
            lightThemeBackground = res.getColor(R.color.picker_background),
    darkDialBackground =res.getColor(R.color.darkdial_background),
            lightDialBackground = res.getColor(R.color.dial_background),
    darkTouchCircle = res.getColor(R.color.darktouchcircle),
            darkRadiusLine =res.getColor(R.color.darkradiusline),
    lightTouchCircle = res.getColor(R.color.lighttouchcircle),
            lightRadiusLine =res.getColor(R.color.lightradiusline),
    darkThemeInnerTimeColor = res.getColor(R.color.dark_inner_marker_text),
            darkThemeOuterTimeColor = res.getColor(R.color.dark_outer_marker_text),
    lightThemeInnerTimeColor = res.getColor(R.color.inner_marker_text),
            lightThemeOuterTimeColor = res.getColor(R.color.outer_marker_text),
            darkThemeAMPMTextColor = res.getColor(R.color.darkampmnormal_text),
    darkThemeAMPMActiveColor =res.getColor(R.color.darkampmactive_text),
            lightThemeAMPMTextColor = res.getColor(R.color.lightampmnormal_text),
    lightThemeAMPMActiveColor = res.getColor(R.color.lightampmactive_text),
            darkThemeAMPMIndicatorColor = res.getColor(R.color.darkampmactive_text),
            lightThemeAMPMIndicatorColor = res.getColor(R.color.lightampmactive_text),
    lightampmActiveCircleColor = res.getColor(R.color.light_active_indicator),
    lightampmDefaultCircleColor= res.getColor(R.color.light_normal_indicator),
    darkampmActiveCircleColor = res.getColor(R.color.dark_active_indicator),
    darkampmDefaultCircleColor = res.getColor(R.color.dark_normal_indicator);
            
    
    Drawable darkThemeDoneButton = new ColorDrawable(res.getColor(R.color.dark_done_background));
    Drawable lightThemeDoneButton = new ColorDrawable(res.getColor(R.color.light_done_background));
    
    int  darkThemeDoneText = res.getColor(R.color.dark_done_text_color),
            lightThemeDoneText = res.getColor(R.color.light_done_text_color);
    
    /**
     * Stored until onCreate, which hands these to the dial. Values set after the dialog is created
     * do not reach the dial.
     */
    int mHour = 0, mMinute = 0;
    
    String dialTheme = null;
        
        
    public TimePickerDialDialog(final Context context) {
        super(context);
        
    }
    
    /**
     * dialTheme - Via this param you can set theme for the dialog.
     * there are two available choices:
     * 
     * 1.) dark
     * 2.) light
     * 
     * otherwise light theme will be set
     * 
     * @param context
     * @param dialTheme
     */
    
     public TimePickerDialDialog(final Context context, String dialTheme) {
        super(context);
        this.dialTheme = dialTheme;
    }
    
    /**
     * onCreate runs once, the first time the dialog is shown. setTheme, setIs24HourFormat,
     * setIsShowingHours, setPeriod, setIsVibrationEnabled and all color setters only take effect
     * if called before that point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, which runs inside initViews. The order
        // cannot change without an error from the window.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initViews();
        // The views must exist first: this passes the stored time to mPickerDial, which stays null
        // until initViews.
        setTime(mHour, mMinute, mIs24HourFormat, mIsShowingHours);
    }
    
    public TimePickerListener getTimePickerListener() {
        return mTimePickerListener;
    }
    
    public void setTimePickerListener(TimePickerListener listener) {
        mTimePickerListener = listener;
    }
    
    public boolean isIsTimeToastEnabled() {
        return mIsTimeToastEnabled;
    }
    
    public void setTimeToastEnabled(boolean isTimeToastEnabled) {
        this.mIsTimeToastEnabled = isTimeToastEnabled;
    }
    
    /**
     * Only stores the values. The dial is updated from them in onCreate, so later calls do not
     * move a dial already shown.
     */
    public void setTime(int hour, int minute) {
        this.mHour = hour;
        this.mMinute = minute;
    }
    
   
    public void setIs24HourFormat(boolean is24HourFormat) {
        mIs24HourFormat = is24HourFormat;
    }
    /**
     * Null is ignored and the previous period is kept. Any string other than "PM" is treated as AM
     * when the indicators are set up.
     */
    public void setPeriod(String period)
    {
    	if(period!=null)
    	{
    		mAmOrPm=period;
    	}
    }
    
    public void setIsVibrationEnabled(boolean isVibrationEnabled) {
        mIsVibrationEnabled = isVibrationEnabled;
    }
    
    public void setIsShowingHours(boolean isShowingHours) {
        mIsShowingHours = isShowingHours;
    }
    
    /**
     * dialTheme - Via this function you can set theme for the dialog.
     * there are two available choices:
     * 
     * 1.) dark
     * 2.) light
     * 
     * otherwise light theme will be set
     * 
     * @param dialTheme
     *            
     */
    public void setTheme(String dialTheme) {
        this.dialTheme = dialTheme;
    }
    
    /**
     * setSelectedTextColor - set color for Dial selected text color
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setSelectedTextColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkThemeTextSelColor = color;
        else
        lightThemeTextSelColor = color;
    }
    
    /**
     * setTextColor - set color for Dial not selected text color
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setTextColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkThemeTextColor = color;
        else
        lightThemeTextColor = color;
    }
    
    /**
     * setBackgroundColor - set color for time picker background
     * (This is background for whole picker)
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setBackgroundColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkThemeBackground = color;
        else
        lightThemeBackground = color;
    }
    
    /**
     * setTouchCircle - set color for Dial touch circle
     * (This is touch circle drawing on touching on dial)
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setTouchCircle(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkTouchCircle = color;
        else
        lightTouchCircle = color;
    }
    
    /**
     * setRadiusLine - set color for Dial radius line
     * (This is  radius line which draw starting from the center of dial and end at touch position)
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setRadiusLine(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkRadiusLine = color;
        else
        lightRadiusLine = color;
    }
    
    /**
     * setDialInnerTextColor - set color for Dial inner text
     * (This is color for inner text in 24 hr format)
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setDialInnerTextColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
            darkThemeInnerTimeColor = color;
        else
            lightThemeInnerTimeColor = color;
    }
    
    /**
     * setDialOuterTextColor - set color for Dial Outer text
     * (This is color outer text in 24 and 12 hr format)
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setDialOuterTextColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkThemeOuterTimeColor = color;
        else
        lightThemeOuterTimeColor = color;
    }
    
    /**
     * setHeaderBackgroundColor - set color for Layout header background
     * (This is color for header background which contains time, colon)
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setHeaderBackgroundColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkHeaderBackground = color;
        else
        lightHeaderBackground = color;
    }
    
    /**
     * setDialBackgroundColor - set color dial background
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setDialBackgroundColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkDialBackground = color;
        else
        lightDialBackground = color;
    }
    
    /**
     * setAMPMTextColor - set AM PM text color in normal state
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setAMPMTextColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkThemeAMPMTextColor = color;
        else
        lightThemeAMPMTextColor = color;
    }
    
    /**
     * setSelectedAMPMTextColor - set AM PM text color in selected state
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    
    public void setSelectedAMPMTextColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkThemeAMPMActiveColor = color;
        else
        lightThemeAMPMActiveColor = color;
    }
    
    /**
     * setSelectedAMPMCircleColor - set AM PM circle color in selected state
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setSelectedAMPMCircleColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkampmActiveCircleColor = color;
        else
        lightampmActiveCircleColor = color;
    }
    
    /**
     * setAMPMCircleColor - set AM PM circle color in normal state
     * 
     * You can set the color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  color
     * 
     */
    
    public void setAMPMCircleColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkampmDefaultCircleColor = color;
        else
        lightampmDefaultCircleColor = color;
    }
    
    /**
     * setDoneButton - set background for Done button 
     * 
     * You can set the Background drawable for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  doneButtonBackground
     * 
     */
    
    public void setDoneButton(Drawable doneButtonBackground) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkThemeDoneButton = doneButtonBackground;
        else
        lightThemeDoneButton = doneButtonBackground;
    }
    
    /**
     * setDoneTextColor - set text color for Done button 
     * 
     * You can set the text color for dark or light theme 
     * according to the theme you already set via setTheme function
     * 
     * @param  doneButtonTextColor
     * 
     */
    
    public void setDoneTextColor(int doneButtonTextColor) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkThemeDoneText = doneButtonTextColor;
        else
        lightThemeDoneText = doneButtonTextColor;
    }
    
    /**
     * Safe before onCreate: the values are kept in fields, and the dial is updated only once it
     * exists.
     */
    private void setTime(int hour, int minute, boolean is24HourMode,
            boolean isShowingHours) {
        mHour = hour;
        mMinute = minute;
        mIs24HourFormat = is24HourMode;
        mIsShowingHours = isShowingHours;
        if (mPickerDial != null) {
            mPickerDial.setTimeVars(mHour, mMinute, mIs24HourFormat,
                    mIsShowingHours);
        }
    }
    
    /**
     * Returns null before onCreate. In 12-hour mode the period text is added after a space, for
     * example "10:30" + " " + "PM". The base string's format comes from DialCanvas.
     */
    public String getTime() {
    	
        if (mPickerDial != null) {
            String time = mPickerDial.getTime();
            if (!mIs24HourFormat) {
                time += " " + mAmPmIndicator.getText().toString();
            }
            return time;
        }
        
        return null;
    }
    /**
     * Before onCreate this returns "AM" even if setPeriod stored "PM". Afterwards it returns the
     * indicator's current text.
     */
    public String getPeriod()
    {
    	if(mAmPmIndicator != null)
        {
    		String period=mAmPmIndicator.getText().toString();
    		return period;
        }
    	else
    	return "AM";
    }
    
    /**
     * Defaults to true while the dial does not exist yet.
     */
    public boolean isPlottingHours() {
        if (mPickerDial != null) {
            return mPickerDial.getIsPlottingHours();
        }
        return true;
    }
    
    /**
     * Same effect as setRadiusLine.
     */
    public void setRadiusLineColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkRadiusLine = color;
        else
        lightRadiusLine = color;
    }
    
    /**
     * Same effect as setTouchCircle.
     */
    public void setTouchCircleColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkTouchCircle = color;
        else
        lightTouchCircle = color;
    }
    
    public void setDoneSeperatorColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkDoneSeperator = color;
        else
        lightDoneSeperator = color;
    }
    
    public void setAMPMIndicatorTextColor(int color) {
        if(dialTheme != null && dialTheme.equals("dark"))
        darkThemeAMPMIndicatorColor = color;
        else
        lightThemeAMPMIndicatorColor = color;
    }
    
    /**
     * Reads the color fields as they are at onCreate time, so every setter must be called before
     * the dialog is first shown.
     */
    private void initViews() {
        setContentView(R.layout.timepicker_dial_main);
        timeLayout = (LinearLayout)findViewById(R.id.time);
        mHourEditView = (EditText) findViewById(R.id.hourEdit);
        colonSeperator = (TextView) findViewById(R.id.colon_separator);
        mMinuteEditView = (EditText) findViewById(R.id.minuteEdit);
        timeDialLayout = (FrameLayout)findViewById(R.id.time_dial);
        mPickerDial = (DialCanvas) findViewById(R.id.dial_canvas);
        // The theme string is passed to the canvas as is, apart from the explicit colors set just
        // after.
        mPickerDial.setTheme(dialTheme);
        
        
        if(dialTheme != null && dialTheme.equals("dark"))
        {
            mPickerDial.setDialBackground(darkDialBackground);
            mPickerDial.setTextColor(darkThemeTextColor);
            mPickerDial.setSelectedTextColor(darkThemeTextSelColor);
            mPickerDial.setInnerTimeColor(darkThemeInnerTimeColor);
            mPickerDial.setOuterTimeColor(darkThemeOuterTimeColor);
            mPickerDial.setTouchCircle(darkTouchCircle);
            mPickerDial.setRadiusLine(darkRadiusLine);
        }
        else
        {
            mPickerDial.setDialBackground(lightDialBackground);
            mPickerDial.setTextColor(lightThemeTextColor);
           mPickerDial.setSelectedTextColor(lightThemeTextSelColor);
           mPickerDial.setInnerTimeColor(lightThemeInnerTimeColor);
            mPickerDial.setOuterTimeColor(lightThemeOuterTimeColor);
            mPickerDial.setTouchCircle(lightTouchCircle);
            mPickerDial.setRadiusLine(lightRadiusLine);
         }
        doneSeparator=findViewById(R.id.done_separator);
        
        mSetButton = (Button) findViewById(R.id.done_btn);
        mSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTime is called once for the listener and again for the toast. Both run before
                // dismiss, while the views still exist.
                if (mTimePickerListener != null) {
                    mTimePickerListener.timePicked(getTime());
                }
                if (mIsTimeToastEnabled) {
                    Toast.makeText(getContext(), getTime(), Toast.LENGTH_SHORT)
                            .show();
                }
                dismiss();
            }
        });
        mAmPmIndicator = (AmPmIndicator) findViewById(R.id.amPmIndicator);
        // Only this center indicator has its circle turned off. The left and right ones keep their
        // circles and get their colors from the click listener.
        mAmPmIndicator.setBackgroundCircle(false);
        mAmPmIndicator.setText(mAmOrPm);
        if(dialTheme != null && dialTheme.equals("dark"))
        mAmPmIndicator.setTextColor(darkThemeAMPMIndicatorColor );
        else
        mAmPmIndicator.setTextColor(lightThemeAMPMIndicatorColor );
        
        mAmPmIndicatorLeft = (AmPmIndicator) findViewById(R.id.AmPmIndicatorLeft);
        mAmPmIndicatorRight = (AmPmIndicator) findViewById(R.id.AmPmIndicatorRight);
        
        // In 24-hour mode all three indicators are hidden and no listener is attached. getTime
        // then adds no period.
        if (mIs24HourFormat) {
            //hide am-pm indicator
            mAmPmIndicator.setClickable(false);
            mAmPmIndicator.setVisibility(View.GONE);
            mAmPmIndicatorLeft.setClickable(false);
            mAmPmIndicatorLeft.setVisibility(View.GONE);
            mAmPmIndicatorRight.setClickable(false);
            mAmPmIndicatorRight.setVisibility(View.GONE);
        } else {
            mAmPmIndicatorLeft
                    .setOnClickListener(new AmPmIndicatorSideOnClickListener());
            mAmPmIndicatorRight
                    .setOnClickListener(new AmPmIndicatorSideOnClickListener());
            // performClick runs the listener synchronously. This sets the center text and the side
            // colors for the starting period before the dialog is drawn. The listener must be
            // attached first, or the click does nothing.
            if(mAmOrPm.equals("AM"))
            {
            	mAmPmIndicatorLeft.performClick();
            }
            else if(mAmOrPm.equals("PM"))
            {
            	mAmPmIndicatorRight.performClick();
            }
            else
            {
            	mAmPmIndicatorLeft.performClick();
            }
        }
        // The watcher is only attached when vibration was enabled before onCreate. One shared
        // instance serves both fields, so its timing and last-text state cover edits to either
        // field.
        if (mIsVibrationEnabled) {
            TimeViewTextWatcher textWatcher = new TimeViewTextWatcher();
            mHourEditView.addTextChangedListener(textWatcher);
            mMinuteEditView.addTextChangedListener(textWatcher);
        }
        Window window = getWindow();

        
        // Only the hour text gets a theme color here. The minute field keeps the layout's color.
        if(dialTheme != null && dialTheme.equals("dark"))
        {
            timeLayout.setBackgroundColor(darkHeaderBackground);
            mHourEditView.setTextColor(darkThemeTextColor);
            colonSeperator.setTextColor(darkThemeTextColor);
            timeDialLayout .setBackgroundColor(darkThemeBackground);
            doneSeparator.setBackgroundColor(darkDoneSeperator);
            mSetButton.setBackgroundDrawable(darkThemeDoneButton);
            mSetButton.setTextColor(darkThemeDoneText);
            // The window background is also set so the area around the content matches the picker
            // background.
            window.setBackgroundDrawable(new ColorDrawable(darkThemeBackground));
        }
        else
        {   
            timeLayout.setBackgroundColor(lightHeaderBackground);
            mHourEditView.setTextColor(lightThemeTextColor);
            colonSeperator.setTextColor(lightThemeTextColor);
            timeDialLayout .setBackgroundColor(lightThemeBackground);
            mSetButton.setBackgroundDrawable(lightThemeDoneButton);
            doneSeparator.setBackgroundColor(lightDoneSeperator);
            mSetButton.setTextColor(lightThemeDoneText);
            window.setBackgroundDrawable(new ColorDrawable(lightThemeBackground));
         }
    }
    
    
    
    
    /**
     * Shared by the left and right indicators. It switches by view id and updates the center text
     * plus both sides' circle and text colors, so exactly one side looks active. A click from any
     * other id changes nothing.
     */
    private class AmPmIndicatorSideOnClickListener implements
            View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.AmPmIndicatorLeft)
            {
                mAmPmIndicator.setText("AM");
                if(dialTheme != null && dialTheme.equals("dark"))
                {
                    mAmPmIndicatorLeft.setCircleColor(darkampmActiveCircleColor);
                    mAmPmIndicatorRight.setCircleColor(darkampmDefaultCircleColor);
                    mAmPmIndicatorLeft.setTextColor(darkThemeAMPMActiveColor);
                    mAmPmIndicatorRight.setTextColor(darkThemeAMPMTextColor);
                }
                else
                {
                    mAmPmIndicatorLeft.setCircleColor(lightampmActiveCircleColor);
                    mAmPmIndicatorRight.setCircleColor(lightampmDefaultCircleColor);
                    mAmPmIndicatorLeft.setTextColor(lightThemeAMPMActiveColor);
                    mAmPmIndicatorRight.setTextColor(lightThemeAMPMTextColor);
                }
            }
            else if(v.getId() == R.id.AmPmIndicatorRight)
            {
                mAmPmIndicator.setText("PM");
                if(dialTheme != null && dialTheme.equals("dark"))
                {
                    mAmPmIndicatorRight.setCircleColor(darkampmActiveCircleColor);
                    mAmPmIndicatorLeft.setCircleColor(darkampmDefaultCircleColor);
                    mAmPmIndicatorRight.setTextColor(darkThemeAMPMActiveColor);
                    mAmPmIndicatorLeft.setTextColor(darkThemeAMPMTextColor);
                }
                else
                {
                    mAmPmIndicatorRight .setCircleColor(lightampmActiveCircleColor);
                    mAmPmIndicatorLeft.setCircleColor(lightampmDefaultCircleColor);
                    mAmPmIndicatorRight.setTextColor(lightThemeAMPMActiveColor);
                    mAmPmIndicatorLeft.setTextColor(lightThemeAMPMTextColor);
                }
            }
           
        }
        
    }
    
    /**
     * Vibrates on a text change only when more than mMAX_VIBRATE_INTERVAL ms have passed since the
     * last counted change. It uses the long pulse after a pause of at least
     * mINACTIVE_INTERVAL_LONG and the short one otherwise.
     */
    private class TimeViewTextWatcher implements TextWatcher {
        
        /**
         * These values are read from string resources and parsed. A non-numeric value throws
         * NumberFormatException while the watcher is being built in initViews.
         */
        private final int mVIBRATE_DURATION_LONG = Integer.parseInt(getContext().getApplicationContext().getResources().getString(R.string.vibrate_duration_long));
        private final int mVIBRATE_DURATION_SHORT = Integer.parseInt(getContext().getApplicationContext().getResources().getString(R.string.vibrate_duration_short));
        private final int mMAX_VIBRATE_INTERVAL = Integer.parseInt(getContext().getApplicationContext().getResources().getString(R.string.vibrate_max_interval));
        private final int mINACTIVE_INTERVAL_LONG = Integer.parseInt(getContext().getApplicationContext().getResources().getString(R.string.long_inactive_period));
        
        /**
         * Can be null when the system has no vibrator service. afterTextChanged then does nothing
         * except track the last text.
         */
        Vibrator mVibrator = (Vibrator) getContext().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE) ;
        
        String mOldText = new String();
        /**
         * Starts the clock when the watcher is created, so the first edit is measured from
         * onCreate.
         */
        long mOldTime = System.currentTimeMillis();
        boolean mCanVibrate = false;
        int mVibrateDuration = mVIBRATE_DURATION_LONG;
        
        long mInterval = 0;
        
        @Override
        public void afterTextChanged(Editable s) {
            
            // A change that leaves the text the same, such as a replacement with identical text,
            // is ignored and does not reset the timer.
            if (mVibrator != null && !mOldText.equals(s.toString())) {
                //checking from how much time no changes happened
                mInterval = System.currentTimeMillis() - mOldTime;
                //vibrate only when some time passes after last vibration
                if (mInterval > mMAX_VIBRATE_INTERVAL) {
                    mCanVibrate = true;
                } else {
                    mCanVibrate = false;
                }
                
                //If some bigger interval occurs vibrate with longer duration to provide bigger feedback
                if (mInterval >= mINACTIVE_INTERVAL_LONG) {
                    mVibrateDuration = mVIBRATE_DURATION_LONG;
                } else {
                    mVibrateDuration = mVIBRATE_DURATION_SHORT;
                }
                
                if (mCanVibrate) {
                    mVibrator.vibrate(mVibrateDuration);
                }
                // The timer resets on every counted change, including ones that did not vibrate.
                // Steady typing faster than the interval keeps the device silent, for example
                // keystrokes 100 ms apart against a 200 ms interval.
                mOldTime = System.currentTimeMillis();
            }
            // Updated even when mVibrator is null, so the comparison always uses the latest text
            // of whichever field changed last.
            mOldText = s.toString();
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {}
    }
    
}
