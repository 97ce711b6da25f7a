package com.miui.zeus.mimo.sdk.api;

import android.view.View;

/**
 * Receives, on the main thread, the view that getViewAsync built; null when none could be built.
 */
public interface IAdViewGenerateListener {
    void onViewGenerated(IMimoNativeAd mimoNativeAd, View view);
}
