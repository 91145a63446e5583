/*
 * Renders site rows from Properties records, showing each SITENAME with a tick beside the row at
 * selectedPos. The selection starts at 0, so the first row is ticked until another position is
 * set, and setSelectedPosition does not redraw, so callers refresh the list themselves.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;

import java.util.ArrayList;
import java.util.Properties;

public class SitesAdapter extends ArrayAdapter<Properties>
{
	private ArrayList<Properties> list;
	private int textViewResourceId;
	private Context context;
	/**
	 * Index of the ticked row; 0 until set, and a value outside the list ticks no row.
	 */
	private int selectedPos;
 JSONUtil jsonUtil = JSONUtil.INSTANCE;

	static class ViewHolder
	{
		TextView sitesView;
		View tickView;
	}

	/**
	 * Only stores the index; rows change on their next getView.
	 */
	public void setSelectedPosition(int pos)
	{
		selectedPos = pos;
	}

	public int getSelectedPosition()
	{
		return selectedPos;
	}

	public SitesAdapter(Context context, int textViewResourceId, ArrayList<Properties> sitesList)
	{
		super(context, textViewResourceId, sitesList);
		this.textViewResourceId = textViewResourceId;
		list = sitesList;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		if (row == null) 
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout's root params are not applied.
			row = inflater.inflate(textViewResourceId, null);
		}
		ViewHolder holder = (ViewHolder)row.getTag();
		if(holder == null)
		{
			holder = initHolder(row);
		}
		try
		{
			Properties siteDetails = list.get(position);
			holder.sitesView.setText(siteDetails.getProperty("SITENAME"));
			// Both branches set visibility because a recycled row may still carry another row's
			// tick state.
			if(position == selectedPos)
			{
				holder.tickView.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the tick's space so row text lines up.
				holder.tickView.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return row;
	}
	private ViewHolder initHolder(View row) 
	{
		ViewHolder holder = new ViewHolder();
		holder.sitesView = (TextView)row.findViewById(R.id.spinner_item);
		holder.tickView = row.findViewById(R.id.ic_tick);
		// The tick image is applied once when a holder is made; recycled rows reuse it.
		holder.tickView.setBackgroundResource(R.drawable.ic_done);
		row.setTag(holder);
		return holder;
	}
}
