/*
 * Loads one native ad into a caller's container and passes its events on to a MimoAdListener.
 * Inside a try, loadAndShow recycles the earlier ad and empties the container. It then builds the
 * event listener, creates a new ad and asks it for one. On a success the first ad's view is added
 * to the container and onAdLoaded is reported; on a close the dismissal is reported and the worker
 * recycles itself. Only loadAndShow and recycle do work: the other methods are empty, updateAdView
 * returns null and isReady returns false.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.b.AdLog;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;

public class TemplateAd implements IAdWorker {
    private static final String TAG = "TemplateAd";

    private IMimoNativeAd mMimoNativeAd;
    private ViewGroup mViewGroup;
    private MimoAdListener mMimoAdListener;
    private View mAdView;

    /**
     * The container and the listener are both required.
     */
    TemplateAd(ViewGroup container, MimoAdListener listener) throws IllegalArgumentException {
        if (container == null) {
            throw new IllegalArgumentException("Illegal Argument : container is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        mViewGroup = container;
        mMimoAdListener = listener;

    }

    @Override
    public void loadAndShow(String upId) throws Exception {
        // The plugin and upId checks throw to the caller. Anything that fails later inside the try
        // is reported as onAdFailed("Ad load failed").
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }

        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }
        try {
            recycle();
            IMimoNativeAdListener listener = new IMimoNativeAdListener() {
                @Override
                public void onAdLoadFailed(IMimoNativeAd ad) {
                    AdLog.d(TAG, "onAdLoadFailed");
                    mMimoAdListener.onAdFailed("Ad load failed");
                }

                @Override
                public void onAdLoadSucceeded(IMimoNativeAd ad, int size, String packageName) {
                    AdLog.d(TAG, "onAdLoadSucceeded");
                    // An empty success is logged and dropped with no callback.
                    if (size <= 0) {
                        AdLog.e(TAG, "Load success with size 0 ??");
                        return;
                    }
                    // The view comes from mMimoNativeAd, not from the ad argument. It is added
                    // with the container's default layout params.
                    mAdView = mMimoNativeAd.getView(null, 0);
                    if (mAdView != null) {
                        mViewGroup.addView(mAdView);
                    }
                    // onAdLoaded is reported even when getView returned null and nothing was
                    // added.
                    mMimoAdListener.onAdLoaded(size);
                }

                @Override
                public void onAdImpressed(IMimoNativeAd ad) {
                    mMimoAdListener.onAdPresent();
                }

                @Override
                public void onAdClicked(IMimoNativeAd ad) {
                    mMimoAdListener.onAdClick();
                }

                @Override
                public void onAdClosed(IMimoNativeAd ad) {
                    mMimoAdListener.onAdDismissed();
                    // Any exception from recycle is ignored here, after the dismissal has been
                    // reported.
                    try {
                        recycle();
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onOtherEvent(int i) {

                }

                @Override
                public void onStimulateSuccess(IMimoNativeAd ad) {

                }
            };

            mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", listener);
            mMimoNativeAd.load(buildRequest(upId, 1));
        } catch (Exception ex) {
            AdLog.e(TAG, "show exception:", ex);
            mMimoAdListener.onAdFailed("Ad load failed");
        }
    }

    @Override
    public void recycle() throws Exception {
        // Removes every child of the container, including views this worker did not add.
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
        }
    }

    private AdRequest buildRequest(String upId, int adNum) {
        AdRequest request = new AdRequest();
        request.upId = upId;
        request.adCount = adNum;
        return request;
    }


    /**
     * This and the methods below are no-ops; updateAdView returns null and isReady returns false.
     */
    @Override
    public void load(String upId, int num) throws Exception {

    }

    @Override
    public void show(int index) throws Exception {

    }

    @Override
    public View updateAdView(View convertNativeView, int index) throws Exception {
        return null;
    }

    @Override
    public void load(String upId) throws Exception {

    }

    @Override
    public void show() throws Exception {

    }

    @Override
    public boolean isReady() throws Exception {
        return false;
    }
}
