/*
 * Shows a single full-screen interstitial ad that is loaded first and shown later. load starts a
 * transaction that destroys any earlier MimoNativeAd and asks a new one for one ad. That ad's
 * listener ends the transaction and forwards events to the MimoAdListener. show takes the view at
 * index 0 and places it in a non-cancelable InterstitialPopup centered on the anchor; a click or
 * close on the ad tears the popup down through dismissPopup. mIsRunning and mIsLoaded together
 * decide readiness, so callers go load, wait for onAdLoaded, show, and recycle when done.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.b.AdLog;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.b.InterstitialPopup;
import com.miui.zeus.mimo.sdk.c.AdViewContainer;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

class InterstitialAd implements IAdWorker {
    private static final String TAG = "InterstitialAd";
    private Context mContext;
    private View mAnchor;
    private MimoAdListener mListener;

    private View mCurrentView;
    private InterstitialPopup mViewContainer;
    private IMimoNativeAd mMimoNativeAd;

    /**
     * True from startTransaction until a load callback or dismissPopup calls stopTransaction;
     * volatile because MimoNativeAd can deliver onAdLoadFailed from its executor thread.
     */
    private volatile boolean mIsRunning;
    /**
     * Becomes true only through a load that reports a positive count; dismissPopup clears it, so a
     * shown ad must be loaded again before the next show.
     */
    private volatile boolean mIsLoaded;
    /**
     * Set when the ad reports its own close, so that the popup's dismiss callback does not report
     * onAdDismissed a second time. Each new load clears it.
     */
    private boolean mSkipped;


    InterstitialAd(Context context, View anchor, MimoAdListener listener)
            throws IllegalArgumentException {
        init(context, anchor, listener);
    }

    /**
     * Only the two-step load(upId) then show() flow is supported; this and the other overloads
     * below throw UnsupportedOperationException.
     */
    @Override
    public void loadAndShow(String upId) throws Exception {
        throw new UnsupportedOperationException("Don't support loadAndShow() operation");
    }

    @Override
    public boolean isReady() {
        if (mIsRunning) {
            AdLog.d(TAG, "There is already a interstitial task running, please wait");
        }

        if (!mIsLoaded) {
            AdLog.d(TAG, "There are no ad loaded");
        }

        // Ready means a load finished with an ad and no new load is in flight, e.g. running false
        // and loaded true gives true; the log lines above only explain a false result.
        return !mIsRunning && mIsLoaded;
    }

    @Override
    public void show() throws Exception {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }

        if (mAnchor == null) {
            throw new Exception("InterstitialAd don't have an anchor!");
        }

        if (!isReady()) {
            throw new Exception("Ad is not ready!");
        }

        try {
            // Index 0 is the only ad, since the request asks for one, and the null old view means
            // a fresh view is built; the returned view is the AdViewContainer that dismissPopup
            // and recycle later cast it to.
            mCurrentView = mMimoNativeAd.getView(null, 0);
            if (mCurrentView == null) {
                mListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
                return;
            }

            mViewContainer = new InterstitialPopup(mContext);
            mViewContainer.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mViewContainer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mViewContainer.setOutsideDismiss(false);
            mViewContainer.setContent(mCurrentView);
            mViewContainer.show(mAnchor, Gravity.CENTER, 0, 0);

            // The listener is attached after show(), and onDismiss reports onAdDismissed only when
            // onAdClosed has not already reported it.
            mViewContainer.setOnWindowListener(new InterstitialPopup.OnWindowListener() {
                @Override
                public void onShow(InterstitialPopup popup) {
                }

                @Override
                public void onDismiss(InterstitialPopup popup) {
                    if (!mSkipped) {
                        mListener.onAdDismissed();
                    }
                }
            });
        } catch (Exception ex) {
            // Like a missing view, a failure while building or showing the popup is reported.
            AdLog.e(TAG, "show exception:", ex);
            mListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
        }
    }

    @Override
    public void show(int adIndex) throws Exception {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public void load(String upId, int adCount) throws Exception {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public View updateAdView(View oldView, int index) throws Exception {
        throw new UnsupportedOperationException("Don't support updateAdView() operation");
    }

    @Override
    public void load(String upId) throws Exception {
        // A second load while one is pending, or while an unshown ad is still loaded, returns
        // without restarting the request.
        if (mIsRunning) {
            AdLog.d(TAG, "There is already a interstitial task running, please wait");
            return;
        }

        if (mIsLoaded) {
            AdLog.d(TAG, "There is an ad loaded, skip");
            return;
        }

        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }

        // Resets the flags and destroys the previous MimoNativeAd before the new one is created,
        // so each worker holds one native ad at a time.
        startTransaction(mListener);

        mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", new IMimoNativeAdListener() {
            @Override
            public void onAdLoadSucceeded(IMimoNativeAd mimoNativeAd, int count, String uuid) {
                // A success with no ads returns without calling stopTransaction or the listener.
                if (count <= 0) {
                    AdLog.e(TAG, "Load success with size 0 ??");
                    return;
                }
                stopTransaction(true);

                mListener.onAdLoaded(count);
            }

            @Override
            public void onAdLoadFailed(IMimoNativeAd mimoNativeAd) {
                stopTransaction(false);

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

                try {
                    // Clicking closes the popup and clears the loaded state; exceptions from
                    // tearing down the view are swallowed so the click report above still stands.
                    dismissPopup();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onAdClosed(IMimoNativeAd mimoNativeAd) {
                // Must precede dismissPopup, because the popup's onDismiss checks this flag.
                mSkipped = true;
                try {
                    dismissPopup();
                } catch (Exception ex) {
                }

                mListener.onAdDismissed();
            }

            @Override
            public void onOtherEvent(int eventType) {
            }
        });
        mMimoNativeAd.load(buildRequest(upId, 1));
    }

    /**
     * Releases the ad view, closes the popup if it is open, and then ends the transaction with
     * nothing loaded, even when no popup exists.
     */
    private void dismissPopup() {
        AdLog.d(TAG, "dismissPopup in");
        if (mCurrentView != null) {
            ((AdViewContainer) mCurrentView).releaseAdView();
        }
        if (mViewContainer != null && mViewContainer.isOpen()) {
            AdLog.d(TAG, "dismissPopup in");
            mViewContainer.cancel();
            mViewContainer = null;
        }

        stopTransaction(false);
    }

    @Override
    public void recycle() throws Exception {
        // Detaches the view's listener before the popup is closed and the native ad destroyed;
        // afterwards the worker can load again.
        if (mCurrentView != null) {
            ((AdViewContainer) mCurrentView).removeListener();
        }
        dismissPopup();
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    private void startTransaction(MimoAdListener listener) {
        mListener = listener;
        mIsRunning = true;
        mIsLoaded = false;
        mSkipped = false;
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    private void stopTransaction(boolean isLoaded) {
        mIsRunning = false;
        mIsLoaded = isLoaded;
    }

    /**
     * Called from the constructor; any null argument throws IllegalArgumentException before a
     * field is assigned, so a built worker has a context, anchor and listener.
     */
    private void init(Context context, View anchor, MimoAdListener listener) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }

        if (anchor == null) {
            throw new IllegalArgumentException("Illegal Argument : anchor is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }

        mContext = context;
        mAnchor = anchor;
        mListener = listener;
    }

    private AdRequest buildRequest(String upId, int count) {
        final AdRequest request = new AdRequest();
        request.upId = upId;
        request.adCount = 1;//Interstitial ad can only set as 1.
        return request;
    }

}
