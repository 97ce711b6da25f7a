package com.xiaomi.ad.api;

/**
 * What the plugin tells about the ads it loaded.
 */
public interface IPluginMimoNativeAdListener {
    void onAdLoadSucceeded(int count, String uuid);

    void onAdLoadFailed();

    void onAdImpressed();

    void onStimulateSuccess();

    void onAdClicked();

    void onAdClosed();

    void onOtherEvent(int eventType);
}
