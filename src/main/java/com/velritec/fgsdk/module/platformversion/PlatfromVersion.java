/*
 * Asks the server which content version the configured game type uses and reports it to a
 * CheckPlatformListener as an eContentVersion ordinal. If FG_GAME_TYPE is not configured, the HTTP
 * request fails, the status is not 200, or the body cannot be read, the listener gets
 * THIRDPARTY.ordinal() instead. On a readable 200 response the parsed enum is also cached in a
 * static field, which getCVersion returns. That field stays null until such a response arrives.
 */
package com.velritec.fgsdk.module.platformversion;

import android.util.Log;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.e.eContentVersion;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibSysUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatfromVersion {

    void PlatfromVersion(){}

    /**
     * Written only on a successful response, so it is null before the first one, and later checks
     * overwrite it.
     */
    private static eContentVersion cversion;

    public interface CheckPlatformListener {
        void onCheck(int i);
    }
    public static void checkPlatformVersion(final CheckPlatformListener listener){
        // With no game type configured, the callback fires at once on the caller's thread and no
        // request is sent.
        String type = FGSDKApi.getConfig("FG_GAME_TYPE");
        if(type == null){
            listener.onCheck(eContentVersion.THIRDPARTY.ordinal());
            return;
        }
        String api_url = Constants.DOMAIN_URL+"/api/app/gametype";
        JSONObject params = new JSONObject();
        try {
            params.put("sdkappid",FGSDKApi.getConfig("SDK_APP_ID"));
            // The same FG_GAME_TYPE value checked above is sent as "number", together with the SDK
            // app id.
            params.put("number",FGSDKApi.getConfig("FG_GAME_TYPE"));

            LibHttpUtils.httpPostResponse(api_url, params.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object object) {

                }

                @Override
                public void afterRequestSuccess(Response response) {
                    if(response != null && response.code() == 200){
                        try {
                            String body_str = response.body().string();
                            // The body is read as an int and used both as an index into
                            // eContentVersion.values() and as the listener value; a body of "1"
                            // caches the second constant and reports 1.
                            cversion = eContentVersion.values()[LibSysUtils.toInt(body_str)];
                            listener.onCheck(LibSysUtils.toInt(body_str));
                            Log.e("body_str",body_str);
                        } catch (IOException e) {
                            listener.onCheck(eContentVersion.THIRDPARTY.ordinal());
                            e.printStackTrace();
                        }

                    }else{
                        listener.onCheck(eContentVersion.THIRDPARTY.ordinal());
                    }
                }

                @Override
                public void afterRequestFailed(RetRecord retRecord) {
                    listener.onCheck(eContentVersion.THIRDPARTY.ordinal());
                }
            });

        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the listener is never called.
            e.printStackTrace();
        }

    }

    public static eContentVersion getCVersion(){
        return cversion;
    }

}
