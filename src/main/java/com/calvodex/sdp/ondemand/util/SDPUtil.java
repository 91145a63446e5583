/*
 * Holds app-wide helpers on one shared enum instance: it maps the stored app theme style to
 * colours, names and positions, and builds theme-coloured state lists, drawables and styled date
 * and time picker dialogs. It also converts times between 24-hour values and 12-hour strings. It
 * gets OAuth tokens through the IAM OAuth2 SDK, logging out or starting a background refresh for
 * some error statuses. Session state such as the toast, locale, user data and token lives in
 * fields of the single instance, so every caller shares it for the life of the process.
 */
package com.calvodex.sdp.ondemand.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.exceptions.IAMResponseException;
import com.calvodex.sdp.ondemand.fragments.Notifications;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.utils.datepicker.DatePickerDialog;
import com.zoho.utils.datepicker.DatePickerListener;
import com.zoho.utils.timepickerdial.TimePickerDialDialog;
import com.zoho.utils.timepickerdial.TimePickerListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import org.json.JSONObject;

/**
 * A single enum constant gives one process-wide instance whose fields are initialised once, in
 * textual order, when the class is first used.
 */
public enum SDPUtil {
    INSTANCE;

    /**
     * Read once when INSTANCE is built, so AppDelegate.appDelegate must already be assigned by
     * then; the theme, toast and picker helpers all go through this reference.
     */
    AppDelegate appDelegate = AppDelegate.appDelegate;
    ApiUtil apiUtil = ApiUtil.INSTANCE;
    CursorUtil cursorUtil = CursorUtil.INSTANCE;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;

    private static final int FETCH_DURATION = 1000;

    private static GetRequestersTask requestersTask = null;

    /**
     * Form-encodes in UTF-8, so "a b&c" becomes "a+b%26c"; the catch only guards the checked
     * exception, because every Java runtime supports UTF-8.
     */
    public static String enCodeString(String val) {
        String encodedStr = null;
        try {
            encodedStr = URLEncoder.encode(val, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedStr;
    }

    /**
     * Builds the SAML URL and fetches its JSON. ResponseFailureException is rethrown for the
     * caller to handle, while any other exception is printed and null is returned.
     */
    public JSONObject getSamlProps(String isReadOnly, String isTemplateView, String redirectUrl) throws ResponseFailureException {
        String semaliUrl = null;
        JSONObject output = null;
        try {
            semaliUrl = apiUtil.getSamlUrl(isReadOnly, isTemplateView, redirectUrl);
            output = apiUtil.getUrlJsonResult(semaliUrl, isTemplateView);
        } catch (ResponseFailureException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;

    }

    /**
     * One Toast is reused, so a second showToast replaces the text and duration of the visible
     * toast instead of queuing another.
     */
    private Toast toast;

    /**
     * Built on the application context held by appDelegate; Toast.makeText needs a thread with a
     * Looper, so call this from the main thread.
     */
    public void showToast(String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(appDelegate, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * Static, so one value is shared across the process; it is written by setOAuthoken.
     */
    static String oAuthToken;

    private static int random = 38740;

    /**
     * Only records the style in appDelegate; an activity picks it up when setTheme(Activity) is
     * next called for it.
     */
    public void setAppTheme(int theme, Activity activity) {
        appDelegate.setAppTheme(theme);
    }

    /**
     * Maps the stored style to a fixed index: default 0, green 1, orange 2, red 3, purple 4, blue
     * 5. Any unrecognised style also yields 0, the same as default; for example AppTheme_red gives
     * 3.
     */
    public int getAppThemePosition() {
        switch (appDelegate.getAppTheme()) {
            case R.style.AppTheme:
                return 0;

            case R.style.AppTheme_green:
                return 1;

            case R.style.AppTheme_orange:
                return 2;

            case R.style.AppTheme_red:
                return 3;

            case R.style.AppTheme_purple:
                return 4;

            case R.style.AppTheme_blue:
                return 5;
        }

        return 0;
    }

    /**
     * Returns the localised display name in the same order as getAppThemePosition, falling back to
     * the default theme's name for an unknown style.
     */
    public String getAppThemeValue() {
        switch (appDelegate.getAppTheme()) {
            case R.style.AppTheme:
                return appDelegate.getString(R.string.sdp_settings_default_theme);

            case R.style.AppTheme_green:
                return appDelegate.getString(R.string.sdp_settings_theme_green);

            case R.style.AppTheme_orange:
                return appDelegate.getString(R.string.sdp_settings_theme_orange);

            case R.style.AppTheme_red:
                return appDelegate.getString(R.string.sdp_settings_theme_red);

            case R.style.AppTheme_purple:
                return appDelegate.getString(R.string.sdp_settings_theme_purple);

            case R.style.AppTheme_blue:
                return appDelegate.getString(R.string.sdp_settings_theme_blue);
        }

        return appDelegate.getString(R.string.sdp_settings_default_theme);
    }

    /**
     * Takes colour values, not resource IDs. Pressed, focused and activated all use pressedColor.
     * The empty state set comes last because a ColorStateList uses the first matching entry, so it
     * acts as the fallback. The new list also overwrites tintMaterialColorList.
     */
    public ColorStateList getThemeColorStateList(int normalColor, int pressedColor) {

        tintMaterialColorList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{
                        pressedColor,
                        pressedColor,
                        pressedColor,
                        normalColor
                }

        );
        return tintMaterialColorList;
    }

    /**
     * Unlike getThemeColorStateList, both arguments are colour resource IDs that are resolved
     * through Resources.getDrawable. The empty state is added last so that pressed and focused win
     * when they match.
     */
    public Drawable getDrawable(int normalColor, int pressedColor) {
        Resources res = appDelegate.getResources();
        StateListDrawable sld = new StateListDrawable();

        sld.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(pressedColor));

        sld.addState(new int[]{android.R.attr.state_focused}, res.getDrawable(pressedColor));

        sld.addState(new int[]{}, res.getDrawable(normalColor));
        return sld;
    }

    /**
     * Starts as blue accent for pressed and focused and the secondary text colour otherwise, then
     * is replaced by each getThemeColorStateList call. It can use appDelegate here only because
     * that field is declared, and therefore initialised, earlier.
     */
    private ColorStateList tintMaterialColorList = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_focused},
                    new int[]{}
            },
            new int[]{
                    appDelegate.getResources().getColor(R.color.blue_theme_accent),
                    appDelegate.getResources().getColor(R.color.blue_theme_accent),
                    appDelegate.getResources().getColor(R.color.secondary_text_color)
            }

    );

