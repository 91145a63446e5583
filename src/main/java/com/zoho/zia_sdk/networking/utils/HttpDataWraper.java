/*
 * Converts between nested Java collections (Hashtable, HashMap, ArrayList) and JSON text using
 * org.json. getString and getValuesAsString walk the structure recursively through the
 * constructJSON overloads; the second turns every leaf into its string form. getObject parses text
 * back, producing a Hashtable for each object and an ArrayList for each array. clone chains the
 * two, serialising and reparsing so the copy gets newly built containers. Failures surface as null
 * return values, not exceptions.
 */
package com.zoho.zia_sdk.networking.utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDataWraper {

	public static String getString(Object data)
	{
		try
		{
			JSONObject request=null;
			JSONArray jarr=null;	
			if(data instanceof Hashtable)
			{
				request=constructJSON((Hashtable)data,false);
				return request.toString();
			}
			else if(data instanceof ArrayList)
			{
				jarr=constructJSON((ArrayList)data,false);
				return jarr.toString();
			}
			else if(data instanceof HashMap)
			{
				request=constructJSON((HashMap)data,false);
				return request.toString();
			}
			else
			{
				// Input that is not one of the three collection types falls back to toString; a
				// null argument throws here, and the catch turns that into a null result.
				return data.toString();
			}			
		}
		catch(Exception e)
		{
			return null;
		}
				
	}

	/**
	 * Same dispatch as getString, but leaves are stringified, so the number 5 is written as "5"
	 * and a null leaf as the text "null".
	 */
	public static String getValuesAsString(Object data) {
		try
		{
			JSONObject request=null;
			JSONArray jarr=null;	
			if(data instanceof Hashtable)
			{
				request=constructJSON((Hashtable)data,true);
				return request.toString();
			}
			else if(data instanceof ArrayList)
			{
				jarr=constructJSON((ArrayList)data,true);
				return jarr.toString();
			}
			else if(data instanceof HashMap)
			{
				request=constructJSON((HashMap)data,true);
				return request.toString();
			}
			else
			{
				return data.toString();
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Copies Hashtable or ArrayList input by a round trip through JSON text; nested HashMaps come
	 * back as Hashtables, and numbers take whatever type org.json parses. Any other input is
	 * returned as the same instance.
	 */
	public static Object clone(Object data)
	{
		try
		{
			if(data instanceof Hashtable)
			{
				Hashtable getData= (Hashtable) getObject(getString(data));
				return getData;
			}
			else if(data instanceof ArrayList)
			{
				ArrayList getData= (ArrayList) getObject(getString(data));
				return getData;
			}
			return data;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Keys are stringified by concatenation, so an Integer key 1 becomes "1"; nested collections
	 * recurse with the same getValueOnly flag.
	 */
	private static JSONObject constructJSON(Hashtable data,boolean getValueOnly)throws Exception
	{
			JSONObject request=new JSONObject();
			Enumeration enu=data.keys();
			while(enu.hasMoreElements())
			{
				Object key=enu.nextElement();
				Object value=data.get(key);
				if(value instanceof Hashtable)
				{
					request.put(key + "", constructJSON((Hashtable) value,getValueOnly));	
				}
				else if(value instanceof ArrayList)
				{
					request.put(key + "", constructJSON((ArrayList) value,getValueOnly));	
				}
				else if(value instanceof HashMap)
				{
					request.put(key + "", constructJSON((HashMap) value,getValueOnly));	
				}
				else
				{
					// With getValueOnly, every leaf, including null, is converted by string
					// concatenation; otherwise the raw object is handed to JSONObject.
					request.put(key + "", getValueOnly ? (value + "") : value);	
				}		
			}			
			return request;
	}
	
	@SuppressWarnings("rawtypes")
	private static JSONObject constructJSON(HashMap data,boolean getValueOnly) throws Exception
	{
		JSONObject request=new JSONObject();
		Iterator iterator = data.keySet().iterator(); 
		while(iterator.hasNext())
		{
			Object key= iterator.next();
			Object value=data.get(key);
			if(value instanceof Hashtable)
			{
				request.put(key + "", constructJSON((Hashtable)value,getValueOnly));	
			}
			else if(value instanceof HashMap)
			{
				request.put(key + "", constructJSON((HashMap)value,getValueOnly));	
			}
			else if(value instanceof ArrayList)
			{
				request.put(key + "", constructJSON((ArrayList)value,getValueOnly));	
			}
			else
			{
				request.put(key + "", getValueOnly ? (value + "") : value);	
			}
		}
		return request;		
	}

	/**
	 * Builds the array in the list's iteration order, recursing into nested collections and
	 * stringifying leaves when getValueOnly is set.
	 */
	@SuppressWarnings("rawtypes")
	private static JSONArray constructJSON(ArrayList data,boolean getValueOnly) throws Exception
	{
		JSONArray jarr=new JSONArray();
		Iterator iterator = data.iterator();
		while(iterator.hasNext())
		{
			Object obj=  iterator.next(); 
			if(obj instanceof Hashtable)
			{
				jarr.put(constructJSON((Hashtable)obj,getValueOnly));
			}
			else if(obj instanceof ArrayList)
			{
				jarr.put(constructJSON((ArrayList)obj,getValueOnly));
			}
			else if(obj instanceof HashMap)
			{
				jarr.put(constructJSON((HashMap)obj,getValueOnly));
			}
			else
			{
				jarr.put(getValueOnly ? (obj + "") : obj);
			}
		}					
		return jarr;
	}
	
	/**
	 * Dispatches on the first character only: text starting with { becomes a Hashtable, text
	 * starting with [ becomes an ArrayList, and anything else, including a brace after leading
	 * whitespace, is returned unchanged. Parse errors and null input print the stack trace and
	 * return null.
	 */
	public static Object getObject(String data)
	{		
			JSONArray jSONArray=null;
			JSONObject jSONobject=null;
			try
			{
			if(data.startsWith("{"))
			{
				jSONobject=new JSONObject(data);
				return getObject(jSONobject);
			}
			else if(data.startsWith("["))
			{
				jSONArray=  new JSONArray(data);
				return getObject(jSONArray);
			}
			return data;
		}catch(Exception e){e.printStackTrace();return null;}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Hashtable getObject(JSONObject data)throws Exception
	{
		Hashtable obj=new Hashtable();
		// Leaf values keep the types org.json produced, so a JSON null is stored as
		// JSONObject.NULL rather than Java null, which a Hashtable cannot hold.
		Iterator iterator= data.keys();
		while(iterator.hasNext())
		{
			String key=(String) iterator.next();
			Object value=data.get(key);
			if(value instanceof JSONObject)
			{
				obj.put(key, getObject((JSONObject)value));	
			}
			else if(value instanceof JSONArray)
			{
				obj.put(key, getObject((JSONArray)value));	
			}
			else
			{
				obj.put(key, value);	
			}
		}
		return obj;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static ArrayList getObject(JSONArray data)throws Exception
	{
		ArrayList obj=new ArrayList();
		int length=data.length();
		// Elements are copied by index, so the ArrayList keeps the JSON array order.
		for(int i=0;i<length;i++)
		{
			Object value=  data.get(i);
			if(value instanceof JSONObject)
			{
				obj.add(getObject((JSONObject)value));
			}
			else if(value instanceof JSONArray)
			{
				obj.add(getObject((JSONArray)value));
			}
			else
			{
				obj.add(value);
			}
		}			
		return obj;
	}
}
