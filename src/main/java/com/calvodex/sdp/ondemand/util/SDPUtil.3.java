/*
 * Turns JSON field descriptors into editable form rows for requests and assets, checks those rows
 * for required values, and gathers shared helpers for messages, dialogs, logout, network checks
 * and local database reads and deletes. getPropertyType maps a descriptor to an integer row code.
 * addSingleLine, addMultiLine and addNumericText inflate a row, fill it through setPropDetails or
 * setEditAssetPropDetails, append it to the container and tag it with that code under
 * R.id.type_key. focusNext later reads those tags to move focus to the next text row, and
 * highlightMandatoryFields uses the same codes to flag empty rows. The helpers get the application
 * object and other singletons through references copied when the enum is created.
 */
package com.calvodex.sdp.ondemand.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Login;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.fragments.Notifications;
import com.calvodex.sdp.ondemand.fragments.Requests;
import com.calvodex.sdp.ondemand.persistence.DBContract;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Single-constant enum, so INSTANCE is the one shared helper and the JVM creates it once, on first
 * use of the class.
 */
public enum SDPUtil {
    INSTANCE;

    /**
     * Shared counter for view ids. Each add method gives the new EditText the current value and
     * then increments it, so rows built in this process get distinct ids counting up from here.
     */
    private static int random = 38740;
    /**
     * Only ever reset to null here, by the two logout success callbacks.
     */
    private Notifications notificationFragment;

    AppDelegate appDelegate;
    ApiUtil apiUtil;
    CursorUtil cursorUtil;
    Permissions permissions;

    /**
     * AppDelegate.appDelegate is read once, when INSTANCE is created, so it must already be set by
     * then. Otherwise appDelegate stays null for the life of the process and every helper that
     * uses it fails.
     */
    SDPUtil() {
        this.appDelegate = AppDelegate.appDelegate;
        this.apiUtil = ApiUtil.INSTANCE;
        this.cursorUtil = CursorUtil.INSTANCE;
        this.permissions = Permissions.INSTANCE;
    }

