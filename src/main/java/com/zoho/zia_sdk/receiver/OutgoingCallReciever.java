/*
 * Watches phone-state broadcasts and acts only when the reported number equals a fixed ten-digit
 * string and the state is off-hook. In that case it ends the call by reflection, and it opens
 * CallActivity in a new task only if ending the call succeeded. onReceive decides whether to act,
 * and disconnectCall does the hidden-API work and reports success as a boolean.
 */
package com.zoho.zia_sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zoho.zia_sdk.ui.CallActivity;
import com.zoho.zia_sdk.utils.ZiaSdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OutgoingCallReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both values come from the broadcast extras. The number check puts the literal on the
        // left, so a null number simply fails the match.
        String num = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        String str = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if ("0000000000".equals(num) && str.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            boolean status = disconnectCall(context);

            if (status) {
                Intent i = new Intent(context, CallActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver's context, not from an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    public boolean disconnectCall(Context context) {
        try {
            Class<?> telephonyClass;

            // Ends the ongoing call through the hidden ITelephony interface via reflection
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The method is looked up on the runtime class of the manager instance, and
            // setAccessible lets a non-public method be invoked.
            Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            Object omITelephony = getITelephonyMethod.invoke(telephonyManager);
            // endCall is resolved on the concrete class of the returned object, not on a declared
            // interface.
            telephonyClass = Class.forName(omITelephony.getClass().getName());
            Method methodendCall = telephonyClass.getDeclaredMethod("endCall");
            methodendCall.invoke(omITelephony);


            return true;
        }catch (InvocationTargetException e) {
            ZiaSdkLog.e(e.getCause()+"");
            e.printStackTrace();
            return false;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }
}
