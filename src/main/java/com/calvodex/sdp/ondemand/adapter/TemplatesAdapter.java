/*
 * ArrayAdapter that lists templates, showing the name and comments from each JSON object. On
 * devices where SDPUtil.isPhone() is false, the row whose TEMPLATEID equals currentTemplateId gets
 * the selected background and every other row gets the normal drawer background. On phones the row
 * background is not touched. Subviews are cached in a ViewHolder kept in the view tag.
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
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TemplatesAdapter extends ArrayAdapter<JSONObject> {
    private ArrayList<JSONObject> list;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    private int textViewResourceId;
    private Context context;
    /**
     * Starts as "", so before it is set only a row whose TEMPLATEID is missing or empty matches,
     * since optString then also returns "".
     */
    private String currentTemplateId = "";

    public TemplatesAdapter(Context context, int viewResourceId, ArrayList<JSONObject> list) {
        super(context, viewResourceId, list);
        this.textViewResourceId = viewResourceId;
        this.list = list;
        this.context = context;
    }

    public void setCurrentTemplateId(String currentTemplateId) {
        this.currentTemplateId = currentTemplateId;
    }

    public String getCurrentTemplateId() {
        return this.currentTemplateId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(textViewResourceId, null);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = initHolder(view);
        }
        try {
            JSONObject obj = list.get(position);

            // On phones this branch is skipped, so the background stays whatever the layout or an
            // earlier bind left.
            if (!SDPUtil.INSTANCE.isPhone()) {
                if (currentTemplateId.equals(obj.optString("TEMPLATEID"))) {
                    // Both branches set a background, so a recycled row does not keep an old
                    // highlight.
                    view.setBackgroundResource(R.color.nav_drawer_sel);
                } else {
                    view.setBackgroundResource(R.drawable.drawer_item_bg);
                }
            }
            // optString returns "" for a missing name or comment, so the row shows blank text
            // rather than failing.
            holder.templateView.setText(obj.optString("TEMPLATENAME"));
            holder.commentsView.setText(obj.optString("COMMENTS"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.templateView = view.findViewById(R.id.template_name);
        holder.commentsView = view.findViewById(R.id.comments);
        view.setTag(holder);
        return holder;
    }

    static class ViewHolder {
        TextView templateView;
        TextView commentsView;
    }
}
