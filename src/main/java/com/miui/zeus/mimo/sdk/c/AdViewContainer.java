/*
 * A FrameLayout that holds one ad view at full size and tags itself with the tag id. A "Close"
 * text sits in the top end corner over the ad, and a click on it reports onAdClosed with the ad
 * given at construction. removeListener stops that report, and releaseAdView detaches the ad view
 * while the close control stays.
 */
package com.miui.zeus.mimo.sdk.c;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;

/**
 * Holds one plugin ad view and the ad's close control. The close control carries the config key as
 * its tag, and its click reports onAdClosed.
 */
public class AdViewContainer extends FrameLayout {
    private View mAdView;
    private IMimoNativeAdListener mListener;
    private final IMimoNativeAd mAd;

    public AdViewContainer(String tagId, String configKey, View view, IMimoNativeAdListener listener, IMimoNativeAd ad) {
        // The context comes from the ad view, so a null view throws here.
        super(view.getContext());
        mAdView = view;
        mListener = listener;
        mAd = ad;
        setTag(tagId);
        // The ad view is added before the close control, so the close control draws on top of it.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(getContext());
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(16, 8, 16, 8);
        // Carries the config key, so code that holds only this view can read it back with getTag.
        close.setTag(configKey);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removeListener this is null and a click does nothing.
                if (mListener != null) {
                    mListener.onAdClosed(mAd);
                }
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /**
     * Lets go of the plugin view.
     */
    public void releaseAdView() {
        // A second call finds null and does nothing.
        if (mAdView != null) {
            removeView(mAdView);
            mAdView = null;
        }
    }

    /**
     * Stops passing events on.
     */
    public void removeListener() {
        mListener = null;
    }
}
