/*
 * Spinner adapter over JSONObjects that shows, for each entry, the string stored under one fixed
 * key. The closed view shows the hint text in place of any entry whose value equals the
 * sdp_mobile_list_select string, with zero padding. Dropdown rows show the raw value with padding,
 * capped at maxWidth. getView updates maxWidth to the closed spinner's laid-out width, and
 * getDropDownView applies it to each dropdown row.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.ApiUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class PropertiesSpinnerAdapter extends ArrayAdapter<JSONObject> {

	/**
	 * getCount and both view methods read this field, not the list held by the base ArrayAdapter,
	 * so setList changes what they show.
	 */
	private ArrayList<JSONObject> list;
	private String key;
	private String hintText;
	private Resources res;

	private int maxWidth;


	public PropertiesSpinnerAdapter(Context context, ArrayList<JSONObject> list, String hintText, String key) {
		super(context, R.layout.list_item_spinner, list);
		this.list = list;
		this.hintText = hintText;
		this.key = key;
		res = context.getResources();


		// Initial dropdown width cap: screen width minus 150 px. getView replaces it with the
		// width of the closed spinner view once that view is laid out.
		maxWidth = context.getResources().getDisplayMetrics().widthPixels - 150;
	}

	public static class ViewHolder {
		TextView itemname;
	}

	@Override
	public int getCount() {
		if (this.list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		JSONObject jsonObject = list.get(position);
		// optString returns an empty string when the key is missing, so such entries show as
		// blank.
		String receivingKey = jsonObject.optString(key);

		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_spinner, parent, false);

			iniListItems(view, holder);
			view.setTag(holder);
		}

		// This reads 0 before the view is laid out, so only a laid-out view's width replaces the
		// dropdown width cap.
		if (view.getWidth() > 0) {
			maxWidth = view.getWidth();
		}
		view.setBackgroundDrawable(null);
		holder = (ViewHolder) view.getTag();

		try {
			// The select entry is shown as the hint only in the closed view; the dropdown lists
			// its raw value.
			if (receivingKey.equals(ApiUtil.INSTANCE.getString(R.string.sdp_mobile_list_select))) {
				holder.itemname.setText(hintText);
			} else {
				holder.itemname.setText(receivingKey);
			}
			holder.itemname.setPadding(0, 0, 0, 0);
			holder.itemname.setTextColor(getContext().getResources().getColor(R.color.black));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		JSONObject jsonObject = list.get(position);
		String receivingKey = jsonObject.optString(key);

		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_spinner, parent, false);

			iniListItems(view, holder);
			view.setTag(holder);
		}

		holder = (ViewHolder) view.getTag();


		try {
			holder.itemname.setText(receivingKey);
			holder.itemname.setTextColor(getContext().getResources().getColor(R.color.black));

			// Dropdown rows get 15 px padding on every side, while getView sets zero padding for
			// the closed view.
			holder.itemname.setPadding(15, 15, 15, 15);

			// Limit the dropdown item width
			holder.itemname.setMaxWidth(maxWidth);


		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * A null list is replaced with an empty one, so getCount returns 0 rather than reading null.
	 */
	public void setList(ArrayList<JSONObject> mDataList) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
			this.list = mDataList;
		} else {
			this.list = mDataList;
		}

	}

	private void iniListItems(View v, ViewHolder holder) {


		holder.itemname = (TextView) v.findViewById(R.id.spinner_item);
		// setTextSize with a plain number uses scaled-pixel units.
		holder.itemname.setTextSize(res.getInteger(R.integer.spinner_text_size));
	}

}