    /**
     * Returns a resolved ARGB colour, not a resource ID; an unknown style gets the default accent.
     * The pickers below use this as their main colour.
     */
    public int getThemeAccentColor() {
        switch (appDelegate.getAppTheme()) {
            case R.style.AppTheme:
                return appDelegate.getResources().getColor(R.color.default_theme_accent);

            case R.style.AppTheme_green:
                return appDelegate.getResources().getColor(R.color.green_theme_accent);

            case R.style.AppTheme_orange:
                return appDelegate.getResources().getColor(R.color.orange_theme_accent);

            case R.style.AppTheme_red:
                return appDelegate.getResources().getColor(R.color.red_theme_accent);
            case R.style.AppTheme_purple:
                return appDelegate.getResources().getColor(R.color.purple_theme_accent);
            case R.style.AppTheme_blue:
                return appDelegate.getResources().getColor(R.color.blue_theme_accent);

        }

        return appDelegate.getResources().getColor(R.color.default_theme_accent);
    }

    /**
     * Resolved primary-dark colour for the stored style; setTheme uses it to colour the status
     * bar.
     */
    public int getThemePrimaryDarkColor() {
        switch (appDelegate.getAppTheme()) {
            case R.style.AppTheme:
                return appDelegate.getResources().getColor(R.color.default_theme_primary_dark);

            case R.style.AppTheme_green:
                return appDelegate.getResources().getColor(R.color.green_theme_primary_dark);

            case R.style.AppTheme_orange:
                return appDelegate.getResources().getColor(R.color.orange_theme_primary_dark);

            case R.style.AppTheme_red:
                return appDelegate.getResources().getColor(R.color.red_theme_primary_dark);
            case R.style.AppTheme_purple:
                return appDelegate.getResources().getColor(R.color.purple_theme_primary_dark);
            case R.style.AppTheme_blue:
                return appDelegate.getResources().getColor(R.color.blue_theme_primary_dark);

        }

        return appDelegate.getResources().getColor(R.color.default_theme_primary_dark);
    }


