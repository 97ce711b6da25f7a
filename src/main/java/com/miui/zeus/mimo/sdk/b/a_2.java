package com.miui.zeus.mimo.sdk.b;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup an interstitial ad shows in.
 */
public class a_2 extends PopupWindow {
    private a_3 mWindowListener;

    /**
     * Told when the popup shows and when it is dismissed, for whatever reason.
     */
    public interface a_3 {
        void onShow(a_2 popup);

        void onDismiss(a_2 popup);
    }

    public a_2(Context context) {
        super(context);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mWindowListener != null) {
                    mWindowListener.onDismiss(a_2.this);
                }
            }
        });
    }

    /**
     * Whether a touch outside the popup dismisses it.
     */
    public void setOutsideDismiss(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
    }

    public void a(View content) {
        setContentView(content);
    }

    public void a(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
        if (mWindowListener != null) {
            mWindowListener.onShow(this);
        }
    }

    public boolean a() {
        return isShowing();
    }

    public void cancel() {
        dismiss();
    }

    public void setOnWindowListener(a_3 listener) {
        mWindowListener = listener;
    }
}
