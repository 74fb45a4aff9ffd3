/*
 * Stand-in for the QQ open SDK (a sign-in service, not served). No QQ client or QQ server can be
 * had here, so login, user info and share answer at once as a QQ client on this phone would for
 * its one local account: the openid is fixed per app id, the access token is new at each login.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {
    private static final String EXPIRES_IN = "7776000";
    private final String appId;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Results come straight to the listener of login and shareToQQ, so nothing is pending here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        try {
            JSONObject result = new JSONObject();
            result.put("ret", 0);
            result.put("openid", UUID.nameUUIDFromBytes(("qq-local:" + appId).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").toUpperCase());
            result.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            result.put("expires_in", EXPIRES_IN);
            listener.onComplete(result);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
        return 0;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (params.getString(QQShare.SHARE_TO_QQ_TITLE) == null && params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL) == null) {
            listener.onError(new UiError(-6, "share needs a title or an image"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
    }
}
