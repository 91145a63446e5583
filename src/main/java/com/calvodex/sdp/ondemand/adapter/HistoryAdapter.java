/*
 * Feeds a sticky-header list of history entries, each a JSON object. Headers and rows use one
 * layout: populateHeader shows only its date part and populateContent shows only its content part,
 * so a view can serve either role. Entries sharing a headerId value share one header, drawn from
 * the entry at the given position.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.emilsjolander.components.StickyListHeaders.StickyListHeadersBaseAdapter;
import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAdapter extends StickyListHeadersBaseAdapter {

	private ArrayList<JSONObject> list;
	/**
	 * Created once from the context and reused for every inflate.
	 */
	private LayoutInflater inflater;
	private Context context;

	public HistoryAdapter(Context context, ArrayList<JSONObject> list) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getHeaderView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_history, null);
			holder = initHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A failure while filling is printed and the view is returned as it stands.
		try {
			JSONObject histObj = list.get(position);
			populateHeader(holder, histObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	

	@Override
	public long getHeaderId(int position) {
		// Stays 0 when headerId is missing or not a number, which puts such entries under a common
		// header with id 0.
		long headerId = 0;
		JSONObject histObj = list.get(position);
		try {
			headerId = histObj.getLong("headerId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return headerId;
	}

	@Override
	protected View getView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_history, null);
			holder = initHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject histObj = list.get(position);
			populateContent(holder, histObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.dateLayoutView = convertView.findViewById(R.id.date_layout);
		holder.contentLayoutView = convertView.findViewById(R.id.content_layout);
		holder.dayView = (TextView) convertView.findViewById(R.id.history_day);
		holder.timeView = (TextView) convertView.findViewById(R.id.history_time);
		holder.createdByView = (TextView) convertView.findViewById(R.id.history_created_by);
		holder.typeView = (TextView) convertView.findViewById(R.id.history_type);
		holder.detailsView = (TextView) convertView.findViewById(R.id.history_details);
		convertView.setTag(holder);
		return holder;
	}

	private void populateContent(ViewHolder holder, JSONObject histObj) throws JSONException {
		// Both parts' visibilities are set on every bind, since the view may last have been used
		// as a header.
		holder.contentLayoutView.setVisibility(View.VISIBLE);
		holder.dateLayoutView.setVisibility(View.GONE);
		String time = histObj.optString("historyTime");
		boolean is24Hour = DateFormat.is24HourFormat(context);

		// In 24-hour mode the time is rebuilt from the first two parts SDPUtil.parseTime returns,
		// joined by a colon; otherwise historyTime is shown unchanged.
		if (is24Hour) {
			String timeArray[] = SDPUtil.INSTANCE.parseTime(time);
			time = timeArray[0] + ":" + timeArray[1];
		}
		holder.timeView.setText(time);
		String type = histObj.optString("DISPLAYNAME");
		// optString gives "" for a missing key, so the type falls back from DISPLAYNAME to
		// I18NVALUE and then to OPERATION; if all three are absent the text is empty.
		if (type.equals("")) {
			type = histObj.optString("I18NVALUE");
			if (type.equals("")) {
				type = histObj.optString("OPERATION");
			}
		}
		holder.typeView.setText(type);
		// The owner is prefixed with the localized "by" text and a space.
		holder.createdByView.setText(context.getString(R.string.sdp_common_by)+" " +histObj.optString("OWNER"));
		holder.detailsView.setText(histObj.optString("DESCRIPTION"));
	}

	private void populateHeader(ViewHolder holder, JSONObject histObj) throws JSONException {
		holder.dateLayoutView.setVisibility(View.VISIBLE);
		holder.contentLayoutView.setVisibility(View.GONE);
		String monthText = histObj.optString("headerMonth");
		String dayText = histObj.optString("headerDay");
		// Shows the day first, then the month, separated by a space.
		holder.dayView.setText(dayText + " " + monthText);
	}

	static class ViewHolder {
		TextView dayView;
		TextView timeView;
		TextView createdByView;
		TextView typeView;
		TextView detailsView;
		View dateLayoutView;
		View contentLayoutView;
	}
}
