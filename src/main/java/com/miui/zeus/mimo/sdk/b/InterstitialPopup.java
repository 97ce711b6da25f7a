/*
 * A PopupWindow that reports its own show and dismiss to one OnWindowListener. onShow comes from
 * show right after showAtLocation, while onDismiss comes from the platform dismiss listener set in
 * the constructor, so it fires for cancel, an outside touch or any other dismiss.
 */
package com.miui.zeus.mimo.sdk.b;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup an interstitial ad shows in.
 */
public class InterstitialPopup extends PopupWindow {
    private OnWindowListener mWindowListener;

    /**
     * Told when the popup shows and when it is dismissed, for whatever reason.
     */
    public interface OnWindowListener {
        void onShow(InterstitialPopup popup);

        void onDismiss(InterstitialPopup popup);
    }

    public InterstitialPopup(Context context) {
        super(context);
        // PopupWindow keeps a single dismiss listener, so calling setOnDismissListener again would
        // replace this one and onDismiss would stop reaching mWindowListener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mWindowListener != null) {
                    mWindowListener.onDismiss(InterstitialPopup.this);
                }
            }
        });
    }

    /**
     * Whether a touch outside the popup dismisses it.
     */
    public void setOutsideDismiss(boolean dismiss) {
        setOutsideTouchable(dismiss);
        // Focusable follows the same flag, so with true the popup also takes key events.
        setFocusable(dismiss);
    }

    public void setContent(View content) {
        setContentView(content);
    }

    public void show(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
        // Called only after showAtLocation returns, so if it throws, onShow is not reported.
        if (mWindowListener != null) {
            mWindowListener.onShow(this);
        }
    }

    public boolean isOpen() {
        return isShowing();
    }

    public void cancel() {
        dismiss();
    }

    public void setOnWindowListener(OnWindowListener listener) {
        mWindowListener = listener;
    }
}
