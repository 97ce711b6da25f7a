/*
 * Translates request URLs into MiLink command names by matching substrings. A static table, filled
 * from the ProDefine URIs when the class loads, sends each known path to either the login or the
 * pay command. setMilinkCpUrl can add a URL for the cp-init command at runtime, and
 * getMilinkCommand scans the whole table for the first key found in a URL.
 */
package com.xiaomi.gamecenter.sdk.milink;

import com.xiaomi.gamecenter.sdk.protocol.ProDefine;

import java.util.HashMap;
import java.util.Map;

public class MiLinkCommand {

    public static final String COMMAND_ACCOUNT_XIAOMI_SSO_LOGIN = "misdk.account.missologin";
    public static final String COMMAND_CHECKSDKVERSION = "gamesdk.config.checksdkversion";
    public static final String COMMAND_CP_INIT = "misdk.http.cpinit";
    public static final String COMMAND_GETAPPACCOUNTS = "gamesdk.account.getappaccounts";
    public static final String COMMAND_GETAPPCONFIG = "gamesdk.config.getappconfig";
    public static final String COMMAND_GETLOGINAPPACCOUNT = "gamesdk.account.getloginappaccount.v2";
    public static final String COMMAND_GETSERVICETOKEN = "gamesdk.account.getservicetoken";
    public static final String COMMAND_RECORDLOGINAPPACCOUNT = "gamesdk.account.recordloginaccount";
    public static final String COMMAND_SDKINIT = "gamesdk.account.init";
    public static final String COMMAND_SETUSERINFO = "gamesdk.account.setuserinfo";
    public static final String COMMAND_THIRD_ACCOUNT_LOGIN = "misdk.account.login";
    public static final String MILINK_COMMAND = "misdk.http.";
    public static final String MILINK_COMMAND_LOGIN = "misdk.http.login";
    public static final String MILINK_COMMAND_PAY = "misdk.http.pay";
    /**
     * Shared, mutable HashMap keyed by URL fragment; its iteration order is unspecified, so a URL
     * containing two keys may resolve to either command.
     */
    public static Map<String, String> commandMap = new HashMap<>();

    /**
     * Returns the value of the first key that is a substring of url, so a URL containing
     * PAYMENT_URI_CREATEUNIFIEDORDER yields "misdk.http.pay"; a null url throws
     * NullPointerException.
     */
    public static String getMilinkCommand(String url) {
        String command = "";
        for (Map.Entry<String, String> entry : commandMap.entrySet()) {
            if (url.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        // Empty string, not null, signals that no key matched.
        return command;
    }

    public static void setMilinkCpUrl(String url) {
        // Re-registering the same URL overwrites its entry, while distinct URLs accumulate as
        // extra keys.
        commandMap.put(url, COMMAND_CP_INIT);
    }

    static {
        // Runs once at class load, before any lookup; the first six keys route to login and the
        // last three to pay.
        commandMap.put(ProDefine.COUPON_API_GIFTCARDISEXISTS, MILINK_COMMAND_LOGIN);
        commandMap.put(ProDefine.API_URI_LAST_LOGIN_INFO, MILINK_COMMAND_LOGIN);
        commandMap.put(ProDefine.API_URI_UPLOADLOGININFO, MILINK_COMMAND_LOGIN);
        commandMap.put(ProDefine.API_URI_VERFIYSERVICETOKEN, MILINK_COMMAND_LOGIN);
        commandMap.put(ProDefine.API_URI_VERIFY_APP, MILINK_COMMAND_LOGIN);
        commandMap.put(ProDefine.FLOAT_WIN_CONFIG_URL, MILINK_COMMAND_LOGIN);
        commandMap.put(ProDefine.PAYMENT_URI_CREATEUNIFIEDORDER, MILINK_COMMAND_PAY);
        commandMap.put(ProDefine.PAYMENT_URI_GETTRANSACTIONDATA, MILINK_COMMAND_PAY);
        commandMap.put(ProDefine.PAYMENT_URI_QUERYRECEIPTSTATUS, MILINK_COMMAND_PAY);
    }
}
