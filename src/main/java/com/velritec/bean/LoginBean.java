/*
 * Holds a third-party login identity. openid, code, nickname and headico have setters. unionid and
 * qq_accessToken have only getters here, so they stay at their default null.
 */
package com.velritec.bean;

/**
 * 第三方登陆身份信息，提交到 /api/appsdk/login
 */
public class LoginBean {

    private String openid;
    private String code;
    private String nickname;
    private String headico;
    private String unionid;
    private String qq_accessToken;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadico() {
        return headico;
    }

    public void setHeadico(String headico) {
        this.headico = headico;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getQq_accessToken() {
        return qq_accessToken;
    }

    @Override
    public String toString() {
        // Prints only openid, nickname and headico, leaving out code, unionid and the QQ access
        // token.
        return "LoginBean{openid=" + openid + ", nickname=" + nickname + ", headico=" + headico + "}";
    }
}
