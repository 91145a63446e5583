/*
 * Long-press handler for a whole message row. When AbstractTouchListener reports a long press, it
 * hands the message map captured at bind time to chatActivity.onItemLongClick. It does nothing
 * while chatActivity is null.
 */
package com.zoho.zia.ui.adapter;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zoho.zia.ui.viewholder.BaseViewHolder;
import com.zoho.zia.utils.AbstractTouchListener;

import java.util.HashMap;

class MessageRowLongPressListener extends AbstractTouchListener {
   public final ChatMessageAdapter adapter;
   public final HashMap messageData;

   public MessageRowLongPressListener(ChatMessageAdapter adapter, HashMap messageData, BaseViewHolder holder) {
      this.adapter = adapter;
      this.messageData = messageData;
   }

   @Override
   public final void handleLongPress(View view, MotionEvent event) {
      if (this.adapter.chatActivity != null) {
         Rect rect = new Rect();
         view.getGlobalVisibleRect(rect);
         event.getX();
         event.getY();
         this.adapter.chatActivity.onItemLongClick(this.messageData);
      }

   }
}
