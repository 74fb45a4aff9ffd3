/*
 * Holds one payment order's fields and turns them into a signed payload. getMD5Sign joins money,
 * orderid, sdkappid and uid in a fixed order, appends the FG_APP_KEY config value and hashes the
 * text with LibMD5Utils. bean2String puts that hash, recomputed on every call, into a
 * single-quoted JSON-like string, so the signature always matches the field values at the moment
 * of the call.
 */
package com.velritec.fgsdk.module.pay.bean;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.utils.LibMD5Utils;

public class PayBean {

    /**
     * 订单号
     */
    private String orderid;

    /**
     * 用户id
     */
    private String uid;

    /**
     * 消费金额
     */
    private double money;
    /**
     * 游戏内商品数量
     */
    private int goodsnum;
    /**
     * 游戏内商品描述
     */
    private String goodsdesc;

    /**
     * 游戏内商品名称
     */
    private String goodsname;

    /**
     * 当前支付的支付方式
     */
    private int paytype;


    /**
     * Appears both in the signed string and in bean2String output; until setSdkappid is called it
     * is null and both show the text "null".
     */
    private String sdkappid;

    private String sign;


    /**
     * String values are wrapped in single quotes as they are, with no escaping; money and goodsnum
     * go in bare. For example, money 6 gives 'money':6.0 and a null goodsdesc gives
     * 'goodsdesc':'null'.
     */
    public String bean2String() {
        StringBuilder sb = new StringBuilder();
        sb.append("{")
                .append("'orderid':'").append(getOrderid()).append("'")
                .append(", 'uid':'").append(getUid()).append("'")
                .append(", 'money':").append(getMoney())
                .append(",'goodsname':").append("'").append(getGoodsname()).append("'")
                .append(",'goodsnum':").append(getGoodsnum())
                .append(",'goodsdesc':").append("'").append(getGoodsdesc()).append("'")
                .append(",'sdkappid':").append("'").append(getSdkappid()).append("'")
                .append(",'sign':").append("'").append(getMD5Sign()).append("'")
                .append("}");

        return sb.toString();
    }

    /**
     * The text is money=..&orderid=..&sdkappid=..&uid=..&key=.., with money in Java's double form.
     * For example, money 6 gives money=6.0 and 0.1 gives money=0.1. Changing the field order, the
     * separators or the number format changes the hash.
     */
    public String getMD5Sign() {

        String s = "money=" + getMoney()
                + "&orderid=" + getOrderid()
                + "&sdkappid=" + getSdkappid()
                + "&uid=" + getUid()
                + "&key=" + FGSDKApi.getConfig("FG_APP_KEY");
        return LibMD5Utils.getMD5(s);
    }

    public int getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(int goodsnum) {
        this.goodsnum = goodsnum;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSdkappid() {
        return sdkappid;
    }

    public void setSdkappid(String sdkappid) {
        this.sdkappid = sdkappid;
    }
}
