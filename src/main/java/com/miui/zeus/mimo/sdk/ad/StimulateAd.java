/*
 * Loads a batch of native ads for an upId and passes each ad event on to a MimoAdListener,
 * including the stimulate-success event. load destroys any earlier ad, then creates a new one and
 * asks it for ten ads. updateAdView then hands out views by index from that ad. Only load,
 * updateAdView and recycle do any work; every other IAdWorker method throws
 * UnsupportedOperationException.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.b.AdLog;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

public class StimulateAd implements IAdWorker {
    private static final String TAG = "StimulateAd";
    private IMimoNativeAd mMimoNativeAd;
    private MimoAdListener mListener;

    /**
     * Only the listener is checked and kept; context is not stored.
     */
    StimulateAd(Context context, MimoAdListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        mListener = listener;
    }

    @Override
    public void loadAndShow(String upId) throws Exception {
        throw new UnsupportedOperationException("Don't support loadAndShow() operation");
    }

    @Override
    public void load(String upId) throws Exception {
        // These checks sit outside the try, so they throw to the caller instead of reaching
        // onAdFailed.
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }
        // The earlier ad is destroyed before the new one replaces the field.
        recycle();
        // Exceptions while creating or loading the ad reach the listener as onAdFailed.
        try {
            IMimoNativeAdListener listener = new IMimoNativeAdListener() {
                @Override
                public void onAdLoadFailed(IMimoNativeAd ad) {
                    AdLog.d(TAG, "onAdLoadFailed");
                    mListener.onAdFailed(AdError.ERROR_NO_AD.name());
                }

                @Override
                public void onAdLoadSucceeded(IMimoNativeAd ad, int size, String packageName) {
                    AdLog.d(TAG, "onAdLoadSucceeded");
                    // An empty success is logged and dropped, and the listener hears nothing for
                    // this load.
                    if (size <= 0) {
                        AdLog.e(TAG, "Load success with size 0 ??");
                        return;
                    }
                    // The loaded count is passed straight to onAdLoaded.
                    mListener.onAdLoaded(size);
                }

                @Override
                public void onAdImpressed(IMimoNativeAd ad) {
                    mListener.onAdPresent();
                }

                @Override
                public void onAdClicked(IMimoNativeAd ad) {
                    mListener.onAdClick();
                }

                @Override
                public void onAdClosed(IMimoNativeAd ad) {
                    mListener.onAdDismissed();
                }

                @Override
                public void onOtherEvent(int eventType) {

                }

                @Override
                public void onStimulateSuccess(IMimoNativeAd ad) {
                    mListener.onStimulateSuccess();
                }
            };
            mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", listener);
            // Asks for ten ads, where the splash and template workers ask for one.
            mMimoNativeAd.load(buildRequest(upId, 10));
        } catch (Exception ex) {
            AdLog.e(TAG, "load exception:", ex);
            mListener.onAdFailed(AdError.ERROR_NO_AD.name());
        }
    }

    @Override
    public void show() throws Exception {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public View updateAdView(View convertNativeView, int index) throws Exception {
        // Needs a prior load. Before any load, or after recycle, mMimoNativeAd is null and this
        // throws NullPointerException.
        return mMimoNativeAd.getView(convertNativeView, index);
    }

    @Override
    public void show(int index) throws Exception {
        throw new UnsupportedOperationException("Don't support show(index) operation");
    }

    @Override
    public void load(String upId, int num) throws Exception {
        throw new UnsupportedOperationException("Don't support loadAndShow() operation");
    }

    @Override
    public boolean isReady() throws Exception {
        throw new UnsupportedOperationException("Don't support isReady() operation");
    }

    @Override
    public void recycle() throws Exception {
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    private AdRequest buildRequest(String upId, int adNum) {
        AdRequest request = new AdRequest();
        request.upId = upId;
        request.adCount = adNum;
        return request;
    }
}
