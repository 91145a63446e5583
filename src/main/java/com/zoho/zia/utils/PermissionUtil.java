/*
 * Permission helpers. PermissionRequester is a Fragment that intercepts permission results for
 * request code 1. showPermissionDialog builds a dialog whose two buttons go to the settings and
 * dismiss listeners, both bound to the same CallActivity.
 */
package com.zoho.zia.utils;

import android.app.AlertDialog;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;

import com.zoho.zia.R;
import com.zoho.zia.ui.CallActivity;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PermissionUtil {

    public static class PermissionRequester extends Fragment {

        public interface ResultCallBack {
        }

        @Override
        public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only request code 1 with a non-empty result array takes the first branch. Other
            // codes, and empty arrays such as an interrupted request returns, fall through to the
            // default handling.
            if (1 == requestCode && grantResults.length > 0) {
                int grantResult = grantResults[0];
                // no result callback is ever set, so this path always fails
                throw new NullPointerException();
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public static void showPermissionDialog(final CallActivity activity, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.open_settings), new OpenSettingsClickListener(activity));
        alertDialogBuilder.setNegativeButton("DISMISS", new DismissClickListener(activity));
        // Not cancelable, so back presses and outside touches are ignored and only the two buttons
        // close the dialog.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    public interface DialogOnClickListener {
        void onClick();
    }

}
