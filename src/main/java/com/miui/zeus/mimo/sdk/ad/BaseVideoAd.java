package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.api.AdRequest;

/**
 * State shared by the video ad workers: the position, the loaded ad and its uuid, and whether a
 * load is running.
 */
abstract class BaseVideoAd {
    protected Context mContext;
    protected String mPositionId;
    protected volatile boolean mIsLoaded;
    protected volatile boolean mIsLoading;
    protected MimoNativeAd mMimoNativeAd;
    protected String mAdUuid;
    /**
     * 10 started, 11 paused, 12 completed; 0 before any video event.
     */
    protected int mVideoStatus;

    BaseVideoAd(Context context, String positionId) {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (TextUtils.isEmpty(positionId)) {
            throw new IllegalArgumentException("Illegal Argument : positionId is empty");
        }
        mContext = context;
        mPositionId = positionId;
    }

    protected void setLoading() {
        mIsLoading = true;
        mIsLoaded = false;
    }

    protected void setLoaded(boolean isLoaded) {
        mIsLoading = false;
        mIsLoaded = isLoaded;
    }

    /**
     * Ready means a load ended with an ad and no newer load is running.
     */
    public boolean isReady() {
        return mIsLoaded && !mIsLoading;
    }

    protected AdRequest buildRequest(String upId, int count) {
        AdRequest request = new AdRequest();
        request.upId = upId;
        request.adCount = count;
        return request;
    }
}
