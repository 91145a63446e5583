/*
 * Click handler for a radio card's discard button: it reports the row position captured at bind
 * time through onPositionSelected, and does nothing while the adapter has no itemClickListener.
 */
package com.zoho.zia.ui.adapter;

import android.view.View;

import com.zoho.zia.ui.listener.OnMessageItemClickListener;

class RadioCardDiscardListener implements View.OnClickListener {
   public final ChatMessageAdapter adapter;
   public final int position;
   public RadioCardDiscardListener(ChatMessageAdapter adapter, int adapterPos) {
      this.adapter = adapter;
      this.position = adapterPos;
   }
   @Override
   public final void onClick(View v) {
      OnMessageItemClickListener itemClickListener = this.adapter.itemClickListener;
      if (itemClickListener != null) {
         itemClickListener.onPositionSelected(this.position);
      }

   }
}
