package com.velritec.fgsdk.module.e;

public class Constants {

    /**
     * 接口域名，由 fgsdkconf.ini 的 FG_DOMAIN_URL 设置
     */
    public static String DOMAIN_URL;

    public static void setDomainUrl(String url) {
        DOMAIN_URL = url;
    }
}
