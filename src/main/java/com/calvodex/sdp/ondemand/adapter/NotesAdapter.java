/*
 * Shows a list of notes, each a JSON object, in a RecyclerView, with one footer row added when no
 * empty view is set. Binding writes each row's note id into a view tag. A swipe reported to
 * onItemDismiss reads that tag back, so swipes depend on rows having been bound first. The swiped
 * note becomes the current one, and on the next bind its row shows a delete control and a
 * highlighted background. Delete taps call back into the Notes fragment with the row position, and
 * row taps go to an optional OnClickEventListener.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.fragments.Notes;
import com.calvodex.sdp.ondemand.interfaces.ItemTouchHelperAdapter;
import com.calvodex.sdp.ondemand.interfaces.OnClickEventListener;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private Notes notes;
    private ArrayList<JSONObject> list;
    private int textViewResourceId;
    private View emptyView;
    /**
     * Id of the one note whose row is swiped open; only one row can be open at a time because only
     * one id is kept.
     */
    private String currentNoteId = "";
    /**
     * Direction of the last swipe, compared with the next swipe on the same note to decide whether
     * it closes the row.
     */
    private int currentDirection;
    Permissions permissions = Permissions.INSTANCE;


    public NotesAdapter(final Notes notes, Activity activity, int resource, ArrayList<JSONObject> array) {
        this.textViewResourceId = resource;
        this.list = array;
        this.notes = notes;
    }

    OnClickEventListener mOnClickEventListener;
    public void setOnClickEventListener(OnClickEventListener onClickEventListener){
        mOnClickEventListener = onClickEventListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // 1000 is the type getItemViewType gives the position just past the last note; every other
        // position uses the layout passed to the constructor.
        if (viewType == 1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_swipe_list_footer, parent, false);
            return new FooterHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(textViewResourceId, parent, false);
            return new NotesHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int notePosition) {
        try {
            if (holder instanceof NotesHolder) {
                NotesHolder notesHolder = (NotesHolder) holder;
                JSONObject row = list.get(notePosition);
                String noteId = row.optString("NOTESID");
                // Both branches set the delete view and background, so a recycled view never keeps
                // an earlier row's open state.
                if (currentNoteId != null && currentNoteId.equals(noteId)) {
                    ((NotesHolder) holder).deleteView.setVisibility(View.VISIBLE);
                    ((NotesHolder) holder).backgroundView.setBackgroundResource(R.color.nav_drawer_sel);
                } else {
                    ((NotesHolder) holder).deleteView.setVisibility(View.GONE);
                    ((NotesHolder) holder).backgroundView.setBackgroundResource(R.drawable.ic_list_bg);

                }
                // optLong yields 0 when NOTESDATE is missing, and that 0 is still formatted as a
                // date.
                String date = JSONUtil.INSTANCE.getDate(row.optLong("NOTESDATE"));
                notesHolder.dateView.setText(date);
                notesHolder.userView.setText(row.optString("USERNAME"));
                notesHolder.descriptionView.setText(row.optString("NOTESTEXT"));
                // Requester logins get a delete control that does not respond to clicks; other
                // users get a listener that deletes by position.
                if (permissions.isRequesterLogin()) {
                    notesHolder.deleteView.setClickable(false);
                } else {
                    notesHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // notePosition is the bound index into list, captured when the row was
                            // bound.
                            notes.deleteNote(notePosition);
                        }
                    });
                }
                // onItemDismiss reads this tag to find which note was swiped.
                holder.itemView.setTag(R.id.notes, noteId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once an empty view is set, getItemCount stops adding the footer row and keeps this view's
     * visibility in step with the list size.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last note is the footer row
        if (list != null && position == list.size()) {
            return 1000;
        }
        // Note rows fall back to the default type, which is never 1000.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        int count = list.size();
        // With an empty view, count is the plain list size, for example 3 notes gives 3 rows and
        // no footer; without one, 3 notes gives 4 rows and position 3 is the footer.
        if (emptyView != null) {
            emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        } else {
            // Extra row for the footer
            count = count + 1;
        }
        return count;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder != null) {
            if (viewHolder instanceof NotesHolder) {
                NotesHolder holder = (NotesHolder) viewHolder;
                View view = holder.getItemView();
                String clickedNoteId = (String) view.getTag(R.id.notes);
                // Swiping the open note in the opposite direction closes it by clearing the id. A
                // same-direction swipe keeps it open, and swiping another note moves the open
                // state there. Example: swipe A left opens A, swipe A right closes it, swipe A
                // left then B left leaves only B open.
                if (clickedNoteId != null && clickedNoteId.equals(currentNoteId) && currentDirection != direction) {
                    clickedNoteId = "";
                }
                setCurrentNoteId(clickedNoteId);
                currentDirection = direction;
                // A full rebind is needed because both the old open row and the new one change
                // appearance.
                notifyDataSetChanged();
            }
        }
    }

    public void setCurrentNoteId(String id) {
        currentNoteId = id;
    }

    public String getCurrentNoteId() {
        return currentNoteId;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false refuses every drag move, so rows cannot be reordered.
        return false;
    }

    public class NotesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateView;
        TextView descriptionView;
        TextView userView;
        View deleteView;
        View backgroundView;
        View itemView;

        public NotesHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.notes_time);
            descriptionView = (TextView) view.findViewById(R.id.notes_description);
            userView = (TextView) view.findViewById(R.id.user_name);
            deleteView = view.findViewById(R.id.delete);
            backgroundView = view.findViewById(R.id.container_layout);
            itemView = view;
            itemView.setOnClickListener(this);
        }

        public View getItemView() {
            return itemView;
        }

        @Override
        public void onClick(View v) {
            // Without a listener, row taps do nothing.
            if (mOnClickEventListener!= null){
                mOnClickEventListener.onItemClick(v , getPosition());
            }
        }
    }

    /**
     * Holds the footer layout only; onBindViewHolder binds nothing into it.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View view) {
            super(view);
        }
    }
}
