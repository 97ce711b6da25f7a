/*
 * STAND-IN for the ad service's loadable plugin (its native-ad proxy and media manager). The real
 * service fetches and renders ads from its servers; this one makes plain local ads so that the ad
 * package can run. PluginHelper finds it by name.
 */
package com.xiaomi.ad.plugin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.utils.a.AdEvent;
import com.xiaomi.ad.api.IMediaManagerProxy;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.api.IPluginMimoNativeAdListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MimoAdPlugin implements IPluginMimoNativeAd, IMediaManagerProxy {
    private static final List<MimoAdPlugin> sLoaded = new ArrayList<>();
    private static final Map<String, MimoAdPlugin> sByUuid = new HashMap<>();

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mTagId;
    private IPluginMimoNativeAdListener mListener;
    private int mCount;
    private String mVideoState = "";
    private final List<TextView> mViews = new ArrayList<>();

    public MimoAdPlugin(Context context) {
        mContext = context;
    }

    @Override
    public void init(String tagId, String configKey, IPluginMimoNativeAdListener listener) {
        mTagId = tagId;
        mListener = listener;
    }

    /**
     * Answers on the main thread, after this call has returned: adCount ads under a fresh uuid, or a
     * failure for an empty upId or a count under 1.
     */
    @Override
    public void load(String request) throws Exception {
        JSONObject json = new JSONObject(request);
        final String upId = json.optString("upId");
        final int count = json.optInt("adCount");
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (upId.isEmpty() || count < 1) {
                    mListener.onAdLoadFailed();
                    return;
                }
                String uuid = UUID.randomUUID().toString();
                synchronized (sLoaded) {
                    mCount = count;
                    sLoaded.add(MimoAdPlugin.this);
                    sByUuid.put(uuid, MimoAdPlugin.this);
                }
                mListener.onAdLoadSucceeded(count, uuid);
            }
        });
    }

    /**
     * A plain view naming the tag id and index; null past the loaded count.
     */
    @Override
    public View getView(View oldView, int index, ViewGroup parent) {
        if (index < 0 || index >= mCount) {
            return null;
        }
        TextView view = new TextView(mContext) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                mListener.onAdImpressed();
            }
        };
        view.setTag(index);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.YELLOW);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked();
                mListener.onStimulateSuccess();
            }
        });
        synchronized (sLoaded) {
            mViews.add(view);
        }
        showState(view);
        return view;
    }

    @Override
    public void destroy() {
        synchronized (sLoaded) {
            sLoaded.remove(this);
            sByUuid.values().remove(this);
        }
    }

    @Override
    public int getCirculationMaxTime(String tagId) {
        return 0;
    }

    @Override
    public long getGlobalRefreshInterval() {
        return 30 * 1000;
    }

    @Override
    public void play(String tagId) {
        setVideoState(tagId, "playing", AdEvent.VIDEO_START);
    }

    @Override
    public void pause(String tagId) {
        setVideoState(tagId, "paused", AdEvent.VIDEO_PAUSE);
    }

    @Override
    public void release(String tagId) {
        setVideoState(tagId, "released", null);
    }

    /**
     * The loaded ad under that uuid, or null; the player reports to its listener.
     */
    public static MimoAdPlugin forUuid(String uuid) {
        synchronized (sLoaded) {
            return sByUuid.get(uuid);
        }
    }

    public void report(AdEvent event) {
        mListener.onOtherEvent(event.code);
    }

    public void reportClosed() {
        mListener.onAdClosed();
    }

    private void setVideoState(String tagId, String state, AdEvent event) {
        List<MimoAdPlugin> ads = new ArrayList<>();
        synchronized (sLoaded) {
            for (MimoAdPlugin ad : sLoaded) {
                if (ad.mTagId.equals(tagId)) {
                    ads.add(ad);
                }
            }
        }
        for (MimoAdPlugin ad : ads) {
            ad.mVideoState = state;
            for (TextView view : ad.mViews) {
                ad.showState(view);
            }
            if (event != null) {
                ad.report(event);
            }
        }
    }

    private void showState(final TextView view) {
        final String text = "Ad " + mTagId + " #" + view.getTag() + (mVideoState.isEmpty() ? "" : " " + mVideoState);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.setText(text);
        } else {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    view.setText(text);
                }
            });
        }
    }
}
