/*
 * Binds notification rows from a Cursor whose DETAILS column holds a JSON string, in one of two
 * modes chosen by a constructor flag: the unread list, with a selectable checkbox per row, or the
 * read list. Selection is a list of NOTIFICATION_ID strings. selectAll, addSelection,
 * resetSelection and setSelection change it, and bindView reads it to draw ticks. bindView also
 * tags each row with its module id, notification id and viewed flag. Holders are cached on the
 * view as a tag.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends CursorAdapter {
    /**
     * Stays free of duplicates as long as ids are added only through addSelection's toggle or
     * selectAll's clear-and-refill.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    private View.OnClickListener listener;
    private int accentColor;
    private boolean newNotifications;
    int layoutId;
    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;


    public NotificationAdapter(Context context, Cursor c, boolean isnewNotfs, View.OnClickListener clickListener) {
        super(context, c, FLAG_AUTO_REQUERY);
        listener = clickListener;
        newNotifications = isnewNotfs;
        layoutId = newNotifications ? R.layout.list_item_notifications : R.layout.list_item_notification_read;
        // Read once here and used in bindView to tint the tick of selected rows.
        accentColor = sdpUtil.getThemeAccentColor();

    }

    public void selectAll() {
        Cursor cursor = getCursor();
        // Works as a toggle by comparing counts only: with 5 rows and 5 ids selected it clears,
        // and with 3 selected it selects all 5.
        if (selectedIds.size() == cursor.getCount()) {
            selectedIds.clear();
            return;
        }
        try {
            // An empty cursor leaves the current selection as it is.
            if (!cursor.moveToFirst()) {
                return;
            }
            // Cleared before the refill so that ids already selected are not added twice.
            selectedIds.clear();
            // If a DETAILS value fails to parse, the walk stops and the ids gathered so far stay
            // selected.
            while (!cursor.isAfterLast()) {
                String details = cursor.getString(cursor.getColumnIndex("DETAILS"));
                JSONObject notification = new JSONObject(details);
                String notificationId = notification.optString("NOTIFICATION_ID");
                selectedIds.add(notificationId);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Toggles the id: the first call selects it and a second call with the same id deselects it.
     */
    public void addSelection(String id) {
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
    }

    public void resetSelection() {
        selectedIds.clear();
    }

    public void setSelection(ArrayList<String> selecteId) {
        // Keeps the caller's list object, so later toggles also change that list.
        this.selectedIds = selecteId;
    }

    public ArrayList<String> getSelection() {
        // Returns the live list, not a copy.
        return selectedIds;
    }

    static class ViewHolder {
        TextView description;
        TextView date;
        View listItem;
        ImageView select;
        View selectLayout;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // newView normally stores the holder, and initHolder covers any view that lacks it.
        ViewHolder holder = (ViewHolder) view.getTag(R.id.holder_key);
        if (holder == null) {
            holder = initHolder(view);
        }
        try {
            String details = cursor.getString(cursor.getColumnIndex("DETAILS"));
            JSONObject notification = new JSONObject(details);
            String notificationId = notification.optString("NOTIFICATION_ID");
            // Only the unread list has a checkbox; it is reset to gray and untinted before the
            // selection is checked so that recycled rows do not keep a tick.
            if (newNotifications) {
                holder.select.clearColorFilter();
                holder.select.setImageResource(R.drawable.ic_checkbox_gray);
                holder.description.setTextColor(context.getResources().getColor(R.color.notification_sel_text));
                if (selectedIds != null) {
                    int selectionCount = selectedIds.size();
                    // Linear scan; the first matching id tints the tick and ends the loop.
                    for (int index = 0; index < selectionCount; index++) {
                        if (selectedIds.get(index).equals(notificationId)) {
                            holder.select.setColorFilter(accentColor);
                            holder.select.setImageResource(R.drawable.ic_ra_select_tick);
                            break;
                        }
                    }
                }
            }
            holder.date.setText(sdpUtil.getDueDate(notification.optLong("MSG_TIME")));
            holder.description.setText(notification.optString("DESCRIPTION"));
            view.setTag(R.id.moduleId_key, notification.optString("MODULEID"));
            view.setTag(R.id.notificationId_key, notificationId);
            // The viewed flag is true for rows in the read list and false for rows in the unread
            // list.
            view.setTag(R.id.notificationViewed_key, !newNotifications);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        // The context must be an Activity because its layout inflater is used.
        View view = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
        initHolder(view);
        return view;
    }

    private ViewHolder initHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.description = (TextView) view.findViewById(R.id.notification_description);
        holder.date = (TextView) view.findViewById(R.id.notification_time);
        holder.listItem = view.findViewById(R.id.notification_item);
        // Only the unread layout has the select views; holders for read rows leave select and
        // selectLayout null, which bindView respects by touching them only for unread lists.
        if (newNotifications) {
            holder.select = (ImageView) view.findViewById(R.id.select_view);
            holder.selectLayout = view.findViewById(R.id.notification_select_layout);
            holder.selectLayout.setOnClickListener(listener);
        }
        view.setTag(R.id.holder_key, holder);
        return holder;
    }
}
