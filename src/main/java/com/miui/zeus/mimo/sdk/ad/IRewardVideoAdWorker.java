package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

/**
 * The rewarded video worker as the app drives it: setListener before load.
 */
public interface IRewardVideoAdWorker {
    void load() throws Exception;

    void show() throws Exception;

    void setListener(MimoRewardVideoListener listener);

    boolean isReady();
}
