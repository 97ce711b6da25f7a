package com.xiaomi.ad.common.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad request: which position, and how many ads.
 */
public class AdRequest {
    public String upId;
    public int adCount;

    /**
     * The request as JSON, which is what the plugin reads.
     */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("upId", upId).put("adCount", adCount).toString();
        } catch (JSONException ex) {
            return "{}";
        }
    }
}
