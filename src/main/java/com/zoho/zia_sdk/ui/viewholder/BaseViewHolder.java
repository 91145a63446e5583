/*
 * Shared ViewHolder base for chat message rows. It looks up the common subviews (date, time,
 * sender header and picture, content holders, selection, loading, resend and sending layouts) only
 * when the view's context is a ChatActivity; otherwise every view field stays null. Date, time,
 * selection, loading and resend layouts start hidden. Theme colours are then applied to the sender
 * picture and its background when the theme supplies them. The left/right flag is stored
 * separately through putGravity and read back through isLeft.
 */
package com.zoho.zia_sdk.ui.viewholder;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.ui.ChatActivity;
import com.zoho.zia_sdk.ui.views.FontTextView;
import com.zoho.zia_sdk.utils.ZiaTheme;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public FontTextView datetextview;
    public LinearLayout datelayout;
    public FontTextView timetextview;
    public LinearLayout loadinglayout;
    public LinearLayout timeparent;
    public RelativeLayout resendview;
    public LinearLayout sendernameheader;
    public LinearLayout chatitemparent;
    public RelativeLayout senderdpparent;
    public ImageView senderdp;
    public FontTextView sendernameview;
    public LinearLayout mainmsgview;
    public LinearLayout msgtypesholder;
    public LinearLayout msgcontentview;
    public RelativeLayout selectionlayout;
    Activity activity;
    private boolean isleft;
    public RelativeLayout sending_layout;
    public ProgressBar sending_progress;
    public LinearLayout chat_new_conversation;


    public BaseViewHolder(View view) {
        super(view);
        if (view.getContext() instanceof ChatActivity) {
            initViews(view);
        }

    }

    /**
     * Everything runs inside one try, so a missing id or a failed cast stops the lookup at that
     * point. Fields assigned before the failure keep their views and the rest stay null, and the
     * error is only printed.
     */
    private void initViews(View view) {

        try{

            datelayout=view.findViewById(R.id.chat_date_layout);
            datetextview=view.findViewById(R.id.datetext);
            datelayout.setVisibility(View.GONE);
            timeparent=view.findViewById(R.id.chattimeparent);
            timeparent.setVisibility(View.GONE);
            timetextview=view.findViewById(R.id.timetextview);
            timetextview.setAllCaps(false);
            sendernameheader=view.findViewById(R.id.name_header_layout);
            senderdpparent=view.findViewById(R.id.senderdpparent);
            senderdp=view.findViewById(R.id.senderdp);
            sendernameview=view.findViewById(R.id.sendernameview);
            msgtypesholder=view.findViewById(R.id.msgtypes_holder);
            msgcontentview=view.findViewById(R.id.msgcontenview);
            mainmsgview=view.findViewById(R.id.messagesmainview);
            selectionlayout=view.findViewById(R.id.foregroundselectionview);
            selectionlayout.setVisibility(View.GONE);
            chatitemparent=view.findViewById(R.id.chatitemparent);
            loadinglayout=view.findViewById(R.id.chat_loading_layout);
            loadinglayout.setVisibility(View.GONE);
            resendview=view.findViewById(R.id.resend_layout);
            resendview.setVisibility(View.GONE);
            sending_layout = view.findViewById(R.id.sending_layout);
            // The progress bar is searched inside sending_layout, not the whole row, so it must be
            // a descendant of that layout.
            sending_progress = sending_layout.findViewById(R.id.sending_progress);
            chat_new_conversation = view.findViewById(R.id.chat_new_conversation);

            // When the theme returns null for a colour, the colour from the layout is kept.
            if (ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE) != null) {
                senderdp.setColorFilter(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE));
            }

            if (ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE_BG) != null) {
                // This assumes the background of senderdpparent is a GradientDrawable; any other
                // drawable throws and ends initViews.
                GradientDrawable bgShape = (GradientDrawable) senderdpparent.getBackground();
                bgShape.setColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE_BG));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only stores the flag; it changes no view here.
     */
    public void putGravity(boolean left) {
        this.isleft=left;
    }

    public boolean isLeft(){
        return isleft;
    }

}
