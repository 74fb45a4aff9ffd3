/*
 * Immutable holder for the game's own login button: its title, a drawable resource id and the
 * UserListener whose login methods the button triggers.
 */
package com.velritec.bean;

import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 游戏自有登陆按钮的参数（LoginMode.BOTH）：标题、图片资源及回调
 */
public class TPLoginBean {

    private String title;
    private int resourceId;
    private UserListener listener;

    public TPLoginBean(String title, int resourceId, UserListener listener) {
        this.title = title;
        this.resourceId = resourceId;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public int getResourceId() {
        return resourceId;
    }

    public UserListener getListener() {
        return listener;
    }
}
