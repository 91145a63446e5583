/*
 * Renders request rows from a cursor whose PROPERTIES column holds one JSON object per request,
 * plus an optional TECHNICIAN column. Each row shows the id, subject, requester, due date,
 * priority and an overdue marker. Non-requester users with at least one bulk-action permission
 * also see a checkbox ticked when the row's WORKORDERID is in selectedIds. Binding tags each row
 * with its long request id, work order id and cursor position. The cursor methods swap cursors
 * while moving the Activity's managed-cursor registration from the old cursor to the new one.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAdapter extends CursorAdapter {

	SDPUtil sdpUtil = SDPUtil.INSTANCE;
	JSONUtil jsonUtil = JSONUtil.INSTANCE;
	Permissions permissions = Permissions.INSTANCE;


	static class ViewHolder {

		TextView id;

		TextView subject;

		TextView requester;

		TextView priority;

		TextView due_date;

		TextView technician;

		ImageView select;

		LinearLayout selectLayout;

		View due_image;

	}

	int layoutId = R.layout.list_item_request;

	/**
	 * Holds WORKORDERID strings; addSelection toggles entries and bindView ticks matching rows.
	 */
	private ArrayList<String> selectedIds = new ArrayList<>();
	/**
	 * These two lists are parallel: index i in each comes from the same cursor row in
	 * setWorkerOrderIds.
	 */
	private ArrayList<String> workerOrderIds = new ArrayList<>();
	private ArrayList<String> longRequestIds = new ArrayList<>();

	private View.OnClickListener listener;

	private int accentColor;
	private boolean showBulkActions;

	public RequestAdapter(Context context, Cursor cursor,
						  View.OnClickListener viewClickListener) {
		// FLAG_AUTO_REQUERY makes the base adapter requery the cursor when its content changes.
		super(context, cursor, FLAG_AUTO_REQUERY);
		this.listener = viewClickListener;

		// Load the theme accent color for highlighting the select
		// indicator
		accentColor = sdpUtil.getThemeAccentColor();

		// Set a boolean flag so that the select indicator is not to be shown in
		// case the user doesn't have any of
		// the bulk-actions permissions.
		showBulkActions = permissions
				.isAssignTechnicianAllowed()
				|| permissions.isCloseRequestAllowed()
				|| permissions.isDeleteRequestsAllowed()
				|| permissions.isMergeRequestsAllowed();

	}

	/**
	 * Toggles the id. For example, "12" absent is added, and a second call with "12" removes it.
	 */
	public void addSelection(String id) {

		if (!selectedIds.contains(id)) {
			selectedIds.add(id);
		} else {

			selectedIds.remove(id);
		}
	}

	/**
	 * The caller's list is kept by reference, so later toggles change that list too.
	 */
	public void setSelection(ArrayList<String> selectedIds) {
		this.selectedIds = selectedIds;
	}

	public void resetSelection() {
		selectedIds.clear();
	}

	public ArrayList<String> getSelection() {
		return selectedIds;
	}

	/**
	 * Both lists are rebuilt from the first row and the cursor is left after its last row. If
	 * parsing fails partway, the lists keep the rows read before the failure.
	 */
	public void setWorkerOrderIds(Cursor cursor) {

		workerOrderIds.clear();
		longRequestIds.clear();

		try {
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					JSONObject props = new JSONObject(cursor.getString(cursor
							.getColumnIndex("PROPERTIES")));
					workerOrderIds.add(props.optString("WORKORDERID"));
					longRequestIds.add(props.optString("LONG_REQUESTID"));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ArrayList<String> getworkerOrderIds() {
		return workerOrderIds;
	}

	public ArrayList<String> getLogRequestIds() {
		return longRequestIds;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The holder is cached under holder_key; a view without one gets a holder built here.
		ViewHolder holder = (ViewHolder) view.getTag(R.id.holder_key);
		if (holder == null) {
			holder = initHolder(view);
		}

		try {
			String properties = cursor.getString(cursor
					.getColumnIndex("PROPERTIES"));
			JSONObject obj = new JSONObject(properties);

			String workOrderId = obj.optString("WORKORDERID");

			// Show the select layout only if the logged in user is not a
			// requester and has permission for at least one of the bulk
			// actions, otherwise hide it
			if (!permissions.isRequesterLogin() && showBulkActions) {
				// Unselect the row before binding
				holder.select.setImageResource(R.drawable.ic_checkbox_gray);
				// Views are recycled, so each row starts unticked before its id is looked up.
				holder.select.clearColorFilter();
				if (selectedIds != null) {
					for (int i = 0, size = selectedIds.size(); i < size; i++) {
						String id = selectedIds.get(i);
						if (id.equals(workOrderId)) {
							holder.select.setImageResource(R.drawable.ic_ra_select_tick);
							holder.select.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
							break;
						}
					}
				}
			} else {
				holder.select.setVisibility(View.GONE);
			}

			holder.id.setText("#" + workOrderId);
			holder.subject.setText(obj.optString("SUBJECT"));
			holder.requester.setText(obj.optString("REQUESTER"));
			holder.due_date.setText(sdpUtil.getDueDate(obj
					.optLong("DUEBYTIME")));
			holder.priority.setText(jsonUtil.getPriority(obj));

			// The technician view is only filled when the layout contains it.
			if (holder.technician != null) {
				String technician = cursor.getString(cursor
						.getColumnIndex("TECHNICIAN"));
				holder.technician.setText(technician);
			}

			// Only "true" in any letter case counts as overdue; a missing ISOVERDUE reads as ""
			// and gives false.
			Boolean is_overdue = Boolean.valueOf(obj.optString("ISOVERDUE"));
			if (is_overdue) {
				holder.due_image.setVisibility(View.VISIBLE);
			} else {
				holder.due_image.setVisibility(View.INVISIBLE);
			}

			// These tags let a click handler identify the row without reading the cursor.
			view.setTag(R.id.longRequestId_key, obj.optString("LONG_REQUESTID"));
			view.setTag(R.id.workOrderId_key, workOrderId);
			view.setTag(R.id.position_key, cursor.getPosition());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setNewCursor(Cursor cursor) {
		// Clearing mCursor first stops the base class from seeing the old cursor, so it is neither
		// swapped back nor closed here. Callers disable the observers before fetching the new one.
		mCursor = null;
		super.changeCursor(cursor);
	}

	/**
	 * Both observer methods need a non-null mCursor.
	 */
	public void disableObservers() {
		mCursor.unregisterContentObserver(mChangeObserver);
		mCursor.unregisterDataSetObserver(mDataSetObserver);

	}

	public void enableObservers() {
		mCursor.registerContentObserver(mChangeObserver);
		mCursor.registerDataSetObserver(mDataSetObserver);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The context must be an Activity for this cast.
		View view = ((Activity) context).getLayoutInflater().inflate(layoutId,
				parent, false);
		initHolder(view);
		return view;
	}

	private ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();

		holder.select = (ImageView) view.findViewById(R.id.select_view);
		holder.id = (TextView) view.findViewById(R.id.req_id);
		holder.subject = (TextView) view.findViewById(R.id.req_subject);
		holder.requester = (TextView) view.findViewById(R.id.req_requester);
		holder.priority = (TextView) view.findViewById(R.id.req_priority);
		holder.due_date = (TextView) view.findViewById(R.id.req_due_date);
		holder.technician = (TextView) view.findViewById(R.id.req_tech);
		holder.due_image = view.findViewById(R.id.req_due_image);
		holder.selectLayout = (LinearLayout) view
				.findViewById(R.id.req_select_layout);
		// The listener is attached once, when the holder is created.
		holder.selectLayout.setOnClickListener(listener);

		view.setTag(R.id.holder_key, holder);
		return holder;
	}

	/**
	 * Observers are detached from the old cursor and mCursor is cleared, so the base changeCursor
	 * neither closes the old cursor nor touches it. The managed state is then moved, and the old
	 * cursor is closed last.
	 */
	public void changeCursorAfterRefresh(Cursor cursor) {
		Cursor old = mCursor;
		if (old != null) {
			disableObservers();
		}
		mCursor = null;
		super.changeCursor(cursor);
		changeManagedState(old);
		if (old != null) {
			old.close();
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {

		// The base changeCursor closes the old cursor, then its managed registration is moved; any
		// exception is only printed.
		try {
			Cursor old = mCursor;
			super.changeCursor(cursor);
			changeManagedState(old);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void changeManagedState(Cursor old) {
		// Stopping is skipped when the same cursor is set again.
		if (old != null && old != mCursor) {
			stopManagingCursor(old);
		}

		startManagingNewCursor();
	}

	private void startManagingNewCursor() {
		// Only a FragmentActivity with valid data starts managing the new cursor, while stopping
		// needs just an Activity.
		if (mContext instanceof FragmentActivity) {
			if (mDataValid) {
				((Activity) mContext).startManagingCursor(mCursor);
			}
		}
	}

	private void stopManagingCursor(Cursor old) {
		if (mContext instanceof Activity) {
			((Activity) mContext).stopManagingCursor(old);
		}
	}

	/**
	 * The current cursor is released only when the data is valid and the context is an Activity.
	 */
	public void cleanUp() {
		if (mContext instanceof Activity) {
			if (mDataValid) {
				((Activity) mContext).stopManagingCursor(mCursor);
				mCursor.close();
			}
		}
	}

}
