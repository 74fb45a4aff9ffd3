/*
 * Holds the settings for one dialog: a title, either plain text content or a custom content view,
 * and the label and click listener for each of the cancel and confirm buttons. Every field has a
 * plain getter and setter with no checks, so any field may be null and no field depends on
 * another. The class itself does not choose between content and contentView when both are set.
 */
package com.velritec.bean;

import android.view.View;

public class DialogParamsBean {

    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 自定义内容视图
     */
    private View contentView;
    /**
     * 取消按钮文本
     */
    private String cancelText;
    /**
     * 确认按钮文本
     */
    private String confirmText;
    /**
     * 取消按钮监听
     */
    private View.OnClickListener cancelListener;
    /**
     * 确认按钮监听
     */
    private View.OnClickListener confirmListener;

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public String getCancelText() {
        return cancelText;
    }

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getContent() {
        return content;
    }

    public View getContentView() {
        return contentView;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The listener is stored by reference; nothing in this class ever invokes it.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The View instance is kept as given, so the caller and this object share the same view.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
