package com.xiaomi.gamecenter.sdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.com.evteria.basetool.log.Logger;

import java.util.HashMap;
import java.util.Set;

public class SchemeUtils {
    private static final String TAG = "SchemeUtils";

    private static final String SCHEME = "migamesdk://";
    private static final String SCHEME_HOST_OFFLINE = "offline";
    private static final String SCHEME_ALIPAY = "alipay";

    public static final String getSchemeAliRequestFrom(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        return SCHEME + packageName + "/" + SCHEME_ALIPAY + "/request_from";
    }

    public static final String getSchemeAliReturn(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        return SCHEME + packageName + "/" + SCHEME_ALIPAY + "/return";
    }

    /**
     * 解析URI，返回所有KV
     * @param uri Uri
     * @return HashMap<String, String>
     */
    public static HashMap<String, String> parseScheme(Uri uri) {
        Logger.debug(TAG, "uri : " + uri);
        if (uri == null) {
            return null;
        }
        HashMap<String, String> pvmaps = new HashMap<String, String>();

        // Throws UnsupportedOperationException for opaque URIs such as mailto:x, since only
        // hierarchical URIs have query names; a URI without a query yields an empty map.
        Set<String> pnames = uri.getQueryParameterNames();
        for (String n : pnames) {
            // getQueryParameter returns the first decoded value, so for a=1&a=2 the map holds a=1.
            pvmaps.put(n, uri.getQueryParameter(n));
        }

        Logger.debug(TAG, "pvmaps : " + pvmaps);
        return  pvmaps;
    }
}
