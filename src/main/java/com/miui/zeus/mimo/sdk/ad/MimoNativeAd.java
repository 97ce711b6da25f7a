/*
 * Loads native ads through a plugin proxy and wraps the views it produces. load checks that the
 * plugin is ready, then on a background executor builds the media manager and proxy, initializes
 * the proxy with a wrapper around the caller's listener and sends the request. getView and
 * getViewAsync work only after that proxy load call has returned, and each view is wrapped in an
 * AdViewContainer that destroy later releases. A second load on the same object is ignored, so a
 * new request needs a new instance.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.b.AdLog;
import com.miui.zeus.mimo.sdk.api.IAdViewGenerateListener;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.c.AdViewContainer;
import com.miui.zeus.mimo.sdk.listener.MimoNativeAdListenerWrapper;
import com.miui.zeus.utils.ThreadUtils;
import com.miui.zeus.utils.d.SafeRunnable;
import com.xiaomi.ad.api.IMediaManagerProxy;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;

import java.util.ArrayList;
import java.util.List;

final class MimoNativeAd implements IMimoNativeAd {
    private static final String TAG = "MimoNativeAd";

    private IPluginMimoNativeAd mPluginMimoNativeAdProxy;
    private IMediaManagerProxy mMediaManager;

    private IMimoNativeAdListener mAdListener;
    /**
     * Set once by the first load that finds the plugin ready and never reset.
     */
    private boolean mStartLoading;
    /**
     * Set only after the proxy accepted init and load without throwing; getView requires it.
     */
    private boolean mLoadedPluginSucceeded;

    private String mTagId;
    private String mConfigKey;

    private List<AdViewContainer> mContainers = new ArrayList<AdViewContainer>();
    /**
     * Belongs to the most recent view built by getView; each call replaces it.
     */
    private VideoController mVideoController;

    MimoNativeAd(String tagId, String configKey, IMimoNativeAdListener listener)
            throws Exception {
        if (TextUtils.isEmpty(tagId)) {
            throw new IllegalArgumentException("TagId can't be null!");
        }

        if (TextUtils.isEmpty(configKey)) {
            throw new IllegalArgumentException("ConfigKey can't be null!");
        }

        if (listener == null) {
            throw new IllegalArgumentException("ChameleonNativeAdListener can't be null!");
        }

        mTagId = tagId;
        mConfigKey = configKey;
        mAdListener = listener;
    }

    private IPluginMimoNativeAd createPluginChameleonNativeAdProxyBlocked() {
        return PluginHelper.getInstance().createPluginMimoNativeAdProxyBlocked();
    }

    /**
     * If the plugin is not ready, the listener hears onAdLoadFailed at once.
     * Synchronized so the check and set of mStartLoading happen as one step.
     */
    @Override
    public synchronized void load(final AdRequest request) {
        try {
            // This early failure leaves mStartLoading false, so load may be called again once the
            // plugin is ready.
            if (!PluginHelper.getInstance().isLoadSucceeded()) {
                AdLog.d(TAG, "Plugin hasn't been ready, please wait");
                mAdListener.onAdLoadFailed(this);
                return;
            }

            if (!mStartLoading) {
                mStartLoading = true;
                AdLog.d(TAG, "MimoNativeAd load in");
                ThreadUtils.EXECUTOR.execute(new SafeRunnable(TAG, "Load exception") {
                    @Override
                    protected void execute() throws Exception {
                        try {
                            AdLog.d(TAG, "execute in");
                            mMediaManager = PluginHelper.getInstance().createMediaManager();

                            // The blocking proxy creation runs here on the executor, off the
                            // caller's thread.
                            mPluginMimoNativeAdProxy = createPluginChameleonNativeAdProxyBlocked();
                            AdLog.d(TAG, "proxy build");
                            if (mPluginMimoNativeAdProxy == null) {
                                AdLog.e(TAG, "Load plugin failed!");
                                mAdListener.onAdLoadFailed(MimoNativeAd.this);
                            } else {
                                AdLog.d(TAG, "Load");
                                mPluginMimoNativeAdProxy.init(mTagId, mConfigKey, new MimoNativeAdListenerWrapper(mAdListener, MimoNativeAd.this));
                                AdLog.d(TAG, "init");
                                // The request goes to the plugin in its string form.
                                mPluginMimoNativeAdProxy.load(request.toString());

                                mLoadedPluginSucceeded = true;
                            }
                        } catch (Exception ex) {
                            // Any setup failure becomes onAdLoadFailed, sent from the executor
                            // thread.
                            AdLog.e(TAG, "Load exception", ex);
                            mAdListener.onAdLoadFailed(MimoNativeAd.this);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Exceptions outside the background task, including one thrown by the listener's
            // onAdLoadFailed, are only logged.
            AdLog.e(TAG, "Load ad exception", ex);
        }
    }

    @Override
    public View getView(View oldView, int index) {
        // ensureLoaded sits outside the try, so its IllegalStateException reaches the caller while
        // proxy errors only give null.
        ensureLoaded("getView");

        try {
            View view = mPluginMimoNativeAdProxy.getView(oldView, index, null);
            if (view == null) {
                AdLog.e(TAG, "Can not create view");
                return null;
            }
            AdViewContainer container = new AdViewContainer(mTagId, mConfigKey, view, mAdListener, MimoNativeAd.this);
            // Every container is kept so that destroy can call releaseAdView() on each one.
            mContainers.add(container);
            mVideoController = new VideoController(mTagId, mMediaManager);
            return container;
        } catch (Exception ex) {
            AdLog.e(TAG, "Get view exception", ex);
        }

        return null;
    }

    @Override
    public void getViewAsync(final View oldView, final int index, final IAdViewGenerateListener adViewGenerateListener) {
        if (adViewGenerateListener == null) {
            throw new IllegalArgumentException("AdViewGenerateListener can't be null!");
        }

        ensureLoaded("getViewAsync");

        // getView runs on the executor and its result, which may be null, reaches the listener on
        // the main thread.
        ThreadUtils.EXECUTOR.execute(new SafeRunnable(TAG, "Generate ad view async exception") {
            @Override
            protected void execute() throws Exception {
                final View view = getView(oldView, index);
                ensureRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adViewGenerateListener != null) {
                            adViewGenerateListener.onViewGenerated(MimoNativeAd.this, view);
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getTagId() {
        return mTagId;
    }

    @Override
    public void destroy() {
        try {
            // Clearing the tag id makes getTagId return null afterwards.
            mTagId = null;
            AdLog.d(TAG, "some one called destroy");
            if (mPluginMimoNativeAdProxy != null) {
                mPluginMimoNativeAdProxy.destroy();
                mPluginMimoNativeAdProxy = null;
            }
            // Every container returned by getView is released, not only the last.
            for (AdViewContainer container :
                    mContainers) {
                container.releaseAdView();
            }

            if (mVideoController != null) {
                // Only the last VideoController is released, because getView keeps just one.
                mVideoController.release();
            }
        } catch (Exception ex) {
            AdLog.e(TAG, "Destroy exception", ex);
        }
    }

    @Override
    public int getCirculationMaxTime(String tagId) {
        try {
            if (mPluginMimoNativeAdProxy != null) {
                return mPluginMimoNativeAdProxy.getCirculationMaxTime(tagId);
            }
        } catch (Exception ex) {
            AdLog.e(TAG, "getCirculationMaxTime exception:", ex);
        }

        // 0 is returned when no proxy exists yet or the proxy call throws.
        return 0;
    }

    @Override
    public long getGlobalRefreshInterval() {
        try {
            if (mPluginMimoNativeAdProxy != null) {
                return mPluginMimoNativeAdProxy.getGlobalRefreshInterval();
            }
        } catch (Exception ex) {
            AdLog.e(TAG, "getGlobalRefreshInterval exception:", ex);
        }
        // Same fallback rule, with a default of 30 * 1000 = 30000.
        return 30 * 1000;
    }


    public VideoController getVideoController() {
        return mVideoController;
    }

    /**
     * Two distinct messages: load never called, versus load called but the background proxy setup
     * not finished or failed.
     */
    private void ensureLoaded(String method) {
        if (!mStartLoading) {
            throw new IllegalStateException("Invoke load before " + method);
        }

        if (!mLoadedPluginSucceeded) {
            throw new IllegalStateException("Don't invoke " + method + " before load plugin succeeded");
        }
    }

    private void ensureRunOnMainThread(Runnable task) {
        ThreadUtils.runOnMainThread(task);
    }
}
