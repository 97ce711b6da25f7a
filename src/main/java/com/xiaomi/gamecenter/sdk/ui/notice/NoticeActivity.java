/*
 * Hosts notice dialogs in an otherwise empty activity: on creation it asks NoticeManager to show
 * notices, passing itself as both the context and the NoticeDialogActionListener that reports
 * back. The activity finishes, with no transition animation, when all notices close, on an error,
 * or on any touch that reaches it.
 */
package com.xiaomi.gamecenter.sdk.ui.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.com.evteria.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.notice.NoticeDialogActionListener;
import com.xiaomi.gamecenter.sdk.notice.NoticeManager;
import com.xiaomi.gamecenter.sdk.ui.UiUtils;

public class NoticeActivity extends Activity implements NoticeDialogActionListener {
    private static final String TAG = "MiDJSdk.NoticeActivity";

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // The activity is passed twice, as the host and as the callback target, so the close
            // and error callbacks below end this same activity.
            NoticeManager.getInstance().postToShowNotice(this, this);
            if (Logger.DEBUG) {
                UiUtils.showToast(this, "show notice from jar", Toast.LENGTH_SHORT);
            }
        }catch (Throwable e){
            e.printStackTrace();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onNoticeClose() {
    }

    @Override
    public void onAllNoticesClose() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onError() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that the dialog does not consume reaches the activity and closes it.
        finish();
        overridePendingTransition(0, 0);
        return super.onTouchEvent(event);
    }
}
