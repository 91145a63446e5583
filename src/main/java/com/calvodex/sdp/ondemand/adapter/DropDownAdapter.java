/*
 * Backs a drop-down of strings in which the row whose text equals the chosen name shows a tick
 * icon. setSelected stores that name, getSelectedPosition finds it in the list, and getView
 * compares each row against it. setList swaps in a new list that starts with the localized
 * "select" entry.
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

public class DropDownAdapter extends ArrayAdapter<String>
{
	private ArrayList<String> list;
	private Context context;
	private int textViewResourceId;
	/**
	 * Stays null until setSelected is called, and while null no row shows a tick.
	 */
	private String selectedName;
	JSONUtil jsonUtil= JSONUtil.INSTANCE;

	public DropDownAdapter(Context context, int textViewResourceId, ArrayList<String> list)
	{
		super(context, textViewResourceId, list);
		this.textViewResourceId = textViewResourceId;
		this.list = list;
		this.context = context;
	}

	public void setSelected(String selectedName)
	{
		this.selectedName = selectedName;
	}

	public int getSelectedPosition()
	{
		// Gives -1 when the name is null or not in the list; with ["Select", "Site A"] and "Site
		// A" chosen, the result is 1.
		return list.indexOf(selectedName);
	}

	public void setList(ArrayList<String> list)
	{
		String selectText = context.getString(R.string.sdp_mobile_list_select);
		if(list == null)
		{
			this.list = new ArrayList<>();
		}
		else
		{
			this.list  = list;
		}
		// The entry is added only when the list is empty or does not already start with it, so
		// calling setList twice on one list leaves a single copy; the caller's list is changed in
		// place.
		if(this.list.size() == 0 || !this.list.get(0).equals(selectText))
		{
			this.list.add(0,selectText);
		}
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public String getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public View getView(int position,View view,ViewGroup parent)
	{
		if(view==null){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(textViewResourceId, null);
		}
		// The holder is built once per inflated view and kept in its tag, so recycled views skip
		// the lookups.
		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder == null)
		{
			holder = initHolder(view);
		}
		try {
			String name = list.get(position);
			holder.sitesView.setText(name);
			if(name.equals(selectedName)){
				holder.tickView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the tick's space, so every row's text lines up.
				holder.tickView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private ViewHolder initHolder(View view)
	{
		ViewHolder holder = new ViewHolder();
		holder.sitesView = (TextView) view.findViewById(R.id.spinner_item);
		holder.tickView = view.findViewById(R.id.ic_tick);
		holder.tickView.setBackgroundResource(R.drawable.ic_done);
		view.setTag(holder);
		return holder;
	}

	static class ViewHolder {
		TextView sitesView;
		View tickView;
	}
}
