/*
 * Loads a batch of feed ads for one upId and hands out their views by index. Each load replaces
 * the previous MimoNativeAd with a new one whose listener passes load, impression, click and close
 * events straight to the MimoAdListener. Views come from updateAdView, which works only after the
 * background plugin setup for the current load has finished, and recycle destroys the native ad
 * along with the views it produced.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.b.AdLog;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

public class NewsFeedAd {
    private static final String TAG = "NewsFeedAd";

    private MimoNativeAd mMimoNativeAd;
    private MimoAdListener mListener;


    public NewsFeedAd(MimoAdListener listener)
            throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }

        mListener = listener;
    }

    public void load(String upId) throws Exception {
        // Defaults to a single ad.
        load(upId, 1);
    }

    /**
     * An unready plugin and an empty upId both throw. Other setup failures reach the listener as
     * onAdFailed. Each call destroys the previous mMimoNativeAd before replacing it.
     */
    public void load(String upId, int count) throws Exception {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }

        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }

        try {
            IMimoNativeAdListener listener = new IMimoNativeAdListener() {
                @Override
                public void onAdLoadSucceeded(IMimoNativeAd mimoNativeAd, int count, String uuid) {
                    AdLog.d(TAG, "onAdLoadSucceeded");
                    // A success reporting zero or fewer ads is logged and produces no callback.
                    if (count <= 0) {
                        AdLog.e(TAG, "Load success with size 0 ??");
                        return;
                    }
                    mListener.onAdLoaded(count);
                }

                @Override
                public void onAdLoadFailed(IMimoNativeAd mimoNativeAd) {
                    AdLog.d(TAG, "onAdLoadFailed");

                    mListener.onAdFailed(AdError.ERROR_NO_AD.name());
                }

                @Override
                public void onAdImpressed(IMimoNativeAd mimoNativeAd) {
                    mListener.onAdPresent();
                }

                @Override
                public void onStimulateSuccess(IMimoNativeAd mimoNativeAd) {
                }

                @Override
                public void onAdClicked(IMimoNativeAd mimoNativeAd) {
                    mListener.onAdClick();
                }

                @Override
                public void onAdClosed(IMimoNativeAd mimoNativeAd) {
                    mListener.onAdDismissed();
                }

                @Override
                public void onOtherEvent(int eventType) {
                }
            };

            recycle();
            mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", listener);
            mMimoNativeAd.load(buildRequest(upId, count));
        } catch (Exception ex) {
            AdLog.e(TAG, "load exception:", ex);
            // A failure while creating or starting the native ad is reported as ERROR_NO_AD
            // instead of being thrown.
            mListener.onAdFailed(AdError.ERROR_NO_AD.name());
        }
    }

    public VideoController getVideoController() {
        if (mMimoNativeAd != null) {
            // Null until a view has been built, since the controller is created by getView.
            return mMimoNativeAd.getVideoController();
        }
        return null;
    }

    public View updateAdView(View convertView, int index) {
        if (mMimoNativeAd != null) {
            // Throws IllegalStateException when the current load has not finished its plugin
            // setup; returns null when no ad object exists or the view cannot be built.
            return mMimoNativeAd.getView(convertView, index);
        }
        return null;
    }

    public void recycle() {
        if (mMimoNativeAd != null) {
            // destroy also releases every container previously returned by updateAdView.
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    private AdRequest buildRequest(String upId, int counts) {
        final AdRequest request = new AdRequest();
        request.upId = upId;
        // The count is passed through unchanged, e.g. load(upId, 3) asks for three ads.
        request.adCount = counts;
        return request;
    }
}
