/*
 * Binds saved filter views from a cursor with VIEWNAME and VIEWID columns into list rows. The row
 * whose id matches the current filter id from SDPUtil gets the theme background and its cursor
 * position is kept in currentSelection. Counts come from a summary list given through getFields,
 * matched by VIEWID. Each row carries two tags: the view holder under a key, and a Properties with
 * its name and id as the plain tag.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;
import java.util.Properties;

public class FilterViewAdapter extends CursorAdapter
{
	/**
	 * Only updated when the matching row is bound, so it holds the last position seen for the
	 * current filter.
	 */
	public int currentSelection;
	private ArrayList<Properties> summaryList;
	SDPUtil sdpUtil=SDPUtil.INSTANCE;
	public FilterViewAdapter(Context context, Cursor c)
	{
		super(context, c,CursorAdapter.FLAG_AUTO_REQUERY);
	}
	
	@Override
	public void bindView(View view,Context context,Cursor cursor)
	{
		ViewHolder holder=(ViewHolder)view.getTag(R.id.holder_key);
		if(holder==null)
		{
			holder=initHolder(view);
		}
		int index = cursor.getColumnIndex("VIEWNAME");
		String viewName = cursor.getString(index);
		index = cursor.getColumnIndex("VIEWID");
		String viewId = cursor.getString(index);
		holder.filterView.setText(viewName);
		String id=sdpUtil.getCurrentFilterId();
		if(id!=null && viewId.equals(id))
		{
			currentSelection = cursor.getPosition();
			holder.layoutView.setBackgroundResource(R.color.theme_bg_color);
		}
		else
		{
			holder.layoutView.setBackgroundResource(R.drawable.selector_blue);
		}
		
		// Cleared first so a recycled row does not keep another view's count when no summary entry
		// matches.
		holder.countView.setText("");
		
		if(summaryList != null){
			int count = summaryList.size();
			for(int i=0;i<count; i++){
				if(viewId.equals(summaryList.get(i).getProperty("VIEWID").toString())){
					holder.countView.setText(summaryList.get(i).getProperty("COUNT").toString());
					holder.countView.setVisibility(View.VISIBLE);
					break;
				}
			}
			
		}
		Properties prop = new Properties();
		prop.setProperty("viewName", viewName);
		prop.setProperty("viewId", viewId);
		// Keying the holder's tag keeps it apart from this plain tag, through which code reading
		// the row gets its view name and id.
		view.setTag(prop);
		
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// The context passed in must be an Activity for this cast.
		LayoutInflater inflater = ((Activity)
				context).getLayoutInflater();
		View view = inflater.inflate(R.layout.list_item_filter,parent, false);
		initHolder(view);
		return view;
	}
	
	public void getFields(ArrayList<Properties> summaryList){
		// Stored only; rows pick up the counts the next time they are bound.
		this.summaryList = summaryList;
	}
	private ViewHolder initHolder(View view)
	{
		ViewHolder holder = new ViewHolder();
		holder.countView = (TextView) view.findViewById(R.id.filterCount);
		holder.filterView = (TextView) view.findViewById(R.id.filterName);
		holder.layoutView  = view.findViewById(R.id.filter);
		view.setTag(R.id.holder_key, holder);
		return holder;
	}
	
	static class ViewHolder
	{
		TextView filterView;
		TextView countView;
		View layoutView;
		
	}

}
