/*
 * Click handler for a radio card's submit button. On click it reads the checked item from the
 * RadioButtonAdapter and passes the clicked view, that item and the bound row position to
 * onItemLongClick. No call is made when itemClickListener is null.
 */
package com.zoho.zia.ui.adapter;

import android.view.View;

import com.zoho.zia.ui.listener.OnMessageItemClickListener;

class RadioCardSubmitListener implements View.OnClickListener {
   public final ChatMessageAdapter adapter;
   public final RadioButtonAdapter radioButtonAdapter;
   public final int position;

   public RadioCardSubmitListener(ChatMessageAdapter adapter, RadioButtonAdapter radioButtonAdapter, String type, int position) {
      this.adapter = adapter;
      this.radioButtonAdapter = radioButtonAdapter;
      this.position = position;
   }

   @Override
   public final void onClick(View v) {
      OnMessageItemClickListener itemClickListener = this.adapter.itemClickListener;
      if (itemClickListener != null) {
         itemClickListener.onItemLongClick(v, this.radioButtonAdapter.getCheckedItem(), this.position);
      }

   }
}
