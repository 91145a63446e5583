/*
 * Click handler for a checkbox card's submit button. On click it collects the current selection
 * from the CheckBoxAdapter and passes the clicked view, that selection and the bound row position
 * to onOptionClick. No call is made when itemClickListener is null.
 */
package com.zoho.zia.ui.adapter;

import android.view.View;

import com.zoho.zia.ui.listener.OnMessageItemClickListener;

class CheckBoxCardSubmitListener implements View.OnClickListener {
   public final ChatMessageAdapter adapter;
   public final CheckBoxAdapter checkBoxAdapter;
   public final int position;

   public CheckBoxCardSubmitListener(ChatMessageAdapter adapter, CheckBoxAdapter checkBoxAdapter, String type, int adapterPos) {
      this.adapter = adapter;
      this.checkBoxAdapter = checkBoxAdapter;
      this.position = adapterPos;
   }

   @Override
   public final void onClick(View v) {
      OnMessageItemClickListener itemClickListener = this.adapter.itemClickListener;
      if (itemClickListener != null) {
         itemClickListener.onOptionClick(v, this.checkBoxAdapter.collectSelection(), this.position);
      }

   }
}
