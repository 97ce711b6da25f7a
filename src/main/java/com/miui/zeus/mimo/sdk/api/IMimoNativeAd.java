package com.miui.zeus.mimo.sdk.api;

import android.view.View;

import com.xiaomi.ad.common.api.AdRequest;

/**
 * A native ad: loads through the plugin and hands out the loaded ads' views by index.
 */
public interface IMimoNativeAd {
    void load(AdRequest request);

    View getView(View oldView, int index);

    void getViewAsync(View oldView, int index, IAdViewGenerateListener adViewGenerateListener);

    String getTagId();

    void destroy();

    int getCirculationMaxTime(String tagId);

    long getGlobalRefreshInterval();
}
