/*
 * Shows the shake prompt dialog on the current feedback activity, first closing any dialog already
 * shown through the shared ShakeForFeedbackEngine fields. It does nothing without an engine or
 * network. It reuses a binding supplied by a ShakeDialogEditor context when one exists; otherwise
 * it inflates shake_dialog with a fresh ShakeDialogModel. Any exception is printed, not thrown.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;

import com.zoho.zanalytics.databinding.ShakeDialogBinding;

class ShakeDialog {
    static void show(){
        try{
            if (Singleton.engine==null){
                return;
            }
            if(!Utils.isNetAvailable()){
                return;
            }


            if (ShakeForFeedbackEngine.alertDialog != null) {
                if (ShakeForFeedbackEngine.alertDialog.isShowing()) {
                    ShakeForFeedbackEngine.alertDialog.dismiss();
                }
            }
            ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());

            ViewDataBinding binding=null;
            if(Utils.getContext() instanceof ShakeDialogEditor){
                binding=((ShakeDialogEditor)Utils.getContextForFeedback()).getShakeDialogBinding();
            }
            // A null binding from the editor also falls through to the default layout.
            if(binding==null)
            {
                binding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()),
                        R.layout.shake_dialog, null, false);
                ((ShakeDialogBinding)binding).setShakedialog(new ShakeDialogModel());
            }
            ShakeForFeedbackEngine.builder.setView(binding.getRoot());

            ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();

            ShakeForFeedbackEngine.alertDialog.show();
        }
        catch(Exception e){
                e.printStackTrace();
        }
    }
}
