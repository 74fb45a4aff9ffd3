/*
 * Sends game-role data to the SDK server and reports the outcome through caller-supplied
 * listeners. Each request builds a JSONObject, signs a leading subset of its fields with an MD5
 * over LibMD5Utils' sign string plus "&key=" and the FG_APP_KEY config, then posts it with
 * LibHttpUtils. Responses are judged the same way everywhere: HTTP 200 with a JSON errno of 1001
 * counts as success, and any other code, a parse error or a transport failure goes to the failure
 * callback. Empty or null input returns early without calling any listener.
 */
package com.velritec.fgsdk.module.gamerole;

import android.util.Log;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSysUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色信息相关API
 */
public class GameRoleApi {
    private GameRoleInfo roleInfo;

    /**
     * 加载角色信息
     * @param url
     * @param listener
     */
    public void loadRoleInfo(final String username, String url, final LoadRoleListener listener){
        // An empty username only logs and returns. The listener is never called, so a caller
        // waiting on it gets no answer.
        if ( LibSysUtils.isEmpty(username)){
            Log.i("GameRoleApi","loadRoleInfo function params username is null");
            return;
        }
        // A null url falls back to the default role-info endpoint; any other value is used as
        // given.
        if (url == null){
            url = Constants.DOMAIN_URL + "/api/appsdk/roleinfo";
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("sdkappid",FGSDKApi.getConfig("SDK_APP_ID"));
            obj.put("uid",username);

            // The sign covers sdkappid and uid, the only fields in obj at this point.
            String signStr = LibMD5Utils.buildSignStr(obj);

            String sign = LibMD5Utils.getMD5(
                    signStr+"&key="+ FGSDKApi.getConfig("FG_APP_KEY"));
            obj.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
            // Setting obj to null on a JSON error makes the check below skip the request, again
            // without calling the listener.
            obj = null;
        }

        if ( obj != null) {
            LibHttpUtils.httpPostResponse(url, obj.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object requestId) {

                }

                @Override
                public void afterRequestSuccess(Response response) {
                    // Example: status 200 with body {"errno":1001,"data":{...}} calls loadSuccess
                    // with the data object. Errno 0, or a missing errno (optInt gives 0), calls
                    // loadFailed with whatever data holds, or null if it is absent.
                    if ( response != null && response.code() == 200){
                        try {
                            // An OkHttp body can be read only once, so it is turned into a string
                            // before parsing.
                            String jsonStr = response.body().string();
                            JSONObject obj = new JSONObject(jsonStr);
                            JSONObject resultObj = obj.optJSONObject("data");
                            if ( obj.optInt("errno") == 1001){
                                listener.loadSuccess(resultObj);
                                Log.i("loadRoleInfo","success");
                            }else{
                                listener.loadFailed(resultObj);
                                Log.i("loadRoleInfo","error");
                            }
                        } catch (IOException e) {
                            listener.loadFailed(null);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            listener.loadFailed(null);
                            e.printStackTrace();
                        }
                    }else{
                        listener.loadFailed(null);
                    }
                }

            @Override
            public void afterRequestFailed(RetRecord retRecord) {
                // Transport failures reach loadFailed with null, as non-200 codes and unreadable
                // bodies do.
                listener.loadFailed(null);
            }
        });
        }
    }


    /**
     * 提交游戏角色
     * @param roleInfo
     * @param listener
     */
    public void uploadRole(GameRoleInfo roleInfo, final SubmitRoleListener listener){
        // A null roleInfo sends nothing and calls no listener method.
        if(roleInfo != null){
            JSONObject obj = new JSONObject();
            // Each put has its own try, so a failure on one field still leaves the others in place
            // before signing and posting.
            try {
                obj.put("uid",UserApi.getUsername());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                obj.put("sdkAppid",FGSDKApi.getConfig("SDK_APP_ID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                obj.put("serverId",roleInfo.getServerId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                obj.put("roleId",roleInfo.getRoleId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Only uid, sdkAppid, serverId and roleId are in obj here, so the sign covers just
                // those. serverName, roleName, vip, level and partyName are added afterwards and
                // travel outside it.
                String signStr = LibMD5Utils.buildSignStr(obj);

                String sign = LibMD5Utils.getMD5(
                        signStr+"&key="+ FGSDKApi.getConfig("FG_APP_KEY"));

                obj.put("sign",sign);
                obj.put("serverName",roleInfo.getServerName());
                obj.put("roleName",roleInfo.getRoleName());
                obj.put("vip",roleInfo.getVip());
                obj.put("level",roleInfo.getLevel());
                obj.put("partyName",roleInfo.getPartyName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "";
            LibHttpUtils.httpPostResponse(url, obj.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object requestId) {

                }

                @Override
                public void afterRequestSuccess(Response response) {
                    // The verdict rules match loadRoleInfo, but no data is handed on. Errno 1001
                    // calls onSuccess, and everything else calls onFaild.
                    if ( response != null && response.code() == 200){
                        try {
                            String jsonStr = response.body().string();
                            JSONObject obj = new JSONObject(jsonStr);
                            if ( obj.optInt("errno") == 1001){
                                listener.onSuccess();
                                Log.i("UploadRoleInfo","success");
                            }else{
                                listener.onFaild();
                                Log.i("UploadRoleInfo","error");
                            }
                        } catch (IOException e) {
                            listener.onFaild();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            listener.onFaild();
                            e.printStackTrace();
                        }
                    }else{
                        listener.onFaild();
                    }
                }

                @Override
                public void afterRequestFailed(RetRecord retRecord) {
                    // Network-level failures also end in onFaild, so the listener cannot tell them
                    // apart from a server rejection.
                    listener.onFaild();
                }
            });
        }
    }


    /**
     * 角色提交记录
     * @param roleInfo
     * @param listener
     */
    public void uploadRoleRecord(GameRoleInfo roleInfo, final SubmitRoleListener listener){
        // Builds the same signed core as uploadRole: uid, sdkAppid, serverId and roleId. After the
        // sign it appends serverName, roleName, type, data and the extension value, none of them
        // covered by the signature.
        if(roleInfo != null){
            JSONObject obj = new JSONObject();
            try {
                obj.put("uid",UserApi.getUsername());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                obj.put("sdkAppid",FGSDKApi.getConfig("SDK_APP_ID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                obj.put("serverId",roleInfo.getServerId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                obj.put("roleId",roleInfo.getRoleId());
            } catch (JSONException e) {
                e.printStackTrace();

            }
            try {
                String signStr = LibMD5Utils.buildSignStr(obj);

                String sign = LibMD5Utils.getMD5(
                        signStr+"&key="+ FGSDKApi.getConfig("FG_APP_KEY"));

                obj.put("sign",sign);
                obj.put("serverName",roleInfo.getServerName());
                obj.put("roleName",roleInfo.getRoleName());
                obj.put("type",roleInfo.getType());
                obj.put("data",roleInfo.getData());
                obj.put("", roleInfo.getExt());
            } catch (JSONException e) {
               listener.onFaild();
            }
            String url = "";

            LibHttpUtils.httpPostResponse(url, obj.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object requestId) {

                }

                @Override
                public void afterRequestSuccess(Response response) {
                    // Errno 1001 gives onSuccess. Any other errno, a non-200 status, an unreadable
                    // body or a transport failure gives onFaild.
                    if ( response != null && response.code() == 200){
                        try {
                            String jsonStr = response.body().string();
                            JSONObject obj = new JSONObject(jsonStr);
                            if ( obj.optInt("errno") == 1001){
                                listener.onSuccess();
                                Log.i("UploadRoleInfo","success");
                            }else{
                                listener.onFaild();
                                Log.i("UploadRoleInfo","error");
                            }
                        } catch (IOException e) {
                            listener.onFaild();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            listener.onFaild();
                            e.printStackTrace();
                        }
                    }else{
                        listener.onFaild();
                    }
                }

                @Override
                public void afterRequestFailed(RetRecord retRecord) {
                    listener.onFaild();
                }
            });
        }
    }
}
