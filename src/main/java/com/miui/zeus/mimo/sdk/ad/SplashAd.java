/*
 * Shows one splash ad that fills a caller's container. loadAndShow checks its inputs, resets the
 * per-load flags and paints the container white. It then posts the native ad's creation and load
 * to the main handler and arms a request guard. A load that succeeds before that guard fires
 * builds the view and fades it in, swapping the request guard for a display guard. A failure,
 * click, close or either guard ends in dismissSplash, which cancels both guards and fades the
 * container out. mIsTimeout and mIsClicked are shared by the callbacks and the guards; they drop
 * late load results and repeat clicks.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.miui.zeus.b.AdLog;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.c.AdViewContainer;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.utils.Durations;
import com.miui.zeus.utils.MainHandler;
import com.miui.zeus.utils.d.SafeRunnable;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

class SplashAd implements IAdWorker {
    private static final String TAG = "SplashAd";
    private Context mContext;
    private ViewGroup mContainer;
    private MimoAdListener mSplashAdListener;
    private boolean mIsClicked;
    private View mCurrentView;
    private boolean mIsTimeout;
    private IMimoNativeAd mMimoNativeAd;

    /**
     * Twice Durations.SECOND_MILLIS: how long a load may run before mRequestTimeoutGuard reports
     * ERROR_TIMEOUT.
     */
    private static final int DEFAULT_SPLASH_REQUEST_TIME_OUT = Durations.SECOND_MILLIS * 2;
    /**
     * Five times Durations.SECOND_MILLIS: the longest a shown ad stays up before mSplashTimeGuard
     * dismisses it.
     */
    private static final int DEFAULT_SPLASH_DISMISS_TIME_OUT = Durations.SECOND_MILLIS * 5;
    /**
     * A quarter of Durations.SECOND_MILLIS, used for both the fade-in and the fade-out.
     */
    private static final int DEFAULT_SPLASH_TRANSFORM_TIME = Durations.SECOND_MILLIS / 4;

    /**
     * All three arguments are required and are checked in order, so the exception names the first
     * null one.
     */
    SplashAd(Context context, ViewGroup container, MimoAdListener listener) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }

        if (container == null) {
            throw new IllegalArgumentException("Illegal Argument : container is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }

        mContext = context;
        mContainer = container;
        mSplashAdListener = listener;
    }

    @Override
    public void loadAndShow(String upId) throws Exception {
        // These two checks throw to the caller before any state changes or anything is posted.
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }
        // recycle if load more than once
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        // Both flags are reset so a timeout or click left over from an earlier load cannot block
        // this one.
        mIsTimeout = false;
        mIsClicked = false;
        mContainer.setVisibility(View.VISIBLE);

        mContainer.setBackgroundColor(Color.WHITE);
        // The callbacks close over this instance's fields, not over local copies, so they see the
        // flags as the guards change them.
        final IMimoNativeAdListener listener = new IMimoNativeAdListener() {
            @Override
            public void onAdLoadFailed(IMimoNativeAd ad) {
                AdLog.d(TAG, "onAdLoadFailed in");
                // The request guard has already reported this load as failed.
                if (mIsTimeout) return;
                // The failure is reported as the ERROR_NO_AD name, and the container fades out
                // with no delay.
                mSplashAdListener.onAdFailed(AdError.ERROR_NO_AD.name());
                dismissSplash(0L);
            }

            @Override
            public void onAdLoadSucceeded(IMimoNativeAd ad, int size, String packageName) {
                AdLog.d(TAG, "Ad load success at upId:" + ad.getTagId());
                // An empty success is logged and dropped with no report and no dismissal. The
                // request guard then fires after its timeout and reports ERROR_TIMEOUT.
                if (size <= 0) {
                    AdLog.e(TAG, "Load success with size 0 ??");
                    return;
                }
                // After a timeout a success builds no view; the guard has already reported failure
                // and started the dismissal.
                if (!mIsTimeout) {
                    long time = System.currentTimeMillis();
                    // Builds the view of the first ad. mCurrentView is kept so dismissSplash can
                    // later detach its listener.
                    mCurrentView = ad.getView(null, 0);
                    AdLog.d(TAG, "creating view spends " + (System.currentTimeMillis() - time) + " ms. tagId is " + ad.getTagId());
                    if (mCurrentView != null) {
                        showSplash(mCurrentView);
                    } else {
                        // A null view is reported as ERROR_CREATE_VIEW instead of ERROR_NO_AD.
                        mSplashAdListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
                        dismissSplash(0L);
                    }
                }
            }

            @Override
            public void onAdImpressed(IMimoNativeAd ad) {
                mSplashAdListener.onAdPresent();
            }

            @Override
            public void onAdClicked(IMimoNativeAd ad) {
                // Only the first click is reported. The fade-out then starts after 100 ms, so with
                // the quarter-second fade the container is hidden about 350 ms after the click.
                if (mIsClicked) return;
                mIsClicked = true;
                mSplashAdListener.onAdClick();
                dismissSplash(100L);
            }

            @Override
            public void onAdClosed(IMimoNativeAd ad) {
                // A close reports dismissal and fades out at once. It does not check mIsTimeout or
                // mIsClicked.
                mSplashAdListener.onAdDismissed();
                dismissSplash(0L);
            }

            @Override
            public void onOtherEvent(int eventType) {

            }

            @Override
            public void onStimulateSuccess(IMimoNativeAd ad) {

            }
        };

        // mMimoNativeAd is assigned only when this runnable runs on the main handler, so it stays
        // null from the reset above until then.
        MainHandler.get().post(new SafeRunnable("", "") {
            @Override
            protected void execute() throws Exception {
                AdLog.d(TAG, "SplashAd execute in");
                mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", listener);
                mMimoNativeAd.load(buildRequest(upId, 1));

            }
        });

        // The request timer starts when loadAndShow posts it, not when the load itself begins.
        postRequestTimeGuard();
    }

    @Override
    public void load(String upId, int adCount) throws Exception {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public void show(int index) throws Exception {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public View updateAdView(View convertNativeView, int index) throws Exception {
        throw new UnsupportedOperationException("Don't support updateAdView() operation");
    }

    @Override
    public void load(String upId) throws Exception {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public void show() throws Exception {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public boolean isReady() throws Exception {
        throw new UnsupportedOperationException("Don't support isReady() operation");
    }

    @Override
    public void recycle() throws Exception {
        // Removes the ad and the guards and hides the container. mContainer is then null.
        AdLog.d(TAG, "recycle in");
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        removeSplashTimeGuard();
        removeRequestTimeGuard();
    }

    /**
     * Fires when no view is shown in time. The failure is reported before mIsTimeout is set, and
     * the flag then blocks any later success from showing a view and any later failure report.
     */
    private Runnable mRequestTimeoutGuard = new SafeRunnable(TAG, "Request time guard exception:") {
        @Override
        protected void execute() throws Exception {
            mSplashAdListener.onAdFailed(AdError.ERROR_TIMEOUT.name());
            mIsTimeout = true;
            dismissSplash(0);
        }
    };

    private void removeRequestTimeGuard() {
        MainHandler.get().removeCallbacks(mRequestTimeoutGuard);
    }

    /**
     * Posting the same Runnable instance each time lets removeRequestTimeGuard cancel it by
     * identity.
     */
    private void postRequestTimeGuard() {
        MainHandler.get().postDelayed(mRequestTimeoutGuard, DEFAULT_SPLASH_REQUEST_TIME_OUT);
    }

    /**
     * Caps how long a shown ad stays up. When it fires it reports dismissal, then fades out.
     */
    private Runnable mSplashTimeGuard = new SafeRunnable(TAG, "Splash time guard exception:") {
        @Override
        protected void execute() throws Exception {
            mSplashAdListener.onAdDismissed();
            dismissSplash(0);
        }
    };

    private void removeSplashTimeGuard() {
        MainHandler.get().removeCallbacks(mSplashTimeGuard);
    }

    private void postSplashTimeGuard() {
        MainHandler.get().postDelayed(mSplashTimeGuard, DEFAULT_SPLASH_DISMISS_TIME_OUT);
    }

    /**
     * The request guard is removed first so a timeout cannot fire over an ad that is already on
     * screen. The display timer starts before the view is attached.
     */
    private void showSplash(View adView) {
        // Transform from load to display
        removeRequestTimeGuard();
        postSplashTimeGuard();
        final ViewGroup.LayoutParams lpMatch = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Earlier children are cleared so the ad view is the only child, sized to match its
        // parent.
        mContainer.removeAllViews();
        mContainer.addView(adView, lpMatch);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
        alphaAnimation.setDuration(DEFAULT_SPLASH_TRANSFORM_TIME);
        adView.startAnimation(alphaAnimation);
    }

    /**
     * The guards are cancelled at once, even when the fade is delayed, so neither can report a
     * second outcome during the delay.
     */
    private void dismissSplash(long delay) {
        removeRequestTimeGuard();
        removeSplashTimeGuard();
        // mCurrentView is cast to AdViewContainer so its listener is detached before the fade
        // begins.
        if (mCurrentView != null) {
            ((AdViewContainer) mCurrentView).removeListener();
        }
        // After the delay the whole container fades from opaque to clear. Only when the animation
        // ends is it emptied and set to GONE.
        MainHandler.get().postDelayed(new SafeRunnable(TAG, "dismissSplash exception:") {
            @Override
            protected void execute() throws Exception {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
                alphaAnimation.setDuration(DEFAULT_SPLASH_TRANSFORM_TIME);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mContainer.removeAllViews();
                        mContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mContainer.startAnimation(alphaAnimation);
            }
        }, delay);
    }

    /**
     * Fills only upId and adCount; loadAndShow asks for a single ad.
     */
    private AdRequest buildRequest(String upId, int adNum) {
        AdRequest request = new AdRequest();
        request.upId = upId;
        request.adCount = adNum;
        return request;
    }
}
