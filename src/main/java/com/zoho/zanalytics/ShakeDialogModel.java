/*
 * Handles the actions offered by the shake prompt: written feedback, a screenshot bug report,
 * turning the feature off, or closing the prompt. Each handler works on the dialog stored in the
 * static ShakeForFeedbackEngine.alertDialog, so opening a new dialog replaces the one that was
 * showing. The feedback path builds a text dialog whose Send button starts a SendThread. That
 * thread packs device and feedback details into JSON and posts them through Singleton.engine's
 * network stack away from the UI thread.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ShakeDialogModel {


    /**
     * Copied into each SendThread and sent as the source field of the feedback JSON.
     */
    int source=0;

    /**
     * The four getters read resources from the feedback context on every call, so
     * Utils.getContextForFeedback must return a context whenever the layout reads them.
     */
    public Drawable getBackgroundRes() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.color.janalytics_wite);
    }

    public int getTextColor(){
        return Utils.getContextForFeedback().getResources().getColor(R.color.janalytics_black);
    }

    public int getButtonColor() {
        return Utils.getContextForFeedback().getResources().getColor(R.color.janalytics_green);
    }

    public int getSeparatorColor() {
        return Utils.getContextForFeedback().getResources().getColor(R.color.janalytics_grey);
    }



    public void feedback(View view){
        // Closes the prompt first, so only the feedback dialog stays visible.
        if (ShakeForFeedbackEngine.alertDialog != null) {
            if (ShakeForFeedbackEngine.alertDialog.isShowing()) {
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }
        }
        LayoutInflater inflater = LayoutInflater.from(Utils.getContextForFeedback());
        final View feedbackDailog = inflater.inflate(R.layout.janalytics_feedback_dialog, null);
        // -1 means no custom theme, so the default dialog theme is used.
        if (ShakeForFeedbackEngine.feedbackTheme!=-1) {
            ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback(),ShakeForFeedbackEngine.feedbackTheme);
        }else{
            ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
        }

        final EditText feedback = ((EditText) feedbackDailog.findViewById(R.id.et_janalytics_feedback));


        // Likewise, -1 keeps the layout's own text colour.
        if(ShakeForFeedbackEngine.feedbackTextColor!=-1) {
            feedback.setTextColor(ShakeForFeedbackEngine.feedbackTextColor);
        }
        final View anoynDAta = (View) feedbackDailog.findViewById(R.id.mail_detail);
        final TextView email = (TextView) feedbackDailog.findViewById(R.id.email);
        final Switch annoSwitch = (Switch) feedbackDailog.findViewById(R.id.anoyn_switch);
        final UInfo uInfo=BasicInfo.getUInfo();
        // The email row and the switch keep their layout state unless the user has a non-empty
        // email that matches Patterns.EMAIL_ADDRESS. In that case the email is shown and the
        // switch starts checked, so Send attaches identity by default.
        if(uInfo!=null && uInfo.getEmailId()!=null && !uInfo.getEmailId().equals("") && Patterns.EMAIL_ADDRESS.matcher(uInfo.getEmailId()).matches()){
            anoynDAta.setVisibility(View.VISIBLE);
            email.setText(uInfo.getEmailId());
            annoSwitch.setChecked(true);

        }
        ShakeForFeedbackEngine.builder.setView(feedbackDailog);
        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              // Enables Send only for non-blank text, so typing only spaces keeps it disabled. The
              // null check covers edits made before the dialog exists.
              if(ShakeForFeedbackEngine.alertDialog!=null){
                  if(s!=null && !s.toString().trim().equals("")){
                      ShakeForFeedbackEngine.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);

                  }else{
                      ShakeForFeedbackEngine.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                  }
              }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The listener here is null because the real handler is attached to the button after show.
        // A click then does not close the dialog by itself, so the validation toasts leave it
        // open.
        ShakeForFeedbackEngine.builder.setPositiveButton("Send", null);

        ShakeForFeedbackEngine.builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }
        });
        ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();
        // Keeps the soft keyboard visible so the user can type right away.
        ShakeForFeedbackEngine.alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        ShakeForFeedbackEngine.alertDialog.show();
        // getButton returns the button only once the dialog is shown, so disabling it and
        // attaching the click handler must come after show.
        ShakeForFeedbackEngine.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        ShakeForFeedbackEngine.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Checked again at click time because the connection may drop while the user
                // types.
                if(Utils.isNetAvailable()) {
                    if (feedback.getText() != null && !feedback.getText().toString().trim().equals("")) {
                        Toast.makeText(Utils.getCurrentActivityForFeedback(),"Sending feedback",Toast.LENGTH_SHORT).show();

                        try{
                            String feedMsg=feedback.getText().toString();

                            // Repeats the blank check made above, so the else branch only hides
                            // the keyboard and closes the dialog without sending.
                            if(feedMsg!=null && !feedMsg.trim().isEmpty()) {
                                SendThread sendThread=new SendThread(feedMsg,Utils.getCurrentActivityForFeedback());
                                sendThread.setSource(source);

                                // Identity is sent only when the switch is on: the JpId becomes
                                // the userId and the email becomes userData. With the switch off,
                                // the thread receives neither.
                                if(annoSwitch.isChecked()){
                                    if(uInfo!=null &&  uInfo.getJpId()!=null && !uInfo.getJpId().equals("")){
                                        sendThread.setUserId(uInfo.getJpId());
                                    }
                                    if(uInfo!=null &&  uInfo.getEmailId()!=null && !uInfo.getEmailId().equals("")){
                                        sendThread.setUserData(uInfo.getEmailId());
                                    }
                                }
                                // The network call runs on the new thread, so the dialog closes
                                // without waiting for it, and failures there are not shown to the
                                // user.
                                sendThread.start();
                                InputMethodManager imm = (InputMethodManager) Utils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(ShakeForFeedbackEngine.alertDialog.getWindow().getDecorView().getWindowToken(), 0);

                                ShakeForFeedbackEngine.alertDialog.dismiss();
                            }
                            else {
                                InputMethodManager imm = (InputMethodManager) Utils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(ShakeForFeedbackEngine.alertDialog.getWindow().getDecorView().getWindowToken(), 0);

                                ShakeForFeedbackEngine.alertDialog.dismiss();
                            }

                        }
                        catch(Exception e){
                            // Any exception, including one from hiding the keyboard, is only
                            // logged, and the dialog then stays open.
                            Utils.printError(e.getMessage());
                        }

                    } else {
                        Toast.makeText(Utils.getContextForFeedback(), "Enter few lines about your feedback", Toast.LENGTH_SHORT).show();

                    }
                }else{
                    Toast.makeText(Utils.getContextForFeedback(), "Uh oh\u2026 Looks like your internet connection is lost.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Captures the current activity's window as a bitmap and opens ShakeForFeedbackActivity to
     * work on it.
     */
    public void bugreport(View view){
        try{
            if (ShakeForFeedbackEngine.alertDialog != null) {
                if (ShakeForFeedbackEngine.alertDialog.isShowing()) {
                    ShakeForFeedbackEngine.alertDialog.dismiss();
                }
            }
            View v2 = Utils.getCurrentActivityForFeedback().getWindow().getDecorView().getRootView();

            // The drawing cache must be enabled for getDrawingCache to return the window's
            // contents, and the bitmap is built from it before caching is switched off again.
            v2.setDrawingCacheEnabled(true);
            Bitmap bitmap =  Bitmap.createBitmap(v2.getDrawingCache());
            v2.setDrawingCacheEnabled(false);

            // The screenshot is passed through preferences under key bitmap in store sff, not
            // through the intent. The activity receives only the canonical class name of the
            // screen it came from.
            PrefWrapper.setBitmapToPreference(bitmap,Utils.getCurrentActivityForFeedback(), "bitmap","sff");


            Intent intent=new Intent(Utils.getCurrentActivityForFeedback(),ShakeForFeedbackActivity.class);
            intent.putExtra("from_activity",Utils.getCurrentActivityForFeedback().getClass().getCanonicalName());
            Utils.getCurrentActivityForFeedback().startActivity(intent);


        }catch (Exception e){
            // A failure before startActivity leaves the user on the current screen, with only a
            // printed stack trace.
            e.printStackTrace();
        }


    }
    /**
     * Acts only while the prompt is showing. It calls ShakeForFeedback.switchOff, notifies the
     * registered disable listener if there is one, and then closes the dialog.
     */
    public void disable(View view){
        if (ShakeForFeedbackEngine.alertDialog != null) {
            if (ShakeForFeedbackEngine.alertDialog.isShowing()) {
                ShakeForFeedback.switchOff();
                ShakeForFeedbackOnDisableListener disableListener = ConfigLoaders.getShakeForFeedbackOnDisableListener();

                if(disableListener!=null){
                    disableListener.onDisable();
                }
                ShakeForFeedbackEngine.alertDialog.dismiss();

            }
        }
    }
    public void dismiss(View view){
        if (ShakeForFeedbackEngine.alertDialog != null) {
            if (ShakeForFeedbackEngine.alertDialog.isShowing()) {
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }
        }
    }


    /**
     * Carries one feedback message and optional identity to the server away from the UI thread.
     * The setters must be called before start, because run reads the fields once.
     */
    private class SendThread extends Thread {
        String feedback,userId,userData;
        Activity activity;
        int source=0;


        SendThread(String feedback, Activity activity) {
            this.feedback = feedback;
            this.activity = activity;
        }

        public void setSource(int source) {
            this.source = source;
        }


        public void setUserData(String userData) {
            this.userData = userData;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            try{

                JSONObject parentInfo=new JSONObject();

                // Payload shape: deviceinfo holds the device JSON, and feedinfo holds the screen
                // name, current time, session start, source, type 1 and the report text.
                JSONObject device=BasicInfo.getDInfoJson();
                parentInfo.put("deviceinfo",device);

                JSONObject feedInfo=new JSONObject();

                feedInfo.put("screenname", activity!=null?activity.getClass().getCanonicalName():"");
                feedInfo.put("happendat", Utils.getCurrentTimeInMilli());
                feedInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
                feedInfo.put("source", source);
                feedInfo.put("type", 1);



                // The trimmed text is sent as report. A null message leaves report out, and a
                // blank one sends an empty string.
                if(feedback!=null) {
                    String feedMsg = feedback.trim();

                    if(!feedMsg.isEmpty()) {
                        feedInfo.put("report", feedMsg);
                    }
                    else {
                        feedInfo.put("report","");

                    }
                }
                parentInfo.put("feedinfo",feedInfo);


                HashMap<String,String> headerParams=new HashMap<>();

                // The API token is placed in the zak header on every request.
                headerParams.put("zak",Singleton.engine.getApiToken());
                DInfo DInfoObj=DInfoProcessor.dInfoObj;
                String reqUrl=null;
                // There are three cases. With a device JpId and a userId, both go into the URL and
                // the email is not sent. With only the JpId, the email goes in the mam header if
                // present. Without a JpId, the device UDID goes in the uuid header along with the
                // optional email. For example, a checked switch with a JpId and an email takes the
                // first branch, so the email is dropped.
                if(DInfoObj.getJpId()!=null && userId!=null){
                    reqUrl=ApiBuilder.getFeedbackApi(DInfoObj.getJpId(),userId);

                }else if (DInfoObj.getJpId()!=null){
                    reqUrl=ApiBuilder.getFeedbackApi(DInfoObj.getJpId(),null);

                    if(userData!=null)
                    headerParams.put("mam",userData);

                }else{
                    reqUrl=ApiBuilder.getFeedbackApi();
                    headerParams.put("uuid", Utils.getDeviceUdId());
                    if(userData!=null)
                        headerParams.put("mam",userData);
                }


                String jsonRequestString = parentInfo.toString();
                // The whole JSON is URL-encoded into a feedinfo parameter appended to reqUrl, and
                // the POST body is an empty JSONRequest.
                String finalUrl= reqUrl+ "&feedinfo=" + URLEncoder.encode(jsonRequestString, "utf-8");
                JSONRequest jsonRequest = new JSONRequest("");



                // Errors, including a missing engine, are caught and printed. The user sees
                // nothing beyond the earlier "Sending feedback" toast.
                Singleton.engine.networkStack.performRequestWithHeader(finalUrl,"POST",jsonRequest,headerParams,Singleton.engine.overridedUserAgent);


            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
