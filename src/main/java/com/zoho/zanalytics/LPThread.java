/*
 * Runs the SDK's background work on a single HandlerThread, such as storing non-fatal crashes,
 * adding, switching and removing users, first-time device registration, and opt-in or opt-out
 * calls. Callers post a Message with one of the constants below in what and, for some cases, a
 * Crash or UInfo in obj. Messages are handled one at a time on this thread's looper, so the shared
 * statics in UInfoProcessor, DInfoProcessor and DataWrapper are updated in queue order. Network
 * failures and parse errors inside each case are caught and printed, which leaves the earlier
 * local changes in place.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

class LPThread extends HandlerThread
{
    /**
     * Message codes read from msg.what; the handler's switch recognises these eight values.
     */
    static final int NON_FATAL=1,ADD_OR_SWITCH_USER=2,REMOVE_USER=3,INIT_APP=4,
                     APP_UPDATE = 5, USER_OPT_IN = 7,USER_OPT_OUT = 8,FORCE_REG_DEVICE = 9;
    /**
     * Stays null until onLooperPrepared runs on the new thread, so messages can only be posted
     * after the thread has started and prepared its looper.
     */
    Handler handler;
    LPThread(String name,int param)
    {
        super(name,param);
    }

    @Override
    protected void onLooperPrepared(){

        handler=new Handler(getLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NON_FATAL:
                        // Objects of any other type in obj are ignored silently.
                        if(msg.obj != null && msg.obj instanceof Crash) {
                            DataWrapper.addNonFatal((Crash) msg.obj);
                        }
                        break;
                    case ADD_OR_SWITCH_USER:
                        if (msg.obj != null && msg.obj instanceof UInfo) {
                            UInfo u = (UInfo) msg.obj;
                            // A user who is already stored is reused rather than inserted again.
                            // Only the anonymous, do-not-send and send-crash flags from the
                            // incoming object are copied onto the stored record.
                            UInfo u1=DataWrapper.isUInfoExist(u);
                            if(u1!=null){
                                u1.setAnonymous(u.getAnonymous());
                                u1.setDontSend(u.getDontSend());
                                u1.setSendCrash(u.getSendCrash());
                                DataWrapper.switchUser(u1);
                                UInfoProcessor.uInfo=u1;
                                UInfoProcessor.isUserAvailable=true;
                                int index=-1;
                                // The loop keeps the last index whose entry equals u. That entry
                                // is then removed and the stored record is appended, so the
                                // replaced user moves to the end of allUInfo.
                                for(int i=0;i<UInfoProcessor.allUInfo.size();i++){
                                    if(u.equals(UInfoProcessor.allUInfo.get(i))){
                                        index=i;
                                    }
                                }
                                if(index!=-1){
                                    UInfoProcessor.allUInfo.remove(index);
                                    UInfoProcessor.allUInfo.add(u1);
                                }
                                // Returning here skips the enable or disable check at the end of
                                // this case, which runs only for new users or for an obj that is
                                // not a UInfo.
                                return;
                            }
                            // A new user is inserted first so the returned local id can be set on
                            // it before it is switched to and added to allUInfo.
                            long id = DataWrapper.addUInfo(u);
                            u.setLocalId(id);
                            DataWrapper.switchUser(u);
                            UInfoProcessor.allUInfo.add(u);
                            if (u.isCurrent()) {
                                UInfoProcessor.uInfo = u;
                                UInfoProcessor.isUserAvailable = true;
                            }
                            try {
                                // The registration check reads UInfoProcessor.uInfo, which is the
                                // new user only when u.isCurrent() was true. Otherwise it checks
                                // whichever user was already active.
                                if((UInfoProcessor.uInfo.getJpId()==null || UInfoProcessor.uInfo.getJpId().isEmpty())) {
                                    JSONRequest jsonRequest = new JSONRequest(DInfoProcessor.getDInfoJson().toString());
                                    HashMap<String, String> headerParams = new HashMap<>();
                                    headerParams.put("zak", Singleton.engine.getApiToken());
                                    headerParams.put("mam", UInfoProcessor.uInfo.getEmailId());
                                    headerParams.put("uuid", Utils.getDeviceUdId());
                                    String url;
                                    // The device's server id is included in the registration URL
                                    // when it is already known. Otherwise the variant without it
                                    // is used.
                                    if(DInfoProcessor.dInfoObj.getJpId()!=null&&!DInfoProcessor.dInfoObj.getJpId().isEmpty()) {
                                        url = ApiBuilder.getUserRegApi(DInfoProcessor.dInfoObj.getJpId());
                                    } else {
                                        url = ApiBuilder.getUserRegApi();
                                    }
                                    String response = Singleton.engine.networkStack.performRequestWithHeader(url,"POST", jsonRequest, headerParams,Singleton.engine.overridedUserAgent);
                                    JSONObject resObj = new JSONObject(response);
                                    // The "data" field of the response becomes the user's server
                                    // id, both in memory and in storage under the user's email.
                                    String userId = resObj.getString("data");
                                    UInfoProcessor.uInfo.setJpId(userId);
                                    DataWrapper.updateUserJpId(UInfoProcessor.getUInfo().getEmailId(), userId);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                        // Brings the engine's running status in line with ZAnalytics.isEnabled(),
                        // and calls setEnabled only when the two differ.
                        if(ZAnalytics.isEnabled()){
                            if(Singleton.engine!=null && !Singleton.engine.status){
                                Singleton.engine.setEnabled((Application) Utils.getContext(),true);
                            }
                        }
                        else {
                            if(Singleton.engine!=null && Singleton.engine.status){
                                Singleton.engine.setEnabled((Application)Utils.getContext(),false);
                            }
                        }
                        break;
                    case REMOVE_USER:
                        if (msg.obj != null && msg.obj instanceof UInfo) {
                            UInfo u = (UInfo) msg.obj;
                            // The user is deleted locally before any network call, so the local
                            // removal stands even if unregistering fails.
                            DataWrapper.removeUser(u.getEmailId());
                            try {
                                // The server is asked to unregister the user only when both the
                                // device and the user have non-empty server ids. Otherwise only
                                // the local removal happens.
                                if (DInfoProcessor.dInfoObj.getJpId() != null && !DInfoProcessor.dInfoObj.getJpId().isEmpty() && u.getJpId()!=null && !u.getJpId().isEmpty()) {
                                    String url = ApiBuilder.getUserUnRegApi(DInfoProcessor.dInfoObj.getJpId(),u.getJpId());
                                    HashMap<String, String> headerParams = new HashMap<>();
                                    headerParams.put("zak", Singleton.engine.getApiToken());
                                    Singleton.engine.networkStack.performRequestWithHeader(url, "POST", null, headerParams, Singleton.engine.overridedUserAgent);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                            break;
                        case INIT_APP:
                            try{
                                // Device info is loaded before setUInfoOnInit restores the user.
                                // The return value is not used here.
                                DInfoProcessor.getDInfoId();
                                UInfoProcessor.setUInfoOnInit();
                                // When analytics is disabled, the engine is shut down and init
                                // stops, so device registration and sync setup are both skipped.
                                if(!ZAnalytics.isEnabled()){
                                    ZAnalytics.disable((Application) Utils.getContext());
                                    return;
                                }
                                if(DInfoProcessor.dInfoObj.getJpId()==null || DInfoProcessor.dInfoObj.getJpId().equals("")) {
                                    JSONRequest jsonRequest = new JSONRequest(DInfoProcessor.getDInfoJson().toString());
                                    HashMap<String, String> headerParams = new HashMap<>();
                                    headerParams.put("zak", Singleton.engine.getApiToken());
                                    headerParams.put("uuid", Utils.getDeviceUdId());
                                    String response = null;
                                    // When more than one device info record exists, the
                                    // update-device endpoint is used. With one record or none, the
                                    // device-id endpoint is used. Either way, the returned "data"
                                    // id is stored.
                                    if(DInfoProcessor.totalDeviceInfoCount>1){
                                        response = Singleton.engine.networkStack.performRequestWithHeader(ApiBuilder.getUpdateDeviceApi(), "POST",jsonRequest,headerParams,Singleton.engine.overridedUserAgent);
                                    }else {
                                        response = Singleton.engine.networkStack.performRequestWithHeader(ApiBuilder.getDeviceIdApi(), "POST",jsonRequest,headerParams,Singleton.engine.overridedUserAgent);
                                    }
                                    if(response != null) {
                                        JSONObject resObj = new JSONObject(response);
                                        String deviceId = resObj.getString("data");
                                        // The stored record is keyed by the device info id turned
                                        // into a string, and the in-memory device object gets the
                                        // same server id.
                                        DataWrapper.updateJpId(DInfoProcessor.getDInfoId() + "", deviceId);
                                        DInfoProcessor.dInfoObj.setJpId(deviceId);
                                    }
                                }
                                if(ConfigLoaders.getStatus("zanal_config_sync_adapter")) {
                                    Sync.setup();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        case USER_OPT_IN:
                            try{
                                UInfo uInfo = UInfoProcessor.getUInfo();
                                DInfo dInfo = DInfoProcessor.dInfoObj;
                                HashMap<String, String> headerParams = new HashMap<>();
                                headerParams.put("zak", Singleton.engine.getApiToken());
                                headerParams.put("uuid", Utils.getDeviceUdId());
                                // The request body wraps the device JSON under "deviceinfo", and
                                // the same shape is used for opting out.
                                JSONObject obj=new JSONObject();
                                obj.put("deviceinfo",dInfo.getJson());
                                JSONRequest jsonRequest = new JSONRequest(obj.toString());
                                String optApi = "";
                                // With both server ids known, the API path carries both, read
                                // through BasicInfo. With only the device id, the path carries
                                // that id and the email goes in an encrypted "mam" header. With
                                // neither, only the opt flag is sent, along with the encrypted
                                // email when one is available.
                                if(dInfo.getJpId()!=null && uInfo!=null && uInfo.getJpId()!=null)
                                {
                                    optApi = ApiBuilder.getOptStatusApi(BasicInfo.getDInfo().getJpId(),BasicInfo.getUInfo().getJpId(), "true");
                                }else if(dInfo.getJpId()!=null) {
                                    optApi = ApiBuilder.getOptStatusApi(dInfo.getJpId(),null, "true");
                                    if(uInfo!=null && uInfo.getEmailId()!=null)
                                        headerParams.put("mam", Utils.encrypt(uInfo.getEmailId()));
                                }else{
                                    optApi = ApiBuilder.getOptStatusApi("true");
                                    if(uInfo!=null && uInfo.getEmailId()!=null)
                                        headerParams.put("mam", Utils.encrypt(uInfo.getEmailId()));
                                }
                                if(!optApi.equals("")) {
                                    String response = Singleton.engine.networkStack.performRequestWithHeader(optApi, "POST", jsonRequest, headerParams, Singleton.engine.overridedUserAgent);
                                    // Success is detected by the response text containing "2000".
                                    // The user is then stored as not anonymous, keyed by email,
                                    // and the in-memory user is updated to match.
                                    if(response.contains("2000")) {
                                        DataWrapper.setAnonymity(uInfo.getEmailId(), "false");
                                        UInfoProcessor.getUInfo().setAnonymous("false");
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        case USER_OPT_OUT:
                            try{
                                UInfo uInfo = UInfoProcessor.getUInfo();
                                DInfo dInfo = DInfoProcessor.dInfoObj;
                                HashMap<String, String> headerParams = new HashMap<>();
                                headerParams.put("zak", Singleton.engine.getApiToken());
                                headerParams.put("uuid", Utils.getDeviceUdId());
                                JSONObject obj=new JSONObject();
                                obj.put("deviceinfo",dInfo.getJson());
                                JSONRequest jsonRequest = new JSONRequest(obj.toString());
                                String optApi = "";
                                // The endpoint is chosen the same way as for opt-in, but with
                                // "false". On success, the user is marked anonymous.
                                if(dInfo.getJpId()!=null && uInfo!=null && uInfo.getJpId()!=null)
                                {
                                    optApi = ApiBuilder.getOptStatusApi(BasicInfo.getDInfo().getJpId(),BasicInfo.getUInfo().getJpId(), "false");
                                }else if(dInfo.getJpId()!=null) {
                                    optApi = ApiBuilder.getOptStatusApi(dInfo.getJpId(),null, "false");
                                    if(uInfo!=null && uInfo.getEmailId()!=null)
                                        headerParams.put("mam", Utils.encrypt(uInfo.getEmailId()));
                                }else{
                                    optApi = ApiBuilder.getOptStatusApi("false");
                                    if(uInfo!=null && uInfo.getEmailId()!=null)
                                        headerParams.put("mam", Utils.encrypt(uInfo.getEmailId()));
                                }
                                if(!optApi.equals("")) {
                                    String response = Singleton.engine.networkStack.performRequestWithHeader(optApi, "POST", jsonRequest, headerParams, Singleton.engine.overridedUserAgent);
                                    // A null response or one without "2000" leaves the stored
                                    // anonymity unchanged.
                                    if(response!=null && response.contains("2000")){
                                        DataWrapper.setAnonymity(uInfo.getEmailId(), "true");
                                        UInfoProcessor.getUInfo().setAnonymous("true");
                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;

                        case FORCE_REG_DEVICE:{
                            if(msg.obj != null && msg.obj instanceof UInfo) {
                                UInfo u = (UInfo) msg.obj;
                                try {
                                    JSONRequest jsonRequest = new JSONRequest(DInfoProcessor.getDInfoJson().toString());
                                    HashMap<String, String> headerParams = new HashMap<>();
                                    headerParams.put("zak", Singleton.engine.getApiToken());
                                    headerParams.put("uuid", Utils.getDeviceUdId());
                                    // A separate but identical header map is used for the mapping
                                    // call, so each request gets its own map.
                                    HashMap<String, String> headerParams1 = new HashMap<>();
                                    headerParams1.put("zak", Singleton.engine.getApiToken());
                                    headerParams1.put("uuid", Utils.getDeviceUdId());
                                    String dcl = ApiBuilder.getDCL(u);
                                    //Performing DCL mapping only if dcl is present.
                                    if(dcl!=null && !dcl.isEmpty()) {
                                        Singleton.engine.networkStack.performRequestWithHeader(ApiBuilder.dcMapping(null, ApiBuilder.getDCL(u)), "POST", jsonRequest, headerParams1, Singleton.engine.overridedUserAgent);
                                    }
                                    // The device is registered against the endpoint for the given
                                    // user. The returned "data" id replaces the device's server id
                                    // in storage and in memory, whatever id it had before.
                                    String response = Singleton.engine.networkStack.performRequestWithHeader(ApiBuilder.getDeviceIdApi(u), "POST", jsonRequest, headerParams, Singleton.engine.overridedUserAgent);
                                    if(response != null) {
                                        JSONObject resObj = new JSONObject(response);
                                        String deviceId = resObj.getString("data");
                                        DataWrapper.updateJpId(DInfoProcessor.getDInfoId() + "", deviceId);
                                        DInfoProcessor.dInfoObj.setJpId(deviceId);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }
        };
        // Init is queued as soon as the handler exists. Putting it at the front of the queue lets
        // it run before any message other threads managed to post after handler was assigned.
        Message message = new Message();
        message.what = INIT_APP;
        handler.sendMessageAtFrontOfQueue(message);
    }
}
