package com.miui.zeus.mimo.sdk.listener;

/**
 * What an ad worker tells the app.
 */
public interface MimoAdListener {
    void onAdLoaded(int size);

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onStimulateSuccess();
}
