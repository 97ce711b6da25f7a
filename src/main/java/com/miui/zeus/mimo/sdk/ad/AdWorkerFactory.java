/*
 * Static factory with one method per ad kind; each call builds a new worker from its arguments and
 * caches nothing, so two calls give two independent workers. Only the rewarded video method
 * returns IRewardVideoAdWorker and declares a checked exception, which the caller must handle.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

/**
 * Creates the ad workers. Load the plugin with PluginHelper first, or their first call throws.
 */
public final class AdWorkerFactory {

    private AdWorkerFactory() {
    }

    public static IAdWorker getInterstitialAd(Context context, View anchor, MimoAdListener listener) {
        return new InterstitialAd(context, anchor, listener);
    }

    public static IAdWorker getSplashAd(Context context, ViewGroup container, MimoAdListener listener) {
        return new SplashAd(context, container, listener);
    }

    public static IAdWorker getStimulateAd(Context context, MimoAdListener listener) {
        return new StimulateAd(context, listener);
    }

    public static IAdWorker getTemplateAd(ViewGroup container, MimoAdListener listener) {
        return new TemplateAd(container, listener);
    }

    /**
     * Any exception the constructor throws reaches the caller unchanged.
     */
    public static IRewardVideoAdWorker getRewardedVideoAd(Context context, String positionId) throws Exception {
        return new RewardedVideoAd(context, positionId);
    }
}