    /**
     * Clears the error on a TextView after its text changes; any other kind of view is ignored.
     * Each call adds a new watcher, so repeated calls on the same field stack watchers.
     */
    public void setMandatoryTextChangedListener(View view) {
        if (view instanceof TextView) {
            ((TextView) view).addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A length is never negative, so any edit clears the error, including one that
                    // empties the field.
                    if (editable.length() >= 0) {
                        ((TextView) view).setError(null);
                    }
                }
            });
        }
    }

    /**
     * Marks the field as mandatory. The flag means "no field has taken focus yet": when it is
     * true, this field takes focus, the keyboard is toggled, and false is returned so later fields
     * in the same pass only get the error.
     */
    public boolean setBackground(TextView textView, boolean sdpMobileListSelect, AppCompatActivity appCompatActivity) {
        textView.setError(appCompatActivity.getString(R.string.sdp_common_mandatory));
        if (sdpMobileListSelect) {
            textView.requestFocus();
            toggleKeyboard(appCompatActivity);
            sdpMobileListSelect = false;
        }
        return sdpMobileListSelect;
    }

    /**
     * Returns the updated focus flag so callers can thread it through every row. Example: with the
     * flag true, the first empty row takes focus and returns false, and the later empty rows are
     * only marked.
     */
    public boolean highlightMandatoryFields(View view, int type, boolean sdpMobileListSelect, AppCompatActivity appCompatActivity) {

        // 3: multi line, 7: numeric, 1: single line
        if (type == 3 || type == 7 || type == 1) {
            // Text rows keep their EditText inside the TextInputLayout with id edit_float_label. A
            // blank value, after trimming, counts as missing.
            TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.edit_float_label);
            EditText editText = textInputLayout.getEditText();
            if (editText.getText().toString().trim().equals("")) {
                sdpMobileListSelect = setBackground(editText, sdpMobileListSelect, appCompatActivity);
                setMandatoryTextChangedListener(editText);
            }
        } else if (type == 4) {
            LinearLayout linearLayout = (LinearLayout) view;
            // Spinner rows are expected to be a LinearLayout whose third child holds spinner_item.
            // When it still shows the "select" placeholder string, nothing has been chosen.
            TextView spinnerItemTextView = (TextView) linearLayout.getChildAt(2).findViewById(R.id.spinner_item);
            if (spinnerItemTextView.getText().toString().trim().equals(appCompatActivity.getString(R.string.sdp_mobile_list_select))) {
                sdpMobileListSelect = setBackground(spinnerItemTextView, sdpMobileListSelect, appCompatActivity);
            }

        } else if (type == 2) {
            TextView dateTextView = (TextView) view.findViewById(R.id.date);
            TextView timeTextView = (TextView) view.findViewById(R.id.time);
            // Only the date text decides whether the row is empty. When it is, both views are
            // marked, and the flag passes from date to time, so at most the date view takes focus.
            if (dateTextView.getText().toString().trim().equals("")) {
                sdpMobileListSelect = setBackground(dateTextView, sdpMobileListSelect, appCompatActivity);

                sdpMobileListSelect = setBackground(timeTextView, sdpMobileListSelect, appCompatActivity);
            }
        }
        return sdpMobileListSelect;
    }

    /**
     * Returns a row code: 1 single line, 3 multi line, 2 date/time, 7 numeric, 4 spinner, and 0
     * for fields that get no input row. Special names return early: 9 on create, and 8, 1, 10 or
     * 11 on edit. optString yields "" for a missing key, so a descriptor without NAME or TYPE
     * falls through to the TYPE checks.
     */
    public int getPropertyType(JSONObject jsonObject, final boolean create) {
        int type = 0;
        String name = jsonObject.optString("NAME");
        String typeString = jsonObject.optString("TYPE");
        // Fields that are never shown as editable inputs
        boolean skipFields = name.equals("RESOLUTION") || name.equals("FULLDESCRIPTION") || name.equals("REQUESTERDETAILS") || name.equals("REQUESTEREMAIL")
                || name.equals("CREATEDTIME") || name.equals("CREATEDTIME") || name.equals("CREATEDBY") || name.equals("TIMESPENTONREQ")
                || name.equals("COMPLETEDTIME") || name.equals("SLA") || name.equals("DEPARTMENT") || name.equals("RESPONDEDTIME") || name.equals("CC")
                || name.equals("LONG_REQUESTID");
        // Starts from the fields skipped in both modes; each branch below adds fields that are
        // skipped only in that mode.
        boolean notFetchValues = skipFields;
        if (create) {


            if (name.equals("SUBJECT") || name.equals("TITLE")
                    || name.equals("DESCRIPTION") || name.equals("REQUESTER")) {
                // On create, these core fields return 9 before any TYPE check.
                return 9;
            } else {
                // On create, SITE, REQUESTTEMPLATE and TEMPLATEID are also skipped.
                notFetchValues = skipFields || name.equals("SITE") || name.equals("REQUESTTEMPLATE") || name.equals("TEMPLATEID");
            }
        } else {
            // On edit, each named field gets its own fixed code, whatever its TYPE.
            if (name.equals("REQUESTER")) {
                return 8;
            } else if (name.equals("SUBJECT") || name.equals("TITLE")) {
                return 1;
            } else if (name.equals("TEMPLATEID")) {
                return 10;
            } else if (name.equals("REQUESTTEMPLATE")) {
                return 11;
            } else {
                // On edit, DESCRIPTION, MOBILE and PHONE get no input row, so they return 0.
                notFetchValues = skipFields || name.equals("DESCRIPTION") || name.equals("MOBILE") || name.equals("PHONE");
            }
        }
        // The checks run in order and the first match wins. An IMPACTDETAILS field whose TYPE is
        // "Single Line" gets 1, not 3. Example: on create, NAME "PRIORITY" with TYPE "Pick List"
        // matches none of the checks and becomes spinner 4.
        if (!notFetchValues) {
            if (typeString.equals("Single Line")) {
                 /*
                 Single line EditText
				 */
                type = 1;
            } else if (name.equals("IMPACTDETAILS") || typeString.equals("Multi Line")) {
             /*
			 Special handling for Multi EditText
			 # ImpactDetails
			 # Multi Line
			 */
                type = 3;
            } else if (name.equals("DUEBYTIME") || typeString.equals("Date/Time") || typeString.equals("Date/Time Field")) {
             /*
			 Special handling for date & time Field
			 # DueByTime
			 # Date/Time
			 # Date/Time Field
			 */
                type = 2;
            } else if (typeString.equals("Numeric") || typeString.equals("Numeric Field")) {
             /*
			 Numeric Field
			 */
                type = 7;
            } else {
                /*
                 * Spinner handling for other fields
                 */
                type = 4;
            }
        }
        // Stays 0 when notFetchValues is true.
        return type;
    }

    /**
     * A null parent means the layout_* attributes on the XML root are not applied.
     */
    public View inflateRow(LayoutInflater layoutInflaterService) {
        View row = layoutInflaterService.inflate(R.layout.list_item_input, null);
        return row;
    }

    /**
     * Inflated with no parent, as above; this asset row labels its field with field_name, not
     * request_property.
     */
    public View inflateAdditionalAssetDetailsRow(LayoutInflater layoutInflaterService) {
        View row = layoutInflaterService.inflate(R.layout.layout_asset_edit_additional_details, null);
        return row;
    }

    /**
     * selectedValue is used only in the asset flow and create only in the request flow. Either way
     * the row ends up appended to contentLayout and tagged 1.
     */
    public View addSingleLine(JSONObject jsonObject, String selectedValue, LayoutInflater layoutInflaterService, LinearLayout contentLayout, boolean create, boolean assetFlow) {
        View view;
        if (assetFlow) {
            view = inflateAdditionalAssetDetailsRow(layoutInflaterService);
            setEditAssetPropDetails(view, jsonObject, selectedValue, true, contentLayout);
            LinearLayout linearLayout = (LinearLayout) view;
            // The field name already shows as the floating hint, so the separate label is hidden.
            linearLayout.findViewById(R.id.field_name).setVisibility(View.GONE);
        } else {
            view = inflateRow(layoutInflaterService);
            setPropDetails(view, jsonObject, create, true, contentLayout);
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.findViewById(R.id.request_property).setVisibility(View.GONE);

        }
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.edit_float_label);
        EditText editText = textInputLayout.getEditText();
        // Gives this EditText an id distinct from the ids of rows added before it.
        editText.setId(random++);
        textInputLayout.setVisibility(View.VISIBLE);
        // Puts the cursor after any prefilled text.
        editText.setSelection(editText.getText().length());
        contentLayout.addView(view);
        // Read back by focusNext, and usable by callers to pick the validation branch in
        // highlightMandatoryFields.
        view.setTag(R.id.type_key, Integer.valueOf(1));
        return view;
    }

    /**
     * Same build steps as addSingleLine, but the EditText allows line breaks and the row is tagged
     * 3.
     */
    public View addMultiLine(JSONObject jsonObject, String selectedValue, LayoutInflater layoutInflaterService, LinearLayout contentLayout, boolean create, boolean assetFlow) {
        View view;
        if (assetFlow) {
            view = inflateAdditionalAssetDetailsRow(layoutInflaterService);
            setEditAssetPropDetails(view, jsonObject, selectedValue, true, contentLayout);
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.findViewById(R.id.field_name).setVisibility(View.GONE);
        } else {
            view = inflateRow(layoutInflaterService);
            setPropDetails(view, jsonObject, create, true, contentLayout);
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.findViewById(R.id.request_property).setVisibility(View.GONE);
        }
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.edit_float_label);
        EditText editText = textInputLayout.getEditText();
        editText.setId(random++);
        // Allows wrapping and newlines, so the editor action that focusNext relies on may not be
        // sent from this field.
        editText.setSingleLine(false);
        textInputLayout.setVisibility(View.VISIBLE);
        contentLayout.addView(view);
        view.setTag(R.id.type_key, Integer.valueOf(3));
        return view;
    }

    /**
     * Same build steps as addSingleLine, but the field takes integer input and the row is tagged
     * 7.
     */
    public View addNumericText(JSONObject jsonObject, String selectedValue, LayoutInflater layoutInflaterService, LinearLayout contentLayout, boolean create, boolean assetFlow) {
        View view;
        if (assetFlow) {
            view = inflateAdditionalAssetDetailsRow(layoutInflaterService);
            setEditAssetPropDetails(view, jsonObject, selectedValue, true, contentLayout);
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.findViewById(R.id.field_name).setVisibility(View.GONE);
        } else {
            view = inflateRow(layoutInflaterService);
            setPropDetails(view, jsonObject, create, true, contentLayout);
            LinearLayout linearLayout = (LinearLayout) view;
            linearLayout.findViewById(R.id.request_property).setVisibility(View.GONE);
        }
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.edit_float_label);
        EditText editText = textInputLayout.getEditText();
        editText.setId(random++);
        editText.setSingleLine(true);
        textInputLayout.setVisibility(View.VISIBLE);
        // Signed whole numbers only: the decimal flag is not set, so the number keyboard offers a
        // minus sign but no decimal point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        contentLayout.addView(view);
        view.setTag(R.id.type_key, Integer.valueOf(7));
        return view;
    }

    /**
     * Moves focus to the first later row tagged 1, 3 or 7. Rows with no tag, and date (2) or
     * spinner (4) rows, are skipped. If no such row follows, focus does not change.
     */
    private void focusNext(View textView, LinearLayout linearLayout) {
        if (linearLayout == null || textView == null) {
            return;
        }
        try {
            // Expects the EditText's grandparent to be a direct child of the container. If it is
            // not, indexOfChild returns -1 and nothing happens.
            int position = linearLayout.indexOfChild((View) textView.getParent().getParent());
            if (position != -1) {
                int total = linearLayout.getChildCount();
                for (int i = position + 1; i < total; i++) {
                    View child = linearLayout.getChildAt(i);
                    Object obj = child.getTag(R.id.type_key);
                    if (obj != null) {
                        int type = (Integer) obj;
                        // Next text input row: multi line, single line or numeric
                        if (type == 3
                                || type == 1
                                || type == 7) {
                            TextInputLayout textInputLayout = (TextInputLayout) child.findViewById(R.id.edit_float_label);
                            EditText editText = textInputLayout.getEditText();
                            editText.requestFocus();
                            editText.performClick();
                            // requestFocus alone does not always raise the keyboard, so the input
                            // method is asked to show it for the new field.
                            InputMethodManager imm = (InputMethodManager) appDelegate.getApplicationContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, 0);
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Errors such as a failed cast on an unexpected row are printed and swallowed, so a
            // bad row only stops the focus move.
            ex.printStackTrace();
        }
    }

    /**
     * Despite the check on name, date/time types also count here. Example: TYPE "Date/Time Field"
     * returns true and TYPE "Single Line" returns false. A null type matches only on DUEBYTIME;
     * name must not be null.
     */
    public boolean isNumericView(String name, String type) {
        return name.equals("DUEBYTIME") || (type != null && (type.equals("Date/Time") || type.equals("Date/Time Field")
                || type.equals("Numeric") || type.equals("Numeric Field")));
    }

    /**
     * Fills a request row and returns the label it chose: DISPLAYNAME, then I18NVALUE, then NAME,
     * each used only when the one before it is empty.
     */
    public String setPropDetails(View layout, JSONObject jsonObject, boolean create, boolean addEditorListener, final LinearLayout contentLayout) {
        TextView textView = (TextView) layout.findViewById(R.id.request_property);
        TextInputLayout textInputLayout = (TextInputLayout) layout.findViewById(R.id.edit_float_label);
        EditText editText = textInputLayout.getEditText();
        if (addEditorListener) {
            // Returning true consumes the editor action, so the keyboard's default action does not
            // run and focusNext handles it instead.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                    focusNext(textView, contentLayout);
                    return true;
                }
            });
        }
        String name = jsonObject.optString("NAME");
        // Stores the whole descriptor on the label view, so it stays reachable from the row.
        textView.setTag(jsonObject);
        // A create form shows the field's default value and an edit form shows its current value.
        // A missing key gives "", which leaves the field empty.
        String obj = jsonObject.optString(create ? "DEFAULT VALUE" : "VALUE");
        String displayName = jsonObject.optString("DISPLAYNAME");
        if (displayName.equals("")) {
            displayName = jsonObject.optString("I18NVALUE");
            if (displayName.equals("")) {
                displayName = name;
            }
        }
        TextInputLayout textInputLayoutEdit = (TextInputLayout) ((LinearLayout) layout).findViewById(R.id.edit_float_label);
        textInputLayoutEdit.setHint(displayName);
        textView.setText(displayName);
        editText.setText(obj);
        return displayName;
    }

    /**
     * Fills an asset row from the lowercase "name" key, with no fallback label. The value comes
     * from the caller rather than from the descriptor.
     */
    public String setEditAssetPropDetails(View layout, JSONObject jsonObject, String selectedValue, boolean addEditorListener, final LinearLayout contentLayout) {
        TextView textView = (TextView) layout.findViewById(R.id.field_name);
        TextInputLayout textInputLayout = (TextInputLayout) layout.findViewById(R.id.edit_float_label);
        EditText editText = textInputLayout.getEditText();
        if (addEditorListener) {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    focusNext(textView, contentLayout);
                    return true;
                }
            });
        }
        textView.setTag(jsonObject);
        String name = jsonObject.optString("name");
        TextInputLayout textInputLayoutEdit = (TextInputLayout) ((LinearLayout) layout).findViewById(R.id.edit_float_label);
        textInputLayoutEdit.setHint(name);
        textView.setText(name);
        // A null value, or the literal text "null", leaves the field as inflated.
        if (selectedValue != null && !selectedValue.equals("null")) {
            editText.setText(selectedValue);
        }
        return name;
    }

    /**
     * Asks the OAuth SDK whether a user session exists; no network call is made here.
     */
    public boolean isLogged() {
        IAMOAuth2SDK iamObj = IAMOAuth2SDK.getInstance(appDelegate);
        return iamObj.isUserSignedIn();
    }

    public void displayToastMessage(Context context, String message) {
        // LENGTH_LONG keeps the toast up about 3.5 seconds.
        Toast.makeText(context, message, Toast.LENGTH_LONG).
                show();
    }

    /**
     * The 0 passed on is ignored: showMessage always uses a short Snackbar.
     */
    public void displayMessage(String baseMessage, View v) {
        showMessage(baseMessage, 0, v);
    }

    public void displayMessage(int stringId, View v) {
        // The text comes from apiUtil rather than from a Context, so no Activity is needed.
        String baseMessage = apiUtil.getString(stringId);
        showMessage(baseMessage, 0, v);
    }

    /**
     * Builds the OK handler for error dialogs and picks what happens next by matching the error
     * text. If activity is null, it returns first.
     */
    private DialogInterface.OnClickListener getOnClickListener(final String message, final Activity activity) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity == null) {
                    return;
                }
                // "Request missing" texts are matched as substrings, ignoring case. Both refresh
                // flags are set before reopening the list, so the list and notifications load
                // again.
                if (containsIgnorecase(message, activity.getString(R.string.sdp_requests_listview_norequestmessage)) ||
                        containsIgnorecase(message, "Invalid input for RequestID") || containsIgnorecase(message, activity.getString(R.string.sdp_invalid_input_request))) {
                    setFetchRequests(true);
                    setRefreshNotifications(true);
                    openRequests(activity);
                } else if (message.equalsIgnoreCase("INVALID_TICKET") || message.equalsIgnoreCase("UNAUTHORISED")) {
                    logoutOauthToken(activity);
                } else if (containsIgnorecase(message, "SSL")) {
                    logoutOauthToken(activity);
                }
            }
        };
    }

    /**
     * Same as displayMessage(String, View), with the parameters in the other order.
     */
    public void displayMessage(View v, String baseMessage) {
        showMessage(baseMessage, 0, v);
    }

    public void displayMessage(View v, int stringId) {
        String baseMessage = apiUtil.getString(stringId);
        showMessage(baseMessage, 0, v);
    }

    /**
     * Returns null when the activity is finishing, since a dialog shown then could not attach to a
     * window. Callers must allow for that null.
     */
    public AlertDialog showDialog(AlertDialog.Builder builder, Activity activity, boolean
            canceledOnTouchOutside) {
        if (activity.isFinishing()) {
            return null;
        }
        // The message and title views exist only after the dialog is shown, so the gravity changes
        // follow show().
        AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The platform ids can be absent, as with a custom title, so each lookup is null-checked.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        TextView alertTitle = (TextView) alertDialog.findViewById(android.R.id.title);
        if (alertTitle != null) {
            alertTitle.setGravity(Gravity.CENTER_VERTICAL);
        }
        alertDialog.show();
        return alertDialog;
    }

    public AlertDialog showDialog(AlertDialog.Builder builder, Activity activity) {
        // Defaults to letting a touch outside the dialog close it.
        return showDialog(builder, activity, true);
    }

    public AlertDialog.Builder getAlertDialog(int titleResId, String message, Activity activity) {
        String dialogMessage = message;
        // The raw "INVALID_TICKET" code is replaced with a readable localized message; other
        // messages are shown as given.
        if (message.equalsIgnoreCase("INVALID_TICKET")) {
            dialogMessage = getString(R.string.sdp_invalid_ticket_message);
        }
        AlertDialog.Builder alertDialog = getBuilder(activity.getString(titleResId), activity).setMessage(dialogMessage);
        return alertDialog;
    }

    public AlertDialog.Builder getAlertDialog(int titleResId, int messageResId, Activity activity) {
        AlertDialog.Builder alertDialog = getBuilder(activity.getString(titleResId), activity).setMessage(messageResId);
        return alertDialog;
    }

    public AlertDialog.Builder getAlertDialog(String title, String message, Activity activity) {
        AlertDialog.Builder alertDialog = getBuilder(title, activity).setMessage(message);
        return alertDialog;
    }

    /**
     * Picks the light Holo theme below API 21 and the light device default theme from 21 on. It
     * then replaces the standard title with a custom view.
     */
    @SuppressLint("NewApi")
    public AlertDialog.Builder getBuilder(String title, Activity activity) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 21) {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customDialogTitleView = inflater.inflate(R.layout.layout_dialog_title, null);
        TextView titleTextView = (TextView) customDialogTitleView.findViewById(R.id.title);
        if (titleTextView != null) {
            titleTextView.setText(title);
            Resources resources = appDelegate.getResources();
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
            // The title colour depends on the API level: black from 21 on, the ics_blue colour
            // resource from 11 to 20, white below 11.
            if (Build.VERSION.SDK_INT >= 21) {
                titleTextView.setTextColor(Color.BLACK);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                titleTextView.setTextColor(resources.getColor(R.color.ics_blue));
            } else {
                titleTextView.setTextColor(Color.WHITE);
            }
        }
        builder.setCustomTitle(customDialogTitleView);
        return builder;
    }

    /**
     * Signs out the current SDK user. On success it clears the token, opens Login as a fresh task
     * with the back stack cleared, and resets the cached data and notification state. On failure
     * nothing is cleared and the screen stays as it is.
     */
    public void logoutOauthToken(final Context context) {
        IAMOAuth2SDK iamObj = IAMOAuth2SDK.getInstance(appDelegate);
        iamObj.logoutAndRemoveCurrentUser(new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                setOAuthoken(null);
                Intent intent = new Intent(context, Login.class);
                // With NEW_TASK, CLEAR_TASK removes every existing activity in the task, so Back
                // cannot return to the signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                clearData();
                StatusUtil.clearFields();
                // Notifications are cancelled only for non-requester logins that had registered
                // for push.
                if (!permissions.isRequesterLogin() && appDelegate.isFCMRegistered()) {
                    NotificationUtil.cancelAllNotification();
                }
                setRefreshNotifications(true);
                notificationFragment = null;
            }

            @Override
            public void onLogoutFailed() {
            }
        });
    }

    /**
     * Like logoutOauthToken, but it removes the account returned by getUserData. It also passes a
     * "logout" extra to Login, resets push registration and re-enables notifications.
     */
    public void logoutOauthTokenWithUser(final Context context) {
        IAMOAuth2SDK iamObj = IAMOAuth2SDK.getInstance(appDelegate);
        iamObj.logoutAndRemove(getUserData(), new IAMOAuth2SDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                setOAuthoken(null);
                Intent intent = new Intent(context, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("logout", true);
                context.startActivity(intent);
                clearData();
                StatusUtil.clearFields();
                if (!permissions.isRequesterLogin() && appDelegate.isFCMRegistered()) {
                    NotificationUtil.cancelAllNotification();
                }
                // Clears the registration flag so push registration runs again after the next
                // sign-in.
                setFCMRegistered(false);
                appDelegate.enableNotifications(true);
                setRefreshNotifications(true);
                notificationFragment = null;
            }

            @Override
            public void onLogoutFailed() {

            }
        });
    }

    /**
     * Runs the task through executeAbstractTask under the key "task_id". The task is returned so
     * the caller can keep a handle on it.
     */
    public GetStatusTask runGetStatusTask(AppCompatActivity activity) {
        GetStatusTask getStatusTask = new GetStatusTask();
        executeAbstractTask("task_id", activity, getStatusTask, new Void[0]);
        return getStatusTask;
    }

    public void runScheduleStatusTask(AppCompatActivity activity, boolean computeReplyStatus, String workOrderId, View view) {
        // Runs on the default AsyncTask executor; unlike runGetStatusTask, no handle is returned.
        new ScheduleStatusTask(activity, computeReplyStatus, workOrderId, view).execute(new Void[0]);
    }

    /**
     * CLEAR_TOP brings an existing NavigationDrawerActivity to the front and closes the activities
     * above it, instead of stacking a new copy.
     */
    public void openRequests(Activity activity) {
        Intent intent = new Intent(activity, NavigationDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * A null view shows nothing. The duration argument is not used, so every message stays up for
     * LENGTH_SHORT.
     */
    public void showMessage(String message, int duration, View view) {
        if (view != null) {
            try {
                // Snackbar.make throws when it finds no suitable parent for the view, which the
                // catch turns into a printed stack trace.
                Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
                snackbar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints the exception and swallows it.
     */
    private void handleException(Exception ex) {
        ex.printStackTrace();
    }

    /**
     * Needs the ACCESS_NETWORK_STATE permission. "Connected" means an active link, not confirmed
     * internet access.
     */
    public boolean checkNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) appDelegate.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false and shows the no-connectivity Snackbar on the given view. A null view only
     * skips the message.
     */
    public boolean checkNetwork(View view) {
        boolean networkavailable = checkNetworkConnection();
        if (!networkavailable) {
            displayMessage(getString(R.string.sdp_no_network_connectivity_message), view);
            return false;
        }
        return true;
    }

    /**
     * Deletes the listed work orders from the request and conversation tables, then refreshes the
     * request list. A null or empty where clause deletes nothing and skips the refresh.
     */
    public void deleteNonMatchingRows(ArrayList<String>
                                              requestIdList, ArrayList<String> moreItemsLoaded) {
        String whereClause = cursorUtil.constructQuery(requestIdList, "WORKORDERID");
        if (whereClause != null && whereClause.length() > 0) {
            deleteTableRows(DBContract.REQUEST_URI, whereClause, null);
            deleteTableRows(DBContract.CONVERSATION_URI, whereClause, null);
            // The refresh happens only when the current list fragment is a Requests fragment still
            // attached to an Activity.
            final Fragment reqeustsFragment = NavigationDrawerActivity.getListFragment();
            if (reqeustsFragment != null) {
                Activity activity = reqeustsFragment.getActivity();
                if (activity != null && reqeustsFragment instanceof Requests) {
                    final ArrayList<String> finalMoreItemsLoaded = moreItemsLoaded;
                    // runOnUiThread runs the call at once on the UI thread and posts it from any
                    // other thread, so this method can be called from a worker.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((Requests) reqeustsFragment).selectRequest(null, finalMoreItemsLoaded, false);
                        }

                    });
                }
            }

        }

    }

    public void deleteTableRows(Uri uri, String where, String[] selectionArgs) {
        cursorUtil.delete(uri, where, selectionArgs);

    }

    public Cursor getRequestCursor() {
        Uri uri = DBContract.REQUEST_URI;
        // Sorts by WORKORDERID, descending.
        return cursorUtil.getCursor(uri, null, null, null, "WORKORDERID DESC");
    }


    public Cursor getNotificationsCursor() throws ResponseFailureException {
        Uri uri = DBContract.NOTIFICATION_URI;
        // getGCMMessages runs before the query, and any ResponseFailureException it throws stops
        // the query.
        getGCMMessages();
        return cursorUtil.getCursor(uri, null, null, null, null);
    }

    public Cursor getNotificationsCursor(String viewed) {
        Uri uri = DBContract.NOTIFICATION_URI;
        // viewed is bound as a parameter, not joined into the SQL text; a null becomes the string
        // "null" through String.valueOf.
        String where = "VIEWED = ?";
        return cursorUtil.getCursor(uri, null, where, new String[]{String.valueOf(viewed)}, null);
    }
}