    /**
     * Resolved primary colour for the stored style, with the default primary for an unknown style.
     */
    public int getThemePrimaryColor() {
        switch (appDelegate.getAppTheme()) {
            case R.style.AppTheme:
                return appDelegate.getResources().getColor(R.color.default_theme_primary);

            case R.style.AppTheme_green:
                return appDelegate.getResources().getColor(R.color.green_theme_primary);

            case R.style.AppTheme_orange:
                return appDelegate.getResources().getColor(R.color.orange_theme_primary);

            case R.style.AppTheme_red:
                return appDelegate.getResources().getColor(R.color.red_theme_primary);
            case R.style.AppTheme_purple:
                return appDelegate.getResources().getColor(R.color.purple_theme_primary);
            case R.style.AppTheme_blue:
                return appDelegate.getResources().getColor(R.color.blue_theme_primary);

        }

        return appDelegate.getResources().getColor(R.color.default_theme_primary);
    }

    /**
     * Resolved colour value; getThemeAccentDarkColorRes gives the resource ID of the same colour
     * for APIs such as getDrawable that need IDs.
     */
    public int getThemeAccentDarkColor() {
        switch (appDelegate.getAppTheme()) {
            case R.style.AppTheme:
                return appDelegate.getResources().getColor(R.color.default_theme_accent_dark);

            case R.style.AppTheme_green:
                return appDelegate.getResources().getColor(R.color.green_theme_accent_dark);

            case R.style.AppTheme_orange:
                return appDelegate.getResources().getColor(R.color.orange_theme_accent_dark);

            case R.style.AppTheme_red:
                return appDelegate.getResources().getColor(R.color.red_theme_accent_dark);
            case R.style.AppTheme_purple:
                return appDelegate.getResources().getColor(R.color.purple_theme_accent_dark);
            case R.style.AppTheme_blue:
                return appDelegate.getResources().getColor(R.color.blue_theme_accent_dark);

        }

        return appDelegate.getResources().getColor(R.color.default_theme_accent_dark);
    }

    /**
     * Returns a resource ID, not a colour, so the result can be passed straight to
     * getDrawable(int, int).
     */
    public int getThemeAccentLightColorRes() {
        switch (appDelegate.getAppTheme()) {
            case R.style.AppTheme:
                return R.color.default_theme_accent_light;

            case R.style.AppTheme_green:
                return R.color.green_theme_accent_light;

            case R.style.AppTheme_orange:
                return R.color.orange_theme_accent_light;

            case R.style.AppTheme_red:
                return R.color.red_theme_accent_light;
            case R.style.AppTheme_purple:
                return R.color.purple_theme_accent_light;
            case R.style.AppTheme_blue:
                return R.color.blue_theme_accent_light;

        }

        return R.color.default_theme_accent_light;
    }

    /**
     * Resource-ID counterpart of getThemeAccentDarkColor, used to build the landscape done-button
     * drawable.
     */
    private int getThemeAccentDarkColorRes() {
        switch (appDelegate.getAppTheme()) {
            case R.style.AppTheme:
                return R.color.default_theme_accent_dark;

            case R.style.AppTheme_green:
                return R.color.green_theme_accent_dark;

            case R.style.AppTheme_orange:
                return R.color.orange_theme_accent_dark;

            case R.style.AppTheme_red:
                return R.color.red_theme_accent_dark;
            case R.style.AppTheme_purple:
                return R.color.purple_theme_accent_dark;
            case R.style.AppTheme_blue:
                return R.color.blue_theme_accent_dark;

        }

        return R.color.default_theme_accent_dark;
    }


    /**
     * Resolves the attribute against the context's theme, with references followed so data holds
     * the final value. If the theme lacks the attribute, data keeps its default 0 and the caller
     * gets 0.
     */
    public int getThemeColor(Context context, int colorAttrId) {

        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(colorAttrId, typedValue, true);

        return typedValue.data;

    }

    /**
     * A null activity does nothing. Otherwise the stored style is applied first and then the
     * status bar gets the matching primary-dark colour; Activity.setTheme only affects views
     * inflated afterwards.
     */
    public void setTheme(Activity activity) {
        if (activity != null) {
            activity.setTheme(appDelegate.getAppTheme());
            setStatusBarColor(activity, getThemePrimaryDarkColor());
        }
    }

