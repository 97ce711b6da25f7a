package com.xiaomi.ad.api;

import android.view.View;
import android.view.ViewGroup;

/**
 * The plugin's native-ad proxy: one tag id, loaded once, its ads' views handed out by index.
 */
public interface IPluginMimoNativeAd {
    void init(String tagId, String configKey, IPluginMimoNativeAdListener listener) throws Exception;

    /**
     * Takes the request as JSON and answers the listener later, on the main thread.
     */
    void load(String request) throws Exception;

    View getView(View oldView, int index, ViewGroup parent) throws Exception;

    void destroy() throws Exception;

    int getCirculationMaxTime(String tagId) throws Exception;

    long getGlobalRefreshInterval() throws Exception;
}
