/*
 * Shares content to QQ through the SDK instance in FGSDKApi.tencent and turns the SDK's callbacks
 * into RetRecord values for a ShareListener. Each share method stores the caller's listener in a
 * static field, fills a Bundle with QQShare keys, and calls shareToQQ with one shared IUiListener.
 * That listener maps a "ret" of "0" to code 1001 and status 200. Any other ret, a JSON error, or a
 * cancel becomes code 0 and status 302, and an SDK error keeps its own code and message with
 * status 302. Because the listener field is static, a newer share call replaces the listener an
 * earlier pending share would report to. Both public methods return without sharing or calling
 * back when FGSDKApi.tencent is null.
 */
package com.velritec.fgsdk.module.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.share.bean.QQShareBean;
import com.velritec.fgsdk.module.share.impl.ShareListener;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ分享
 */

public class QQShareApi {

    /**
     * One slot for all share calls: whichever call set it last receives the next callback.
     */
    private static ShareListener shareListener;
    private static IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // The completion object is cast to JSONObject, and getString returns a numeric ret of
            // 0 as "0", so both forms count as success.
            JSONObject jsonObject = (JSONObject)o;
            RetRecord retRecord = null;
            try {
                if("0".equals(jsonObject.getString("ret"))){
                    retRecord = LibDataUtils.buildRetRecord(1001,"QQ分享成功！",200,null);
                }else{
                    retRecord = LibDataUtils.buildRetRecord(0,"QQ分享失败！",302,null);
                }
                shareListener.onShare(retRecord);
            } catch (JSONException e) {
                e.printStackTrace();
                retRecord = LibDataUtils.buildRetRecord(0,"QQ分享失败！",302,null);
                shareListener.onShare(retRecord);
            }
        }

        @Override
        public void onError(UiError uiError) {
            // The SDK's error code and message pass through as the record's code and message, with
            // status 302.
            RetRecord retRecord = LibDataUtils.buildRetRecord(uiError.errorCode, uiError.errorMessage, 302, null);
            shareListener.onShare(retRecord);
        }

        @Override
        public void onCancel() {
            RetRecord retRecord = LibDataUtils.buildRetRecord(0,"分享取消",302,null);
            shareListener.onShare(retRecord);
        }
    };

    public static void qqShare(Activity activity, QQShareBean msg, ShareListener listener){

        // With no SDK instance, the call only logs; the listener is never called, so callers get
        // no result.
        if(FGSDKApi.tencent == null){
            Log.i("QQ SHARE","请先登陆QQ");
            return;
        }

        shareListener = listener;
        final Bundle bundle = new Bundle();
        if(msg == null){
            // A null message shares fixed default text, URLs, and an app name with the default
            // share type.
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "标题");
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "摘要");
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://share.example/target");
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://share.example/image.jpg");
            bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "DEMOAPP");

        }else{

            // A request type of 0 is treated as unset and replaced with the default type, which
            // also changes the caller's bean.
            if(msg.getReq_type() == 0){
                msg.setReq_type(QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            }
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,msg.getReq_type());
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, msg.getTitle());
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, msg.getSummary());
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, msg.getTarget_url());
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, msg.getImage_url());
            bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, msg.getApp_name());

        }
        FGSDKApi.tencent.shareToQQ(activity,bundle,iUiListener);
    }

    /**
     * Shares a local image file by path with the image share type; replies reach the listener
     * through the same shared iUiListener.
     */
    private void shareImgToQQ(Activity activity,String imgPath, ShareListener listener){

        shareListener = listener;
        final Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath);
        FGSDKApi.tencent.shareToQQ(activity,bundle,iUiListener);
    }

    /**
     * shareMsg is dereferenced without a null check, unlike qqShare, so it must be non-null.
     */
    public static void shareToQzone(Activity activity,QQShareBean shareMsg,ShareListener listener){
        if(FGSDKApi.tencent == null){
            Log.i("QQ SHARE","请先登陆QQ");
            return;
        }
        shareListener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareMsg.getTitle());// 标题
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareMsg.getSummary());// 摘要
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareMsg.getTarget_url());// 内容地址
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(shareMsg.getImage_url());
        // For this share the image URL goes in as a one-element string list under the image URL
        // key, not as a single string.
        bundle.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL,imgUrlList);
        FGSDKApi.tencent.shareToQQ(activity,bundle,iUiListener);
    }
}
