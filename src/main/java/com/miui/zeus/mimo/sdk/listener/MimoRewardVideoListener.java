package com.miui.zeus.mimo.sdk.listener;

/**
 * What the rewarded video worker tells the app.
 */
public interface MimoRewardVideoListener {
    void onAdLoaded(int size);

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
