/*
 * Callbacks a native ad sends its worker; every method names the ad it concerns except
 * onOtherEvent, which carries only a plugin event code.
 */
package com.miui.zeus.mimo.sdk.api;

/**
 * What a native ad tells its worker.
 */
public interface IMimoNativeAdListener {
    void onAdLoadSucceeded(IMimoNativeAd mimoNativeAd, int count, String uuid);

    void onAdLoadFailed(IMimoNativeAd mimoNativeAd);

    void onAdImpressed(IMimoNativeAd mimoNativeAd);

    void onStimulateSuccess(IMimoNativeAd mimoNativeAd);

    void onAdClicked(IMimoNativeAd mimoNativeAd);

    void onAdClosed(IMimoNativeAd mimoNativeAd);

    void onOtherEvent(int eventType);
}
