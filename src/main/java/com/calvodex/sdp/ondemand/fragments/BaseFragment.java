/*
 * Shared base for the app's fragments: it adds small UI helpers to the support Fragment and
 * declares the abstract title, subtitle, type, back-press, focus and layout accessors that
 * subclasses must supply. The helpers null-check menu items and popups and switch the action bar
 * between a custom filter view and a plain title. They also fill an empty view on failure and show
 * date, time and other dialogs. Action results go back either by finishing the activity with a
 * result or by handing a bundle to RequestViewActivity. Keyboard show and hide requests are posted
 * through SDPUtil to run later rather than immediately.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.zoho.utils.hybridicsspinner.HybridICSSpinner;

import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends Fragment {

    /**
     * Dismissed in onDetach if set, so the dialog is not left showing after the fragment leaves
     * its activity.
     */
    private AlertDialog dialog;
    SDPUtil sdpUtil = SDPUtil.INSTANCE;

    public View getSnackAnchorView(){
        // The fragment's root view, which is null before onCreateView returns and after the view
        // is destroyed.
        return getView();
    }

    public void setMenuItemEnabled(MenuItem menuItem, boolean enabled){
        if(menuItem != null)
            menuItem.setEnabled(enabled);
    }

    public void setMenuItemVisible(MenuItem menuItem, boolean visible){
        if(menuItem != null)
            menuItem.setVisible(visible);
    }

    public void setSoftInputMode(AppCompatActivity activity, int mode){
        Window window = activity.getWindow();
        if(window != null)window.setSoftInputMode(mode);
    }

    public void setFabVisible(View view, AppCompatActivity activity, boolean visible){
        int currentVisibility = visible ? View.VISIBLE : View.GONE;
        // Animates only when the visibility actually changes, so repeated calls with the same
        // value replay no animation. A null view or activity is ignored.
        if(view != null && activity!= null && view.getVisibility() != currentVisibility){
            int resId = visible ? R.anim.anim_scale_in : R.anim.anim_scale_out;
            view.startAnimation(AnimationUtils.loadAnimation(activity, resId));
            view.setVisibility(currentVisibility);
        }
    }

    public void showCustomView(AppCompatActivity activity){
        ActionBar actionBar = activity.getSupportActionBar();
        View customView = actionBar.getCustomView();
        // The custom view is shown and its filter_title set to the current filter name only if a
        // custom view exists. The title display is switched off either way, and
        // getSupportActionBar must not be null.
        if(customView != null){
            customView.setVisibility(View.VISIBLE);
            TextView customTextView = (TextView) customView.findViewById(R.id.filter_title);
            customTextView.setText(sdpUtil.getCurrentFilterName());
        }
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public void hideCustomView(AppCompatActivity activity, String title){
        ActionBar actionBar = activity.getSupportActionBar();
        View customView = actionBar.getCustomView();
        if(customView != null)
            customView.setVisibility(View.GONE);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        // A null title keeps whatever title the action bar already shows.
        if(title != null)
            actionBar.setTitle(title);
    }

    public void handleFailure(AppCompatActivity activity, View emptyView, View layoutView, String message, int resId, int iconId){
        // A non-null message takes priority: it is shown with the error icon and also in an error
        // dialog. Otherwise the given string and icon resources fill the empty view with no
        // dialog. emptyView must not be null, but layoutView may be.
        if(message != null){
            sdpUtil.setEmptyView(message, R.drawable.ic_error_view, emptyView);
            sdpUtil.showErrorDialog(message, activity);
        }else
            sdpUtil.setEmptyView(resId, iconId, emptyView);
        emptyView.setVisibility(View.VISIBLE);
        if(layoutView != null)
            layoutView.setVisibility(View.GONE);
    }

    public boolean dismissDropDown(PopupWindow spinnerPopup, Activity activity){
        // Returns true only when a showing popup was dismissed while the activity is not
        // finishing, so the caller knows whether anything was closed.
        if(spinnerPopup != null && spinnerPopup.isShowing() && !activity.isFinishing()){
            spinnerPopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDetach() {
        if(dialog != null)
        {
            dialog.dismiss();
        }
        super.onDetach();
    }

    public ProgressDialogFragment showProgressDialog(int resId){
        return sdpUtil.showProgressDialog(resId);
    }

    public void handleActionResult(String result, AppCompatActivity activity, String messageId, String errorMessage, Bundle bundle, View snackView){
        // result must not be null, and "success" matches in any letter case. On phones the bundle,
        // with message set to messageId, becomes the activity result. Otherwise the activity must
        // be a RequestViewActivity, or the cast throws ClassCastException.
        if(result.equalsIgnoreCase("success")){
            bundle.putString("message",messageId);
            if(sdpUtil.isPhone()){
                setResultIntent(bundle, activity);
            }else{
                ((RequestViewActivity) activity).deliverActionResults(bundle);
            }
        }else{
            sdpUtil.showErrorDialog(errorMessage, activity);
        }
    }

    public void setResultIntent(Bundle bundle, AppCompatActivity activity){
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Result code 1000 carries the bundle's extras back to the activity that started this one,
        // and finish returns control to it.
        activity.setResult(1000, intent);
        activity.finish();
    }

    public void showDialog(Dialog dialog){
        // Both flags are set so that tapping outside the dialog or pressing back closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void resetPreviousSpinnerItem(HybridICSSpinner spinner){
        if(spinner != null){
            // Reads the previous position from the spinner's default tag and copies it under the
            // reset_spinner key before selecting it again. Nothing happens if no position was
            // stored.
            Integer previousPos = (Integer) spinner.getTag();
            if(previousPos != null){
                spinner.setTag(R.id.reset_spinner, previousPos);
                spinner.setSelection(previousPos);
            }
        }
    }

    public void showDatePicker(Dialog datePicker, long timeInMillis){
        if(datePicker != null) datePicker.dismiss();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        // Calendar.MONTH is zero-based, so a time in March passes month 2. The conversion uses the
        // device's default time zone.
        sdpUtil.setDate(datePicker, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        showDialog(datePicker);
    }

    public void showTimePicker(Dialog timePicker, String timeStr){
        if(timePicker != null) timePicker.dismiss();
        // Splits on a colon or a space, so "09:45 AM" gives ["09", "45", "AM"]: hour 9, minute 45,
        // with the whole array passed along. The string must hold at least an hour and a minute,
        // or the indexing throws.
        String[] timeArray = timeStr.split(":|\\ ");
        if(timeArray != null){
            sdpUtil.setTime(timePicker, Integer.parseInt(timeArray[0]), Integer.parseInt(timeArray[1]), timeArray);
        }
        showDialog(timePicker);
    }

    public void setActionButtonState(boolean showActionView, MenuItem sendMenuItem) {
        if(sendMenuItem != null) {
            // While busy, the item shows the progress layout in place of its icon and is disabled.
            // Passing false removes the action view and enables it again.
            if (showActionView){
                MenuItemCompat.setActionView(sendMenuItem, R.layout.layout_action_progress);
                sendMenuItem.setEnabled(false);
            } else {
                MenuItemCompat.setActionView(sendMenuItem, null);
                sendMenuItem.setEnabled(true);
            }
        }
    }

    public abstract View getLayoutView();

    public abstract String getTitle();

    public abstract String getSubTitle();

    public abstract int getType();

    public abstract boolean backPressed();

    public abstract boolean getFocused();

    public void hideKeyboard() {
        // Checks isAdded before reaching for the activity, then defers the hide through
        // executePostRunnable.
        if (isAdded()) {
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                sdpUtil.executePostRunnable(activity, new Runnable() {
                    @Override
                    public void run() {
                        sdpUtil.hideKeyboard(activity);
                    }
                });
            }
        }
    }

    public void showKeyboard(){
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if(activity != null && isAdded()){
            sdpUtil.executePostRunnable(activity, new Runnable() {
                @Override
                public void run() {
                    // In the drawer activity the keyboard is only shown for Feedback or AddRequest while no drawer is open
                    if (activity instanceof NavigationDrawerActivity
                            && (!(((NavigationDrawerActivity) activity).getCurrentVisibleFragment() instanceof Feedback)
                            && !(((NavigationDrawerActivity) activity).getCurrentVisibleFragment() instanceof AddRequest)
                            || ((NavigationDrawerActivity) activity).isDrawerOpen(GravityCompat.START)
                            || ((NavigationDrawerActivity) activity).isDrawerOpen(GravityCompat.END))) {
                        return;
                    }
                    View currentFocusedView = activity.getCurrentFocus();
                    if (currentFocusedView != null && currentFocusedView instanceof EditText)
                        sdpUtil.showKeyBoard(activity, currentFocusedView);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Compares locale strings, so only a real locale change calls getLayoutView, whose
            // return value is not used here. Any exception, including one from a null locale, is
            // printed and ignored.
            if (!sdpUtil.getLocale().toString().equals(newConfig.locale.toString())) {
                getLayoutView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleView(View view,int visibility){
        view.setVisibility(visibility);
    }

}
