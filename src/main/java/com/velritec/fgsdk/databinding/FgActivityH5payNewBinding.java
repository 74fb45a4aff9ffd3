/*
 * Abstract view binding for the fg_activity_h5pay_new layout. It exposes each view of that layout
 * as a final field and holds one bound variable, a PayBean order. The static inflate and bind
 * factories all pass through DataBindingUtil, or the base bind call, with that layout id. A
 * subclass locates the views, passes them to the constructor, and implements setOrder to push
 * order data into the views.
 */
package com.velritec.fgsdk.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.pay.bean.PayBean;

public abstract class FgActivityH5payNewBinding extends ViewDataBinding {
    public final RelativeLayout alipayItemLayout;
    public final RadioButton alipayRb;
    public final ImageView fgPayMoneyType;
    public final Button fgPaySurePayBtn;
    public final ImageView fgWxPayImage;
    public final ImageView imageView;
    public final ImageView payBackIv;
    public final TextView payGoodsdesc;
    public final LinearLayout payInfoLayout;
    public final WebView payPanelWebview;
    public final TextView payPrice;
    public final LinearLayout paystyleLayout;
    public final LinearLayout paystyleNoneLayout;
    public final RelativeLayout wxPayItemLayout;
    public final RadioButton wxPayRb;
    /**
     * Written only through a subclass's setOrder; getOrder returns whatever was last stored there,
     * or null before any call.
     */
    protected PayBean mOrder;

    /**
     * The subclass has already found every view; this constructor only stores them.
     * _localFieldCount tells the base class how many observable fields it must watch for changes.
     */
    protected FgActivityH5payNewBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout alipayItemLayout, RadioButton alipayRb, ImageView fgPayMoneyType,
        Button fgPaySurePayBtn, ImageView fgWxPayImage, ImageView imageView, ImageView payBackIv,
        TextView payGoodsdesc, LinearLayout payInfoLayout, WebView payPanelWebview,
        TextView payPrice, LinearLayout paystyleLayout, LinearLayout paystyleNoneLayout,
        RelativeLayout wxPayItemLayout, RadioButton wxPayRb) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alipayItemLayout = alipayItemLayout;
        this.alipayRb = alipayRb;
        this.fgPayMoneyType = fgPayMoneyType;
        this.fgPaySurePayBtn = fgPaySurePayBtn;
        this.fgWxPayImage = fgWxPayImage;
        this.imageView = imageView;
        this.payBackIv = payBackIv;
        this.payGoodsdesc = payGoodsdesc;
        this.payInfoLayout = payInfoLayout;
        this.payPanelWebview = payPanelWebview;
        this.payPrice = payPrice;
        this.paystyleLayout = paystyleLayout;
        this.paystyleNoneLayout = paystyleNoneLayout;
        this.wxPayItemLayout = wxPayItemLayout;
        this.wxPayRb = wxPayRb;
    }

    /**
     * Implementations must store the order and schedule the views to be refreshed from it; this
     * class does not refresh them itself.
     */
    public abstract void setOrder(PayBean order);

    public PayBean getOrder() {
        return mOrder;
    }

    /**
     * Uses the default binding component when the caller has none; attachToRoot works the same as
     * in LayoutInflater.inflate.
     */
    public static FgActivityH5payNewBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FgActivityH5payNewBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent component) {
        // The cast holds because DataBindingUtil returns the binding class registered for this
        // layout id.
        return (FgActivityH5payNewBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fg_activity_h5pay_new, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the root view to a
     * container itself.
     */
    public static FgActivityH5payNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FgActivityH5payNewBinding inflate(LayoutInflater inflater,
        android.databinding.DataBindingComponent component) {
        return (FgActivityH5payNewBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fg_activity_h5pay_new, null, false, component);
    }

    /**
     * Wraps a view that is already inflated rather than inflating a new one; the view must be the
     * root of this same layout for the cast to hold.
     */
    public static FgActivityH5payNewBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FgActivityH5payNewBinding bind(View view, android.databinding.DataBindingComponent component) {
        return (FgActivityH5payNewBinding)bind(component, view, R.layout.fg_activity_h5pay_new);
    }
}
