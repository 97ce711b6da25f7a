package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

/**
 * An ad worker as the app drives it. Each kind supports only some of these calls; the others throw
 * UnsupportedOperationException or do nothing.
 */
public interface IAdWorker {
    void loadAndShow(String upId) throws Exception;

    void load(String upId) throws Exception;

    void load(String upId, int adCount) throws Exception;

    void show() throws Exception;

    void show(int index) throws Exception;

    View updateAdView(View oldView, int index) throws Exception;

    boolean isReady() throws Exception;

    void recycle() throws Exception;
}
