/*
 * Loads one rewarded video ad and later plays it in a separate full-screen activity. load creates
 * a fresh MimoNativeAd whose listener stores the ad's uuid, updates the loaded state inherited
 * from BaseVideoAd, tracks playback status and forwards each event to the MimoRewardVideoListener.
 * show launches the proxy activity with the position id and that uuid, so it depends on a
 * successful load having set both.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.content.Intent;

import com.miui.zeus.b.AdLog;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.miui.zeus.utils.a.AdEvent;
import com.xiaomi.ad.a.AdIntentBuilder;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.pojo.AdError;

public class RewardedVideoAd extends BaseVideoAd implements IRewardVideoAdWorker {
    private static final String TAG = "RewardedVideoAd";

    private MimoRewardVideoListener mListener;

    RewardedVideoAd(Context context, String positionId) throws Exception{
        super(context, positionId);
    }

    @Override
    public void load() throws Exception {
        if(!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new Exception("Plugin hasn't been ready, please wait");
        }

        // Unlike the interstitial worker, a load while an ad is already loaded throws rather than
        // returning quietly.
        if(mIsLoaded) {
            AdLog.d(TAG, "There is an ad loaded, skip");
            throw new Exception("There is an ad loaded, skip");
        }

        setLoading();
        // The previous native ad is destroyed before its field is overwritten.
        if(mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
        }
        // Every callback calls mListener without a null check, so setListener must be called
        // before load.
        mMimoNativeAd = new MimoNativeAd(mPositionId, "mimosdk_adfeedback", new IMimoNativeAdListener () {
            @Override
            public void onAdLoadSucceeded (IMimoNativeAd mimoNativeAd, int count, String uuid) {
                if (count <= 0) {
                    AdLog.e (TAG, "Load success with size 0");
                    return;
                }
                // The uuid kept here is what show later passes to the activity to identify this
                // ad.
                mAdUuid = uuid;
                setLoaded(true);
                mListener.onAdLoaded(count);
            }

            @Override
            public void onAdLoadFailed (IMimoNativeAd mimoNativeAd) {
                setLoaded(false);
                mListener.onAdFailed(AdError.ERROR_NO_AD.name());
            }

            @Override
            public void onAdImpressed (IMimoNativeAd mimoNativeAd) {
                mListener.onAdPresent();
            }

            @Override
            public void onStimulateSuccess (IMimoNativeAd mimoNativeAd) {
            }

            @Override
            public void onAdClicked (IMimoNativeAd mimoNativeAd) {
                mListener.onAdClick();
            }

            @Override
            public void onAdClosed (IMimoNativeAd mimoNativeAd) {
                // Closing clears the loaded state, so the next ad needs another load.
                setLoaded(false);
                mListener.onAdDismissed();
            }

            @Override
            public void onOtherEvent (int eventType) {
                AdEvent event = AdEvent.fromCode(eventType);
                // Video and picture events share the same status and callback; any other event
                // code is ignored.
                switch (event) {
                    case VIDEO_START:
                    case PIC_START:
                        // started
                        mVideoStatus = 10;
                        mListener.onVideoStart();
                        break;
                    case VIDEO_PAUSE:
                        // paused
                        mVideoStatus = 11;
                        mListener.onVideoPause();
                        break;
                    case VIDEO_FINISH:
                    case PIC_FINISH:
                        // completed
                        mVideoStatus = 12;
                        mListener.onVideoComplete();
                        break;
                    default:
                        break;
                }
            }
        });
        mMimoNativeAd.load(buildRequest(mPositionId, 1));
    }

    @Override
    public void show() throws Exception {
        // An unready ad is only logged; show returns without throwing or notifying the listener.
        if(!isReady()) {
            AdLog.e(TAG, "ad is not ready !");
            return;
        }
        // The ad is identified to the activity only by position id and uuid, not by the native ad
        // object.
        Intent intent = new AdIntentBuilder()
            .setPositionId(mPositionId)
            .setAdUuid(mAdUuid)
            .setType("rewardVideo")
            .setClassName("com.miui.zeus.mimo.sdk.activityProxy.FullScreenProxyActivity")
            .build(mContext);
        mContext.startActivity(intent);
    }

    @Override
    public void setListener(MimoRewardVideoListener listener) {
        mListener = listener;
    }
}
