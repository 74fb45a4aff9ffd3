/*
 * Wraps the WeChat open SDK for login and image sharing. The constructor creates and registers an
 * IWXAPI with the configured WX_APP_ID and publishes it on FGSDKApi.iwxapi, so other code shares
 * the same instance. WXAuth checks that the app is present, notifies the listener, and sends an
 * authorization request; no handler for the reply is defined here.
 */
package com.velritec.fgsdk.module.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.LibFormatTools;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

public class WXAuthorization{

    private IWXAPI api ;

    Context context;

    UserListener listener;

    public WXAuthorization(Context context, UserListener listener) {

        this.context = context ;

        this.listener = listener ;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, FGSDKApi.getConfig("WX_APP_ID"), false);

        // 将该app注册到微信
        api.registerApp(FGSDKApi.getConfig("WX_APP_ID"));

        // Each new instance replaces the shared api on FGSDKApi.
        FGSDKApi.iwxapi = api ;
    }

    public boolean WXAuth(){

        // beforeAuth fires only when the app is found; the result of sendReq is returned, and
        // false is returned when the app is missing.
        if (isWeChatAppInstalled()){
            // 发送授权请求之前通知监听器
            listener.beforeAuth();

            SendAuth.Req req = new SendAuth.Req();

            req.scope = "snsapi_userinfo";

            req.state = "xmzfkj"; // 微信文档中说明原样返回的第三方标示，用于防止csrf攻击。 建议验证该字段

            return api.sendReq(req);
        }

        return false ;
    }

    public void WXShared(){

    }


    public boolean isWeChatAppInstalled() {
        // The SDK check runs first; if it fails, the installed packages are scanned for WeChat's
        // package name, case-insensitively.
        if(api.isWXAppInstalled() && api.getWXAppSupportAPI() > 0)
            return true ;

        List<PackageInfo> pInfo = context.getPackageManager()
                .getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void sharePicByFile(File savedFile,String transaction){
        // A missing file returns silently without sending anything.
        if(!savedFile.exists()){
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(savedFile.toString());
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // A 150x150 thumbnail is scaled from the full bitmap and converted to bytes. The full
        // image goes to the timeline scene with the caller's transaction id.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.thumbData = LibFormatTools.getInstance().Bitmap2Bytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        //scene取值：WXSceneSession， WXSceneTimeline，WXSceneFavorite
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.transaction = transaction;

        api.sendReq(req);
    }
}
