/*
 * Builds the shake dialog on the shared shake engine: the support layout when supportMode is true,
 * otherwise the report layout, and the latter only when SupportUtils.draftText is non-empty.
 * Nothing happens without a shake engine or a network connection. Any earlier dialog is dismissed
 * first, and a new builder and dialog replace the engine's previous ones.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.databinding.ReportDialogBinding;
import com.zoho.zanalytics.databinding.SupportDialogBinding;

public class SupportDialog {

	public static void showSupportDialog(Boolean supportMode) {
		try {
			if (Singleton.shakeEngine == null || !Utils.isNetworkConnected()) {
				return;
			}
			Singleton.shakeEngine.dismissDialog();
			Singleton.shakeEngine.dialogBuilder = new AlertDialog.Builder(Singleton.shakeEngine.getActivity());
			ViewDataBinding dialogViewBinding;
			// A null supportMode throws on unboxing here and is caught and logged below.
			if (supportMode) {
				dialogViewBinding = DataBindingUtil.inflate(LayoutInflater.from(new LocalizedContextWrapper(SupportUtils.getContext())), R.layout.support_dialog, null, false);
				((SupportDialogBinding) dialogViewBinding).setModel(SupportDialogModel.SingletonHelper.INSTANCE);
			} else {
				if (!SupportUtils.draftText.isEmpty()) {
					dialogViewBinding = DataBindingUtil.inflate(LayoutInflater.from(new LocalizedContextWrapper(SupportUtils.getContext())), R.layout.report_dialog, null, false);
					((ReportDialogBinding) dialogViewBinding).setModel(ReportDialogModel.SingletonHelper.INSTANCE);
				} else {
					return;
				}
			}
			Singleton.shakeEngine.dialogBuilder.setView(dialogViewBinding.getRoot());
			Singleton.shakeEngine.dialog = Singleton.shakeEngine.dialogBuilder.create();
			// With the listener cleared, SupportActivity.onConfigurationChanged forwards no
			// night-mode changes until one is set again.
			SupportModel.SingletonHelper.INSTANCE.supportStatus = null;
			// The dialog is created but only shown when the current activity is not already the
			// support screen. Any exception is logged.
			if (!(Singleton.shakeEngine.getActivity() instanceof SupportActivity)) {
				Singleton.shakeEngine.dialog.show();
			}
		} catch (Exception e) {
			Log.e("SupportDialog", "Unable to show support dialog", e);
		}
	}
}
