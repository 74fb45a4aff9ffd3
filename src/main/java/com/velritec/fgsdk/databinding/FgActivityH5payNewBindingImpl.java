/*
 * Concrete binding for the H5 pay layout. A static table maps view ids to slots in a 16-entry
 * array, and mapBindings fills that array from the root view. The constructor then passes the
 * slots to the base class in its parameter order. Dirty bits record pending work: 0x1 means the
 * order changed and 0x2 means a full refresh. executeBindings takes these bits under a lock and
 * copies the order's goods description and money into two text views. A null order gives null
 * description text and a price of "0.0".
 */
package com.velritec.fgsdk.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritec.fgsdk.BR;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.pay.bean.PayBean;

public class FgActivityH5payNewBindingImpl extends FgActivityH5payNewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists slots 3 to 15 only. Slots 0, 1 and 2 are the root and the two text views, whose tags
     * the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.pay_info_layout, 3);
        sViewsWithIds.put(R.id.pay_back_iv, 4);
        sViewsWithIds.put(R.id.fg_pay_money_type, 5);
        sViewsWithIds.put(R.id.paystyle_layout, 6);
        sViewsWithIds.put(R.id.wx_pay_item_layout, 7);
        sViewsWithIds.put(R.id.fg_wx_pay_image, 8);
        sViewsWithIds.put(R.id.wx_pay_rb, 9);
        sViewsWithIds.put(R.id.alipay_item_layout, 10);
        sViewsWithIds.put(R.id.imageView, 11);
        sViewsWithIds.put(R.id.alipay_rb, 12);
        sViewsWithIds.put(R.id.paystyle_none_layout, 13);
        sViewsWithIds.put(R.id.fg_pay_sure_pay_btn, 14);
        sViewsWithIds.put(R.id.pay_panel_webview, 15);
    }
    private final RelativeLayout mboundView0;

    public FgActivityH5payNewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is the number of slots, indexed 0 through 15; each index in sViewsWithIds must be
        // below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FgActivityH5payNewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, so no observable objects are watched; this matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[14]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.webkit.WebView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RadioButton) bindings[9]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Removes the tags that mapBindings used to find these three views, now that they are held
        // in fields.
        this.mboundView0.setTag(null);
        this.payGoodsdesc.setTag(null);
        this.payPrice.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit so the text views get filled on the first rebind, even if
        // setOrder is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any earlier bits. Either bit satisfies the
                // 0x3 mask in executeBindings, so the refresh still covers the order.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock used by the writers, so a bit set on another thread is
            // seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // BR.order is the only variable id accepted; any other id is ignored and reported by
        // returning false.
        if (BR.order == variableId) {
            setOrder((PayBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrder(PayBean Order) {
        // The order is stored before the dirty bit is set, so a rebind that sees the bit also
        // reads the new order.
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers first, then asks for a rebind; the rebind does not run
        // inline.
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing happen together under the lock, so a setOrder arriving during
            // this method sets fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String orderGoodsdesc = null;
        double orderMoney = 0.0;
        com.velritec.fgsdk.module.pay.bean.PayBean order = mOrder;
        java.lang.String javaLangStringInstanceOfOrderMoney = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null order, orderMoney stays 0.0 and the price view shows "0.0". With
                // money 12.5 it shows "12.5".
                if (order != null) {
                    // read order.goodsdesc
                    orderGoodsdesc = order.getGoodsdesc();
                    // read order.money
                    orderMoney = order.getMoney();
                }


                // read (String.valueOf(order.money))
                javaLangStringInstanceOfOrderMoney = java.lang.String.valueOf(orderMoney);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.payGoodsdesc, orderGoodsdesc);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.payPrice, javaLangStringInstanceOfOrderMoney);
        }
    }
    /**
     * Begins with every bit set, so hasPendingBindings reports true from the start. The
     * constructor's invalidateAll then replaces the bits with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): order
        flag 1 (0x2L): null
    flag mapping end*/
}
