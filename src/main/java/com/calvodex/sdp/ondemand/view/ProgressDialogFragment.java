/*
 * Shows a modal spinner beside a message. Builder packs the message and the outside-touch flag
 * into the fragment arguments, and onCreateDialog reads them back and builds the layout in code.
 * Because the values live in arguments, a recreated fragment rebuilds the same dialog. The dismiss
 * overload picks a dismissal that also works after the host has saved its state.
 */
package com.calvodex.sdp.ondemand.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog with a spinner and a message, shown while work runs; built with {@link Builder}.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CANCEL_ON_TOUCH_OUTSIDE = "cancel_on_touch_outside";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        String message = args != null ? args.getString(ARG_MESSAGE) : null;
        // Without arguments (a fragment made without Builder), the message is null and the dialog
        // cannot be cancelled.
        boolean cancelOnTouchOutside = args != null && args.getBoolean(ARG_CANCEL_ON_TOUCH_OUTSIDE);

        // This is 24 dp in pixels: at density 2.0 it gives 48 px. It is used around the layout and
        // between the spinner and the text.
        int padding = (int) (24 * requireContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(requireContext()));
        TextView messageView = new TextView(requireContext());
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(message);
        layout.addView(messageView);

        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(layout).create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // One flag drives both settings: when it is false, neither an outside tap nor the back key
        // closes the dialog, so the caller has to dismiss it.
        setCancelable(cancelOnTouchOutside);
        return dialog;
    }

    /** Closes the dialog if it is still shown in [fragmentManager]. */
    public void dismiss(FragmentManager fragmentManager) {
        // A plain dismiss commits a transaction, which throws once the manager's state is saved.
        // In that case, or with a null manager, dismissAllowingStateLoss is used instead. A
        // fragment that is not added is left alone.
        if (isAdded() && fragmentManager != null && !fragmentManager.isStateSaved()) {
            dismiss();
        } else if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public static class Builder {
        private String message;
        /**
         * This defaults to true, so a dialog built without the setter closes on an outside tap or
         * on back.
         */
        private boolean cancelableOnTouchOutside = true;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public ProgressDialogFragment build() {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            args.putBoolean(ARG_CANCEL_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
