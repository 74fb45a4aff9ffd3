/*
 * Gathers device and app facts (screen size, model, board and manufacturer, device and SIM
 * identifiers, phone number, version) and posts them, signed, to the SDK's device endpoint.
 * getInstance stores the given activity in a static field and returns one shared instance.
 * getMetrics and every instance method read that field, so getInstance must run first.
 * uploadDeviceInfo drives the flow: it checks the phone-state permission, builds and signs the
 * JSON, posts it, and caches the sent text only on success.
 */
package com.velritec.fgsdk.module.dev;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibSharedPreferencesUtils;

import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息工具类
 */
public class DeviceManagerUtils{

    private static DeviceManagerUtils managerUtils;
    private TelephonyManager telephonyManager;
    /**
     * Replaced on every getInstance call, while the singleton is built only once, so the most
     * recently passed activity is the one all callers use.
     */
    private static Activity context;
    private TelephonyManager lineTelephonyManager;
    private String key = "android_device_info";

    public static DeviceManagerUtils getInstance(Activity context){
        DeviceManagerUtils.context = context;
        if (managerUtils == null){
            managerUtils = new DeviceManagerUtils();
        }
        return  managerUtils;
    }

    /**
     * Fetches the telephony service from the application context on first use and caches it for
     * getResultDeviceId and getResultSimSerialNumber.
     */
    private void initTelephonyManager(){
        if (telephonyManager == null){
            telephonyManager = (TelephonyManager) context.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    public static int getVerCode(Context context){
        int verCode = -1;
        String packageName = context.getPackageName();
        try {
            verCode = context.getPackageManager().getPackageInfo(packageName,0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  verCode;
    }

    public static String getAppName(Context context){
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            appName =(String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(),
                    0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  appName;
    }

    /**
     * Reports the default display's size in pixels as width*height. For example, a 1080 by 2340
     * display gives "1080*2340".
     */
    public static String getMetrics(){
        WindowManager wm = (WindowManager) context.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x +"*" + size.y;
    }

    public static String getPhoneModel(){
        return Build.MODEL;
    }

    /**
     * Joins the board name and the manufacturer with two spaces between them.
     */
    public static String getPhoneBrand(){
        return  Build.BOARD +"  " + Build.MANUFACTURER;
    }

    public String getResultDeviceId(){
        initTelephonyManager();
        if (ActivityCompat.checkSelfPermission( context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        // Up to API 28 this is the telephony device ID. On later versions, the value stored under
        // the Settings.Secure.ANDROID_ID name is read through Settings.System.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            return telephonyManager.getDeviceId();
        }else {
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }


    @SuppressLint("MissingPermission")
    public String getResultSimSerialNumber(){
        initTelephonyManager();
        if (ActivityCompat.checkSelfPermission( context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            return telephonyManager.getSimSerialNumber();
        }else {
            return "0";
        }
    }

    /**
     * Only one branch runs per call. Without READ_PHONE_STATE, it asks for the permission and
     * posts nothing, so the upload happens only on a later call made after the grant.
     */
    public void uploadDeviceInfo(){
        PackageManager pm = context.getPackageManager();
        if (ActivityCompat.checkSelfPermission( context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // 1009 is the request code the activity's onRequestPermissionsResult receives for this
            // request.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1009);

        }else{
            if (lineTelephonyManager == null){
                lineTelephonyManager = (TelephonyManager) context.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            }
            final LibSharedPreferencesUtils preferencesUtils = LibSharedPreferencesUtils.getInstance(context);
            preferencesUtils.setCacheKey("fg_device_info");

            final JSONObject obj = new JSONObject();
            try {
                // sdkappid, deviceId, simserialNumber and channel_id are the only fields put
                // before signing, so only they are covered by the sign. Adding a field above the
                // sign step changes the signature.
                obj.put("sdkappid",FGSDKApi.getConfig("SDK_APP_ID"));
                // org.json's put removes a key when given null, so a null identifier leaves its
                // key out of both the sign and the body.
                obj.put("deviceId",getResultDeviceId());
                obj.put("simserialNumber",getResultSimSerialNumber());
                obj.put("channel_id",FGSDKApi.getConfig("CHANNEL_ID"));
                String signStr = LibMD5Utils.buildSignStr(obj);
                // The hashed text is the built sign string, then "&key=", then the FG_APP_KEY
                // config value. That key value itself is never put into obj.
                String sign = LibMD5Utils.getMD5(signStr +"&key="+FGSDKApi.getConfig("FG_APP_KEY"));
                obj.put("sign",sign);

                // The user info is read where UserApi keeps it, apart from the device info.
                RetRecord user = UserApi.getUserCache();
                // The username is added only when the cached user record has errno 1001, the code
                // GameRoleApi treats as success. It and the fields below are added after signing.
                if ( user.getErrno() == 1001){
                    obj.put("username",user.getData().getString("username"));
                }
                obj.put("phoneno",lineTelephonyManager.getLine1Number());
                obj.put("phonemodel",getPhoneModel());
                obj.put("phonebrand",getPhoneBrand());
                obj.put("metrics",getMetrics());
                obj.put("android_version", Build.VERSION.SDK);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Captured as a final string so the success callback caches exactly the text that was
            // posted.
            final String device_str = obj.toString();

            LibHttpUtils.httpPostResponse(Constants.DOMAIN_URL + "/api/appsdk/mobilevice", device_str, new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object requestId) {

                }

                @Override
                public void afterRequestSuccess(Response response) {
                    // The JSON is stored under key only on success. The failure callback leaves
                    // the cache as it was.
                    preferencesUtils.putInfo(key,device_str);
                }

                @Override
                public void afterRequestFailed(RetRecord retRecord) {

                }
            });
        }
    }

    private TimerTask task = new TimerTask() {
        @Override
        public void run() {

        }
    };
}
