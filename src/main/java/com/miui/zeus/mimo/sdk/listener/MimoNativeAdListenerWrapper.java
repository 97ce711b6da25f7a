/*
 * Adapts plugin callbacks to IMimoNativeAdListener: each event goes to the wrapped listener with
 * the ad bound at construction added, while onOtherEvent passes only the event code. Neither field
 * is checked for null, so a null listener makes the first event throw NullPointerException.
 */
package com.miui.zeus.mimo.sdk.listener;

import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.xiaomi.ad.api.IPluginMimoNativeAdListener;

/**
 * The listener the plugin gets: passes each plugin event on to the worker's listener, with the ad.
 */
public class MimoNativeAdListenerWrapper implements IPluginMimoNativeAdListener {
    private final IMimoNativeAdListener mListener;
    private final IMimoNativeAd mAd;

    /**
     * One wrapper per ad, because the ad passed here is the one every event names.
     */
    public MimoNativeAdListenerWrapper(IMimoNativeAdListener listener, IMimoNativeAd ad) {
        mListener = listener;
        mAd = ad;
    }

    @Override
    public void onAdLoadSucceeded(int count, String uuid) {
        mListener.onAdLoadSucceeded(mAd, count, uuid);
    }

    @Override
    public void onAdLoadFailed() {
        mListener.onAdLoadFailed(mAd);
    }

    @Override
    public void onAdImpressed() {
        mListener.onAdImpressed(mAd);
    }

    @Override
    public void onStimulateSuccess() {
        mListener.onStimulateSuccess(mAd);
    }

    @Override
    public void onAdClicked() {
        mListener.onAdClicked(mAd);
    }

    @Override
    public void onAdClosed() {
        mListener.onAdClosed(mAd);
    }

    @Override
    public void onOtherEvent(int eventType) {
        mListener.onOtherEvent(eventType);
    }
}
