/*
 * Builds an AlertDialog from settings a caller stores through the setters before the fragment is
 * shown, and onCreateDialog reads them once, when the fragment manager asks for the dialog. A
 * custom view takes the place of the message, and null button labels fall back to the platform's
 * OK and Cancel texts.
 */
package com.calvodex.sdp.ondemand.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * An alert dialog kept by the fragment manager: a title, a message or a custom view, and an
 * optional positive and negative button, each with its own text and listener.
 */
public class CustomDialogFragment extends DialogFragment {

    /**
     * Until a setter runs, these fields stay null or keep their defaults. A setter called after
     * the dialog is built does not change the dialog already on screen.
     */
    private String title;
    private String message;
    private View customView;
    private String positiveMsg;
    private String negativeMsg;
    /**
     * Both buttons show by default. Turning one off leaves it out of the builder entirely.
     */
    private boolean showPositive = true;
    private boolean showNegative = true;
    /**
     * This defaults to false, so a tap outside the dialog does not close it.
     */
    private boolean cancelOnTouchOutside = false;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setPositiveMsg(String positiveMsg) {
        this.positiveMsg = positiveMsg;
    }

    public void setNegativeMsg(String negativeMsg) {
        this.negativeMsg = negativeMsg;
    }

    public void setShowPositive(boolean showPositive) {
        this.showPositive = showPositive;
    }

    public void setShowNegative(boolean showNegative) {
        this.showNegative = showNegative;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (title != null) {
            builder.setTitle(title);
        }
        if (customView != null) {
            // A View can have only one parent, so a view still attached elsewhere (for example,
            // from an earlier showing) is detached first. Otherwise the dialog's addView would
            // throw.
            ViewGroup parent = (ViewGroup) customView.getParent();
            if (parent != null) {
                parent.removeView(customView);
            }
            builder.setView(customView);
        } else if (message != null) {
            builder.setMessage(message);
        }
        if (showPositive) {
            // A null label becomes the platform OK text. A null listener leaves the button only
            // closing the dialog.
            builder.setPositiveButton(positiveMsg != null ? positiveMsg : getString(android.R.string.ok), positiveListener);
        }
        if (showNegative) {
            // Without a listener of its own the negative button only closes the dialog.
            builder.setNegativeButton(negativeMsg != null ? negativeMsg : getString(android.R.string.cancel), negativeListener);
        }
        AlertDialog dialog = builder.create();
        // This is set on the built dialog because the builder has no outside-touch option. Closing
        // by the back key still follows the fragment's cancelable setting.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }
}
