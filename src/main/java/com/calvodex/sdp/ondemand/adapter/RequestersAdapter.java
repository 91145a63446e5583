/*
 * Shows requester entries, each a Properties record with REQUESTERNAME and an optional
 * REQUESTERMAIL, and filters them by name. The first filter pass copies the full list into
 * originalValues, and each result then replaces list, which getCount, getItem and getView all
 * read. The list therefore shows the filtered subset, and an empty constraint brings back the full
 * copy. containsRequester answers whether an exact name is in the current list.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;
import java.util.Properties;

public class RequestersAdapter extends ArrayAdapter<Properties> implements Filterable
{
	/**
	 * The list now on screen; it starts as the constructor's list and is replaced by each filter
	 * result.
	 */
	private ArrayList<Properties> list;
	private int textViewResourceId;
	private Context context;
	/**
	 * Copy of the full list taken on the first filter pass and not refreshed afterwards, so every
	 * later filter works from that first set.
	 */
	private ArrayList<Properties> originalValues;
 JSONUtil jsonUtil = JSONUtil.INSTANCE;
	static class ViewHolder
	{
		TextView siteView;
		TextView requesterView;
		TextView mailView;
	}

	public RequestersAdapter(Context context, int textViewResourceId, ArrayList<Properties> templateList) 
	{
		super(context, textViewResourceId,templateList);	
		this.textViewResourceId = textViewResourceId;
		list = templateList;
		this.context = context;
	}

	public boolean containsRequester(String requesterName)
	{
		boolean exist = false;
		// The string form of the list is checked first as a quick rejection; only if the name
		// appears somewhere is each record's REQUESTERNAME compared exactly.
		if(list!=null && list.toString().contains(requesterName))
		{
			for(Properties requester : list)
			{
				if(requesterName.equals(requester.getProperty("REQUESTERNAME")))
				{
					exist = true;
					break;
				}
			}
		}
		return exist;
	}
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Properties getItem(int position) 
	{
		return list.get(position);
	}
	
	public long getItemId(int position) 
	{
		return position;
	}
	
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
			Properties requesterDetails = (Properties)list.get(position);
			// A missing REQUESTERNAME sets null text, which shows as empty.
			holder.requesterView.setText(requesterDetails.getProperty("REQUESTERNAME"));
			String email = requesterDetails.getProperty("REQUESTERMAIL","");
			// A missing or empty email hides the mail line; it is shown again otherwise, because a
			// recycled row may have hidden it.
			if(email.equals(""))
			{
				holder.mailView.setVisibility(View.GONE);
			}
			else
			{
				holder.mailView.setText(email);
				holder.mailView.setVisibility(View.VISIBLE);
			}
			// Keeps the record on the row under requester_key so click handlers can read it from
			// the view.
			row.setTag(R.id.requester_key, requesterDetails);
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
		holder.requesterView = (TextView)row.findViewById(R.id.requester_name);
		// The mail text goes into the view with id requester_dept.
		holder.mailView = (TextView)row.findViewById(R.id.requester_dept);
		row.setTag(holder);
		return holder;
	}
	
	@Override
	public Filter getFilter() 
	{
		Filter filter = new Filter() 
		{
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) 
			{
				// For an empty constraint the result is originalValues itself, so list and the
				// copy become the same object.
				list = (ArrayList<Properties>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) 
			{
				// Filter runs this on a worker thread and then passes the result to publishResults
				// on the UI thread.
				FilterResults results = new FilterResults();
				ArrayList<Properties> filteredArrList = new ArrayList<Properties>();
				if (originalValues == null) 
				{
					originalValues = new ArrayList<Properties>();
		            originalValues.addAll(list);
				}
				if (constraint == null || constraint.length() == 0) 
				{
					results.count = originalValues.size();
					results.values = originalValues;
				 } 
				else
				{
					// The constraint is trimmed, so " ann " is matched as "ann" against each
					// REQUESTERNAME through SDPUtil.containsIgnorecase, with a missing name
					// treated as empty.
					String filterString = constraint.toString().trim();
					int length = originalValues.size();
					int i = 0;
					while (i < length) 
					{
						Properties requester = originalValues.get(i);
						if(SDPUtil.INSTANCE.containsIgnorecase(requester.getProperty("REQUESTERNAME", ""), filterString)) 
						{
							filteredArrList.add(requester);
						}
						i++;
					}
					results.count = filteredArrList.size();
					results.values = filteredArrList;
				}
				return results;
			}
		};
		return filter;
	}
}
