/*
 * WeChat share request. The share way and target are fixed at construction, and the setters fill
 * title, content, picture resource, webpage URL and video URL. Nothing in this class checks which
 * of these fields were filled for the chosen way.
 */
package com.velritec.fgsdk.module.share.bean;

/**
 * 微信分享内容：文字、图片、网页或视频，分享到会话或朋友圈
 */
public class WXShareBean {

    /**
     * 分享目标，TALK（序号 0）为会话，其余为朋友圈
     */
    public enum ShareTo {
        TALK, FRIENDS
    }

    public enum ShareWay {
        TEXT, PICTURE, WEBPAGE, VIDEO
    }

    private ShareWay shareWay;
    private ShareTo shareTo;
    /**
     * Has neither a setter nor a constructor argument here, so getTransaction returns null.
     */
    private String transaction;
    private String title;
    private String content;
    /**
     * Stays 0 until setPictureResource is called, because int fields default to zero.
     */
    private int pictureResource;
    private String webpageUrl;
    private String videoUrl;

    public WXShareBean(ShareWay shareWay, ShareTo shareTo) {
        this.shareWay = shareWay;
        this.shareTo = shareTo;
    }

    public ShareWay getShareWay() {
        return shareWay;
    }

    public ShareTo getShareTo() {
        return shareTo;
    }

    public String getTransaction() {
        return transaction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPictureResource() {
        return pictureResource;
    }

    public void setPictureResource(int pictureResource) {
        this.pictureResource = pictureResource;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
