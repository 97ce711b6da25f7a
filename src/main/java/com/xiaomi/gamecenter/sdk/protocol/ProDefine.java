package com.xiaomi.gamecenter.sdk.protocol;

/**
 * Service paths. MiLinkCommand matches a URL to its command by whether the URL contains the path,
 * so no path lies inside another.
 */
public final class ProDefine {
    public static final String COUPON_API_GIFTCARDISEXISTS = "/coupon/giftcard/isexists";
    public static final String API_URI_LAST_LOGIN_INFO = "/account/lastlogininfo";
    public static final String API_URI_UPLOADLOGININFO = "/account/uploadlogininfo";
    public static final String API_URI_VERFIYSERVICETOKEN = "/account/verifyservicetoken";
    public static final String API_URI_VERIFY_APP = "/app/verifyapp";
    public static final String FLOAT_WIN_CONFIG_URL = "/config/floatwin";
    public static final String PAYMENT_URI_CREATEUNIFIEDORDER = "/payment/createunifiedorder";
    public static final String PAYMENT_URI_GETTRANSACTIONDATA = "/payment/gettransactiondata";
    public static final String PAYMENT_URI_QUERYRECEIPTSTATUS = "/payment/queryreceiptstatus";

    private ProDefine() {
    }
}
