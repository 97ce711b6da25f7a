/*
 * Base view for notice dialogs that routes the back key to two optional listeners. A subclass
 * supplies the current NoticeConfig and the checkbox state, and setDialog installs a key listener
 * on the AlertDialog that shows this view. A back-key release first reports onBack to the report
 * listener, then passes the notice and check state to the close listener and calls close().
 */
package com.xiaomi.gamecenter.sdk.ui.notice.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;
import com.xiaomi.gamecenter.sdk.ui.notice.listener.OnDialogCloseListener;
import com.xiaomi.gamecenter.sdk.ui.notice.listener.OnNoticeReportListener;
import com.xiaomi.gamecenter.sdk.ui.notice.utils.UrlUtils;

public abstract class BaseDialog extends RelativeLayout {
    /**
     * Stays null until setDialog is called; without it the back key is not intercepted.
     */
    protected AlertDialog mDialog;
    protected OnDialogCloseListener mListener;

    public void setUrlActionListener(UrlUtils.IUrlActionListener listener) {
        mUrlActionListener = listener;
    }

    protected UrlUtils.IUrlActionListener mUrlActionListener;

    public void setOnNoticeReportListener(OnNoticeReportListener listener) {
        noticeListener = listener;
    }

    protected OnNoticeReportListener noticeListener;

    public void setOnCloseListener(OnDialogCloseListener listener) {
        mListener = listener;
    }

    /**
     * Read when the back key fires and forwarded as the isChecked argument to both listeners.
     */
    protected abstract boolean isCheck();

    protected abstract NoticeConfig getNoticeConfig();

    /**
     * No-op hook for subclasses; it runs only after a back press when a close listener is set.
     */
    protected void close() {

    }

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(AlertDialog dialog) {
        mDialog = dialog;

        if (mDialog != null) {
            // 拦截返回键
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Matching only the release with no repeat fires once per press; the
                    // press-down event returns false and passes through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                            && event.getRepeatCount() == 0) {
                        NoticeConfig notice = getNoticeConfig();
                        if (noticeListener != null) {
                            noticeListener.onBack(notice, isCheck());
                        }
                        if (mListener != null) {
                            mListener.onClick(notice, isCheck());
                            close();
                        }
                        // The release is consumed even when neither listener is set, so the back
                        // key then does nothing.
                        return true;
                    }
                    return false;
                }

            });

        }
    }
}