    /**
     * Window.setStatusBarColor exists from API 21, so older devices keep their default status bar
     * colour.
     */
    public void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Finds the inner query field and close button by the support SearchView's own IDs, so the
     * casts depend on that layout. It returns the text field so the caller can adjust it further.
     */
    public AutoCompleteTextView setSearchDefaults(SearchView searchView, String hintMessage, SearchView.OnQueryTextListener onQueryTextListener) {
        searchView.setQueryHint(hintMessage);
        AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.WHITE);
        textView.setHintTextColor(appDelegate.getResources().getColor(R.color.semi_transparent_white));

        // Long press is turned off, and the selection callback below refuses to create an action
        // mode, so no cut, copy or paste bar appears.
        textView.setLongClickable(false);
        // setCustomSelectionActionModeCallback was added in API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
        // The close icon is swapped for the app's drawable, and the query listener is attached
        // last.
        ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchClose.setImageResource(R.drawable.ic_close_search);
        searchView.setOnQueryTextListener(onQueryTextListener);
        return textView;
    }

    /**
     * Session state kept on the singleton, shared by every caller until the process ends.
     */
    private Locale locale;
    private ArrayList<JSONObject> historyList;
    private boolean refreshRequestList;
    UserData userData;
    private boolean fetchRequests = true;
    private Notifications notificationFragment;
    private boolean refreshNotifications = true;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }


    /**
     * Writes the static oAuthToken, so the value is visible to all users of the class.
     */
    public void setOAuthoken(String mIAMToken) {
        oAuthToken = mIAMToken;

    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }


    private boolean hasMoreRows = true;

    private HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    private boolean notify = false;


    /**
     * Returns null when no user is logged in or when the IAM lookup throws. In that case the error
     * message is posted to the main looper, because this may run on a background thread and a
     * toast needs a Looper thread.
     */
    public String getOauthToken() {
        if (isLogged()) {
            try {
                return getOauthTokenFromIAM();
            } catch (final IAMResponseException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        displayToastMessage(appDelegate, e.getMessage());
                    }
                });
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Reads the SDK token status and returns the token only for OK. For no_user or
     * invalid_mobile_code with a logged-in user it logs out and then throws, but returns null when
     * nobody is logged in. The unconfirmed and scope statuses start a background GetToken and then
     * throw. Every other status throws. For example, no_user while logged in leads to logout, then
     * IAMResponseException(no_user), which getOauthToken shows as a toast before returning null.
     */
    public String getOauthTokenFromIAM() throws IAMResponseException {
        IAMErrorCodes status = IAMOAuth2SDK.getInstance(appDelegate).getToken().getStatus();
        switch (status) {
            case OK:
                return IAMOAuth2SDK.getInstance(appDelegate).getToken().getToken();
            case no_user:
            case invalid_mobile_code:
                try {
                    if (isLogged()) {
                        logoutOauthToken(appDelegate);
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a logout, including one that failed and was printed, so the caller
                // always learns the status.
                throw new IAMResponseException(status);
            case unconfirmed_user_refresh_failed:
            case scope_enhancement_failed:
            case unconfirmed_user: {
                getToken();
                throw new IAMResponseException(status);
            }
            default:
                throw new IAMResponseException(status);
        }
    }

    /**
     * Starts GetToken and returns at once; nothing waits for or reads its result.
     */
    public void getToken() {
        new GetToken().execute();
    }

    /**
     * Hides the soft keyboard only when the focused view is an EditText, but returns the focused
     * view, possibly null, in every case.
     */
    public View hideKeyboard(AppCompatActivity activity) {
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null && focusedView instanceof EditText) {
            InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        return focusedView;
    }

    /**
     * Fetches the token off the main thread. It does not override onPostExecute, so the returned
     * string is dropped and the task is used only for its side effect on the SDK.
     */
    public class GetToken extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return IAMOAuth2SDK.getInstance(appDelegate).getToken().getToken();
        }
    }

    /**
     * Null properties clears the stored token. Otherwise AUTHTOKEN is copied only when no token is
     * stored yet, so an existing token is never replaced; a missing key passes null.
     */
    public void setAuthToken(Properties properties) {
        if (properties == null) {
            appDelegate.setAuthoken(null);
        } else if (appDelegate.authToken == null) {
            appDelegate.setAuthoken(properties.getProperty("AUTHTOKEN"));
        }
    }

    /**
     * The listener must implement DatePickerListener; a failure while creating the dialog or
     * casting the listener returns null. A failure during styling is only printed, and the partly
     * styled dialog is still returned.
     */
    public Dialog getDatePicker(Object listener, Context context, int year, int month, int day) {
        DatePickerDialog datePickerDialog = null;
        try {
            datePickerDialog = new DatePickerDialog(context, "light");
            datePickerDialog.setDatePickerListener((DatePickerListener) listener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            datePickerDialog.setDate(year, month, day);
            Resources res = appDelegate.getResources();
            int color = getThemeAccentColor();
            datePickerDialog.setCalendarSelectionColor(color);
            datePickerDialog.setSelectedTextColor(Color.WHITE);
            // Accent colour at alpha 150 of 255, about 59% opaque; for example 0xFF2196F3 becomes
            // 0x962196F3.
            datePickerDialog.setYearSelectionColor(Color.argb(150, Color.red(color), Color.green(color), Color.blue(color)));
            datePickerDialog.setTextColor(res.getColor(R.color.semi_transparent_white));

            datePickerDialog.setBodyBackgroundColor(color);

            datePickerDialog.setHeaderTextColor(Color.WHITE);

            // Portrait uses a dark-accent header and a transparent done button that shows the
            // light accent when pressed. Landscape uses an accent header, a dark-accent done
            // button and white done text; done text colour is set only in landscape.
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                datePickerDialog.setHeaderBackgroundColor(getThemeAccentDarkColor());

                datePickerDialog.setDoneSeperatorColor(res.getColor(R.color.hint_color));
                datePickerDialog.setDoneButton(getDrawable(R.color.transparent, getThemeAccentLightColorRes()));

            } else {
                datePickerDialog.setHeaderBackgroundColor(color);
                datePickerDialog.setDoneSeperatorColor(getThemeAccentDarkColor());
                datePickerDialog.setDoneButton(getDrawable(getThemeAccentDarkColorRes(), getThemeAccentLightColorRes()));
                datePickerDialog.setDoneTextColor(Color.WHITE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return datePickerDialog;

    }


    /**
     * True when the first argument contains the second, ignoring case; ("Printer Issue", "issue")
     * gives true, and an empty second argument always gives true.
     */
    public boolean containsIgnorecase(String subString, String string) {
        return subString.toLowerCase().contains(string.toLowerCase());
    }

    /**
     * The dialog must be one made by getDatePicker, or the cast throws ClassCastException. It
     * returns the same dialog so calls can be chained.
     */
    public Dialog setDate(Dialog dialog, int year, int month, int day) {
        ((DatePickerDialog) dialog).setDate(year, month, day);
        return dialog;
    }


    /**
     * Same cast rule as setDate; reads the date currently held by the picker.
     */
    @SuppressLint("NewApi")
    public Date getDate(Dialog dialog) {
        return ((DatePickerDialog) dialog).getDate();
    }


    /**
     * Shows the hours dial by default.
     */
    public Dialog getTimePicker(Object listener, Context context, int hour, int minute) {
        return getTimePicker(listener, context, hour, minute, true);
    }


    /**
     * Expects hour in 0 to 23. In 12-hour mode 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 drop by
     * 12 as PM, and 1 to 11 are AM; so 15:30 is shown as 3:30 PM. In 24-hour mode the hour is
     * passed unchanged.
     */
    public Dialog getTimePicker(Object listener, Context context, int hour, int minute, boolean showHours) {
        boolean is24HrFormat = android.text.format.DateFormat.is24HourFormat(context);
        TimePickerDialDialog timePickerDialog = new TimePickerDialDialog(context, "light");

        if (!is24HrFormat) {
            timePickerDialog.setPeriod("AM");
            if (hour == 0) {
                hour = 12;
            } else if (hour > 12) {
                hour = hour - 12;
                timePickerDialog.setPeriod("PM");
            } else if (hour == 12) {
                timePickerDialog.setPeriod("PM");
            }
        }
        Resources res = appDelegate.getResources();
        int color = getThemeAccentColor();
        timePickerDialog.setTime(hour, minute);
        timePickerDialog.setIs24HourFormat(is24HrFormat);
        timePickerDialog.setIsVibrationEnabled(false);
        timePickerDialog.setIsShowingHours(showHours);
        timePickerDialog.setTimeToastEnabled(false);
        timePickerDialog.setSelectedAMPMCircleColor(color);
        timePickerDialog.setSelectedAMPMTextColor(Color.WHITE);
        timePickerDialog.setSelectedTextColor(Color.WHITE);
        timePickerDialog.setAMPMIndicatorTextColor(res.getColor(R.color.semi_transparent_white));
        timePickerDialog.setAMPMTextColor(color);
        timePickerDialog.setTouchCircleColor(color);
        timePickerDialog.setRadiusLineColor(color);
        timePickerDialog.setHeaderBackgroundColor(color);
        timePickerDialog.setTextColor(res.getColor(R.color.semi_transparent_white));


        // Portrait gives a transparent done button with black text; landscape gives a dark-accent
        // button with white text, matching the date picker.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            timePickerDialog.setDoneSeperatorColor(res.getColor(R.color.hint_color));
            timePickerDialog.setDoneButton(getDrawable(R.color.transparent, getThemeAccentLightColorRes()));
            timePickerDialog.setDoneTextColor(Color.BLACK);

        } else {
            timePickerDialog.setDoneSeperatorColor(getThemeAccentDarkColor());
            timePickerDialog.setDoneButton(getDrawable(getThemeAccentDarkColorRes(), getThemeAccentLightColorRes()));
            timePickerDialog.setDoneTextColor(Color.WHITE);
        }

        // The listener is cast last with no catch, so a listener of the wrong type throws
        // ClassCastException to the caller after all the styling is done.
        timePickerDialog.setTimePickerListener((TimePickerListener) listener);
        return timePickerDialog;
    }

    /**
     * Sets the hour as given; the AM/PM period is taken from the third element only when the array
     * has at least three, such as the parts of "3:30 PM".
     */
    public void setTime(Dialog dialog, int hour, int minute, String[] _12HourTime) {
        TimePickerDialDialog timePickerDialog = (TimePickerDialDialog) dialog;
        timePickerDialog.setTime(hour, minute);
        if (_12HourTime != null && _12HourTime.length >= 3) {
            timePickerDialog.setPeriod(_12HourTime[2]);
        }

    }


    /**
     * Builds "H:mm" first, so hour 15 and minute 5 give "15:05". In 24-hour mode that string is
     * returned. Otherwise it is parsed and reformatted with two patterns from string resources in
     * the default locale, and any failure falls back to "15:05".
     */
    public String getTime(Context context, int hour, int minute) {

        String time = hour + ":" + String.format("%02d", minute);
        try {
            if (!android.text.format.DateFormat.is24HourFormat(context)) {

                Locale locale = Locale.getDefault();
                SimpleDateFormat sdf = new SimpleDateFormat(appDelegate.getString(R.string.sdp_reports_customReport_hh_mm), locale);
                Date date = sdf.parse(time);
                sdf = new SimpleDateFormat(appDelegate.getString(R.string.sdp_time_format), locale);

                return sdf.format(date);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Gives the same result as parseTime(String).
     */
    public String[] parseTime(Context context, String time) {
        return parseTime(time);
    }


    /**
     * Splits on a colon or a space. With three or more parts the hour becomes 24-hour: "3:30 PM"
     * gives ["15","30","PM"], "12:10 AM" gives ["0","10","AM"], and "12:10 PM" keeps 12. Any third
     * part other than PM, ignoring case, is treated as AM. "15:30" has only two parts and is
     * returned as ["15","30"]; a non-numeric hour throws NumberFormatException.
     */
    public String[] parseTime(String time) {
        String timeArray[] = time.split(":|\\ ");
        if (timeArray.length >= 3) {

            int hour = Integer.parseInt(timeArray[0]);

            if (timeArray[2].equalsIgnoreCase("PM")) {

                if (hour != 12) {
                    hour = hour + 12;
                }
            } else {
                if (hour == 12) {
                    hour = 0;
                }
            }

            timeArray[0] = String.valueOf(hour);
        }
        return timeArray;

    }




    /**
     * Stores the filter string on appDelegate rather than on this instance.
     */
    public void setSearchFilters(String searchFilters) {
        appDelegate.setSearchfilters(searchFilters);
    }

}
