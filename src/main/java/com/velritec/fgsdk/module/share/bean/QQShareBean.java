/*
 * QQ share content. The constructor fixes the title, summary, target and image URLs and the app
 * name; afterwards only req_type can change.
 */
package com.velritec.fgsdk.module.share.bean;

/**
 * QQ 分享内容；req_type 为 0 时使用默认图文分享
 */
public class QQShareBean {

    /**
     * An int field, so it starts at 0, the default image-and-text share, until setReq_type is
     * called.
     */
    private int req_type;
    private String title;
    private String summary;
    private String target_url;
    private String image_url;
    private String app_name;

    public QQShareBean(String title, String summary, String target_url, String image_url, String app_name) {
        this.title = title;
        this.summary = summary;
        this.target_url = target_url;
        this.image_url = image_url;
        this.app_name = app_name;
    }

    public int getReq_type() {
        return req_type;
    }

    public void setReq_type(int req_type) {
        this.req_type = req_type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getTarget_url() {
        return target_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getApp_name() {
        return app_name;
    }
}
