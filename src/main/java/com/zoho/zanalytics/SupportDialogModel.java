/*
 * Serves as the data-binding model of the support dialog, giving colours from resource ids and the
 * actions that open SupportActivity. Both open methods build the same detail entries from the user
 * and device maps. They store those entries and a joined detail text in SupportUtils static
 * fields, then dismiss the shake dialog. Last, they launch SupportActivity with "type" 1 for
 * feedback or 0 for bug reports. The bug-report path also captures the current screen and saves it
 * through PrefWrapper first. Exceptions in either path are caught and logged.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.calvodex.sdp.ondemand.R;

import java.util.ArrayList;
import java.util.Map;

public class SupportDialogModel extends androidx.databinding.a_2 {

	/**
	 * Holds the one shared instance, created when the holder class is first loaded.
	 */
	public static class SingletonHelper {
		public static final SupportDialogModel INSTANCE = new SupportDialogModel();

		private SingletonHelper() {
		}
	}

	/**
	 * These are resource ids, not colours; the getters resolve them through the shake engine's
	 * context on each call.
	 */
	public int whiteColorRes = R.color.janalytics_wite;
	public int greyColorRes = R.color.janalytics_grey;
	public int blackColorRes = R.color.janalytics_black;
	public int textColorRes = R.color.janalytics_black;
	/**
	 * Passed to SupportActivity as the "source" extra.
	 */
	public int source = 0;
	public int getTextColor() {
		return SupportUtils.getContext().getResources().getColor(textColorRes);
	}

	public int getGreyColor() {
		return SupportUtils.getContext().getResources().getColor(greyColorRes);
	}

	public int getBlackColor() {
		return SupportUtils.getContext().getResources().getColor(blackColorRes);
	}

	public void openFeedbackScreen() {
		try {
			ArrayList<String> details = new ArrayList<String>();
			// A header entry is added only when the map has entries; each entry then becomes one
			// string with key and value on their own lines, so key "Name" with value "A" gives
			// "\nName\nA".
			if (SupportUtils.userDetails.size() > 0) {
				details.add("HEADER:User Details\n");
			}
			for (Map.Entry hashMap : SupportUtils.userDetails.entrySet()) {
				details.add("\n" + (String) hashMap.getKey() + "\n" + (String) hashMap.getValue());
			}
			if (SupportUtils.deviceDetails.size() > 0) {
				details.add("HEADER:\nDevice Details\n");
			}
			for (Map.Entry hashMap : SupportUtils.deviceDetails.entrySet()) {
				details.add("\n" + (String) hashMap.getKey() + "\n" + (String) hashMap.getValue());
			}
			// The detail list is replaced with a new one; SupportActivity copies this reference
			// into the model when it starts a fresh session.
			SupportUtils.detailEntries = details;
			StringBuilder builder = new StringBuilder();
			// The text is joined from detailLines, not from the list just built; each line gets a
			// trailing newline, so ["a", "b"] gives "a\nb\n".
			for (int i = 0; i < SupportUtils.getDetailLines().size(); i++) {
				String details1 = SupportUtils.getDetailLines().get(i);
				builder.append(details1).append("\n");
			}
			SupportUtils.detailsText = builder.toString();
			if (Singleton.shakeEngine != null) {
				Singleton.shakeEngine.dismissDialog();
			}
			Intent i = new Intent(Utils.getActivity(), SupportActivity.class);
			// The extras tell SupportActivity which fragment to show and which activity class was
			// in front.
			i.putExtra("source", source);
			i.putExtra("type", 1);
			i.putExtra("screen",Utils.getActivity().getClass().getCanonicalName());
			Utils.getActivity().startActivity(i);
		} catch (Exception e) {
			Utils.logException(e);
		}
	}

	public void openReportBugScreen() {
		try {
			ArrayList<String> details = new ArrayList<String>();
			if (SupportUtils.userDetails.size() > 0) {
				details.add("HEADER:User Details\n");
			}
			for (Map.Entry hashMap : SupportUtils.userDetails.entrySet()) {
				details.add("\n" + (String) hashMap.getKey() + "\n" + (String) hashMap.getValue());
			}
			if (SupportUtils.deviceDetails.size() > 0) {
				details.add("HEADER:\nDevice Details\n");
			}
			for (Map.Entry hashMap : SupportUtils.deviceDetails.entrySet()) {
				details.add("\n" + (String) hashMap.getKey() + "\n" + (String) hashMap.getValue());
			}
			SupportUtils.detailEntries = details;
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < SupportUtils.getDetailLines().size(); i++) {
				String details1 = SupportUtils.getDetailLines().get(i);
				builder.append(details1).append("\n");
			}
			SupportUtils.detailsText = builder.toString();
			if (Singleton.shakeEngine != null) {
				Singleton.shakeEngine.dismissDialog();
			}
			// The screenshot is taken after the dismiss call, and any earlier saved bitmap is
			// cleared before the new one is saved.
			Bitmap bitmap = ZAnalyticsScreenCapture.captureScreen(Utils.getActivity());
			PrefWrapper.clearSavedBitmap(Utils.getContext());
			PrefWrapper.saveBitmap(bitmap, Utils.getContext(), "bitmap", "sff");
			Intent i = new Intent(Utils.getActivity(), SupportActivity.class);
			i.putExtra("source", source);
			i.putExtra("type", 0);
			i.putExtra("screen",Utils.getActivity().getClass().getCanonicalName());
			Utils.getActivity().startActivity(i);
		} catch (Exception e) {
			Utils.logException(e);
		}
	}

	/**
	 * Turns shake feedback off: the handset preference is set to false and the listener is
	 * unregistered, both only when a detector exists, and errors there are ignored. The dismiss
	 * call sits outside the try, so a null engine throws from here.
	 */
	public void unregisterShakeListener() {
		Singleton.shakeEngine.dismissDialog();
		try {
			if (Singleton.shakeEngine.shakeDetector != null) {
				PrefWrapper.putHandsetBoolean(false, "shake_to_feedback_new");
				if (Singleton.shakeEngine.sensorManager != null) {
					Singleton.shakeEngine.sensorManager.unregisterListener(Singleton.shakeEngine.shakeDetector);
				}
			}
		} catch (Exception e) {
		}
	}

	public void resetShakeEngine() {
		Singleton.shakeEngine.dismissDialog();
	}

	/**
	 * Loads the white colour id as a drawable resource.
	 */
	public Drawable getBackgroundDrawable() {
		return SupportUtils.getContext().getResources().getDrawable(whiteColorRes);
	}
}
