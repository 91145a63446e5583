/*
 * ArrayAdapter that lists template properties as label/value rows built from JSON objects. The
 * label is DISPLAYNAME, falling back to I18NVALUE and then NAME. The value is read under the key
 * given to the constructor and then formatted. DUEBYTIME, the four fixed timestamp fields and any
 * field typed Date/Time go through SDPUtil.getDate, and an empty Site value is replaced by a
 * default text.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TemplateDetailsAdapter extends ArrayAdapter<JSONObject> {
    private ArrayList<JSONObject> list;
    private int textViewResourceId;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The key used to read each row's value, chosen by whoever creates the adapter.
     */
    private String valueKey;
    private SDPUtil sdpUtil = SDPUtil.INSTANCE;

    public TemplateDetailsAdapter(Context context, int viewResourceId, ArrayList<JSONObject> list, String valueKey) {
        super(context, viewResourceId, list);
        this.textViewResourceId = viewResourceId;
        this.list = list;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.valueKey = valueKey;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(textViewResourceId, null);
        }
        // No holder is cached, so both views are looked up on every call.
        TextView propertyName = (TextView) view.findViewById(R.id.req_prop_name);
        TextView propertyValue = (TextView) view.findViewById(R.id.req_prop_value);
        // The hint shows when the value text ends up empty.
        propertyValue.setHint(R.string.sdp_reports_default_replacenullas);
        JSONObject obj = list.get(position);

        String internalName = obj.optString("NAME");
        String name = obj.optString(valueKey);
        String displayNamesite = obj.optString("DISPLAYNAME");
        if (displayNamesite.isEmpty()) {
            displayNamesite = obj.optString("I18NVALUE");
        }

        String type = obj.optString("TYPE");
        if (internalName.equals("DUEBYTIME")) {
            // "-1" and "0" both mean not set and show a message. Any other string, including "",
            // is passed to getDate.
            if (!name.equals("-1") && !name.equals("0")) {
                name = sdpUtil.getDate(name);
            } else {
                name = context.getString(R.string.sdp_iphone_request_dueDateNotSet);
            }
        } else if (isDateField(internalName, name, type)) {
            name = sdpUtil.getDate(name);
        } else if (internalName.equalsIgnoreCase("Site")) {
            // Only an exactly empty value is replaced; whitespace is kept as it is.
            if (name.equals("")) {
                name = context.getString(R.string.sdp_admin_org_technician_organizationdefault);
            }
        }
        propertyName.setText(!displayNamesite.isEmpty() ? displayNamesite : internalName);
        propertyValue.setText(name);

        return view;
    }

    private boolean isDateField(String internalName, String value, String type) {
        // RESPONDEDTIME, CREATEDTIME, COMPLETEDTIME and DELETED_TIME count as dates even when
        // empty. Any other field counts only when its type contains "Date/Time" and its trimmed
        // value is not empty.
        return (internalName.equals("RESPONDEDTIME") || internalName.equals("CREATEDTIME") || internalName.equals("COMPLETEDTIME") || internalName.equals("DELETED_TIME") || (type != null && !value.trim().equals("") && type.indexOf("Date/Time") != -1));
    }
}
