/*
 * Shares content to WeChat chat or Moments through a singleton that keeps the first caller's
 * Context and an IWXAPI registered with the WX_APP_ID config value. shareByWechat dispatches on
 * the bean's share way to a builder for text, picture, webpage, or video. Each builder fills a
 * WXMediaMessage and sets a transaction id made of the bean's transaction, or a type tag, followed
 * by the current millisecond count. It then picks the chat scene when the share target's ordinal
 * is 0 and Moments otherwise, and sends the request with sendReq. The picture and video builders
 * attach a 150 by 150 thumbnail converted to bytes by LibFormatTools. No result is returned to the
 * caller.
 */
package com.velritec.fgsdk.module.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.share.bean.WXShareBean;
import com.velritec.fgsdk.utils.LibFormatTools;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WXShareApi {
    /**
     * Comes from the first getInstance call and is later used to decode drawable resources for
     * pictures and thumbnails.
     */
    private Context mContext;
    private IWXAPI mWXApi;

    /**
     * 分享到 微信聊天
     */
    public static final int WECHAT_SHARE_TYPE_TALK = 0;
    /**
     * 分享到微信朋友圈
     */
    public static final int WECHAT_SHARE_TYPE_FRENDS = 1;

    /**
     * 纯文本
     */
    public static final int WECHAT_SHARE_WAY_TEXT = 1;
    /**
     * 纯图片
     */
    public static final int WECHAT_SHARE_WAY_PICTURE = 2;

    /**
     * 网页
     */
    public static final int WECHAT_SHARE_WAY_WEBPAGE = 3;

    /**
     * 视频
     */
    public static final int WECHAT_SHARE_WAY_VIDEO = 4;

    /**
     * Created by the first getInstance call; after that, the context argument of later calls is
     * ignored.
     */
    private static WXShareApi mInstance = null;

    /**
     * Thumbnails are scaled to exactly this width and height, so the image's aspect ratio is not
     * kept.
     */
    private static final int THUMB_SIZE = 150;
    public static boolean shareStatus = false;

    public static WXShareApi getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WXShareApi(context);
        }
        return mInstance;
    }

    private WXShareApi(Context context) {
        this.mContext = context;
        initWechatShare(context);
    }

    private void initWechatShare(Context context) {
        if (mWXApi == null) {
            // The third argument asks the WeChat SDK to check the app signature when it creates
            // the API object.
            mWXApi = WXAPIFactory.createWXAPI(context, FGSDKApi.getConfig("WX_APP_ID"), true);
        }
        // The app id is registered on every construction, which happens once for the singleton.
        mWXApi.registerApp(FGSDKApi.getConfig("WX_APP_ID"));
    }

    public void shareToWxFriend() {
    }

    /**
     * 分享微信文字
     *
     * @param share
     */
    private void shareText(WXShareBean share) {
        String text = share.getContent();
        WXTextObject textObj = new WXTextObject();
        // The text serves both as the text object's content and as the message description.
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // The transaction is the bean's transaction or "sharetext" followed by the current
        // milliseconds; with a null transaction and a clock at 12345 it becomes "sharetext12345".
        req.transaction =
                new StringBuilder()
                        .append(share.getTransaction() != null ? share
                                .getTransaction()
                                : "sharetext").append(System.currentTimeMillis())
                        .toString();
        req.message = msg;
        // Only ordinal 0, which equals WECHAT_SHARE_TYPE_TALK, selects the chat session; every
        // other target ordinal goes to Moments.
        req.scene =
                share.getShareTo().ordinal() == WECHAT_SHARE_TYPE_TALK ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
        mWXApi.sendReq(req);
    }

    /**
     * 分享微信图片
     */
    private void sharePicture(WXShareBean share) {
        // The picture comes from a drawable resource id in the bean, decoded with the retained
        // Context.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
                share.getPictureResource());

        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = share.getContent();

        // The thumbnail is scaled with filtering, from the full bitmap, before the original is
        // recycled on the next line; swapping these two lines would scale a recycled bitmap.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = LibFormatTools.getInstance().Bitmap2Bytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =
                new StringBuilder()
                        .append(share.getTransaction() != null ? share
                                .getTransaction()
                                : "mgshareappdata").append(System.currentTimeMillis())
                        .toString();
        req.message = msg;
        req.scene =
                share.getShareTo().ordinal() == WECHAT_SHARE_TYPE_TALK ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
        mWXApi.sendReq(req);
    }

    /**
     * 分享微信网页
     */
    private void shareWebPage(WXShareBean share) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.getWebpageUrl();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share.getTitle();
        msg.description = share.getContent();

        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
                share.getPictureResource());
        // A missing thumbnail only shows a toast; the webpage is still sent, without thumbnail
        // data.
        if (thumb == null) {
            Toast.makeText(mContext, "图片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            msg.thumbData = LibFormatTools.getInstance().Bitmap2Bytes(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction =
                new StringBuilder()
                        .append(share.getTransaction() != null ? share
                                .getTransaction()
                                : "webpage").append(System.currentTimeMillis())
                        .toString();
        req.message = msg;
        req.scene =
                share.getShareTo().ordinal() == WECHAT_SHARE_TYPE_TALK ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
        mWXApi.sendReq(req);
    }

    /**
     * 分享微信视频
     */
    private void shareVideo(WXShareBean share) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = share.getVideoUrl();

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = share.getTitle();
        msg.description = share.getContent();

        try {
            // The video URL is opened and read on the calling thread, and its bytes are decoded as
            // an image to make the thumbnail.
            URL url = new URL(video.videoUrl);
            InputStream input;

            input = url.openStream();
            Bitmap bmp = BitmapFactory.decodeStream(input);
            input.close();

            // A video that does not decode as an image is shared without a thumbnail.
            if (bmp != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                        THUMB_SIZE, true);
                bmp.recycle();
                msg.thumbData = LibFormatTools.getInstance().Bitmap2Bytes(thumbBmp);
            }

            // The request is built and sent inside the try, so an IOException while fetching the
            // thumbnail means nothing is sent.
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction =
                    new StringBuilder()
                            .append(share.getTransaction() != null ? share
                                    .getTransaction()
                                    : "video").append(System.currentTimeMillis())
                            .toString();
            req.message = msg;
            req.scene =
                    share.getShareTo().ordinal() == WECHAT_SHARE_TYPE_TALK ? SendMessageToWX.Req.WXSceneSession
                            : SendMessageToWX.Req.WXSceneTimeline;
            mWXApi.sendReq(req);

        } catch (IOException e) {
            // A fetch failure is only printed; no message goes out and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 分享微信
     *
     * @param share
     */
    public void shareByWechat(WXShareBean share) {
        // The switch is on the bean's share-way enum, and a value matched by no case falls to
        // default and sends nothing.
        switch (share.getShareWay()) {
            case TEXT:// 纯文本
                shareText(share);
                break;

            case PICTURE:// 纯图
                sharePicture(share);
                break;
            case WEBPAGE:// 网页
                shareWebPage(share);
                break;
            case VIDEO:// 视频
                shareVideo(share);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the type followed by the current milliseconds, or just the milliseconds when type is
     * null; "img" at 12345 gives "img12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
