/*
 * Keeps one shared list of notices with the user they are for and shows the eligible ones as a
 * chain of modal dialogs. setNotices replaces the list, postToShowNotice filters it by
 * NoticeHelper's per-user task status into a queue, and showNext shows one dialog at a time. The
 * listener hears onNoticeClose after each dialog, onAllNoticesClose once the queue runs out, and
 * onError when a dialog fails, which ends the chain. The report callbacks only log.
 */
package com.xiaomi.gamecenter.sdk.notice;

import android.app.Activity;
import android.app.AlertDialog;

import cn.com.evteria.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.NoticeDialog;
import com.xiaomi.gamecenter.sdk.ui.notice.listener.OnDialogCloseListener;
import com.xiaomi.gamecenter.sdk.ui.notice.listener.OnNoticeReportListener;
import com.xiaomi.gamecenter.sdk.ui.notice.utils.NoticeHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the notices for the logged-in user and shows them one at a time over an activity. A notice
 * closed with "don't show again" is not shown to that user again.
 */
public class NoticeManager implements OnNoticeReportListener {
    private static final String TAG = "MiDJSdk.NoticeManager";
    private static NoticeManager sInstance;

    private String mUid;
    private List<NoticeConfig> mNotices = new ArrayList<NoticeConfig>();

    public static synchronized NoticeManager getInstance() {
        if (sInstance == null) {
            sInstance = new NoticeManager();
        }
        return sInstance;
    }

    /**
     * Hands in the notices to show and the user they are for, as a login does.
     */
    public synchronized void setNotices(String uid, List<NoticeConfig> notices) {
        mUid = uid;
        // Copies the list, so later changes to the caller's list leave it untouched; null gives an
        // empty list, and the next show then goes straight to onAllNoticesClose.
        mNotices = notices == null ? new ArrayList<NoticeConfig>() : new ArrayList<NoticeConfig>(notices);
    }

    public synchronized void postToShowNotice(Activity activity, NoticeDialogActionListener listener) {
        // NoticeHelper is set up with the application context before its instance is asked for
        // task status.
        NoticeHelper.Init(activity.getApplicationContext());
        LinkedList<NoticeConfig> queue = new LinkedList<NoticeConfig>();
        for (NoticeConfig notice : mNotices) {
            // True keeps the notice; a notice closed with the box ticked was saved as false, so it
            // drops out here for that uid.
            if (NoticeHelper.getInstance().checkTaskStatus(mUid, notice.getTaskId())) {
                queue.add(notice);
            }
        }
        // The uid is captured now, so a setNotices during the chain does not change whose status
        // the rest of the chain saves.
        showNext(activity, mUid, queue, listener);
    }

    private void showNext(final Activity activity, final String uid, final LinkedList<NoticeConfig> queue,
                          final NoticeDialogActionListener listener) {
        // poll takes and removes the head; an empty queue gives null and ends the chain.
        NoticeConfig notice = queue.poll();
        if (notice == null) {
            listener.onAllNoticesClose();
            return;
        }
        try {
            NoticeDialog view = new NoticeDialog(activity, notice);
            // Not cancelable, so back or an outside touch cannot dismiss the dialog; only the
            // close path below moves the chain on.
            final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
            view.setDialog(dialog);
            view.setOnNoticeReportListener(this);
            view.setOnCloseListener(new OnDialogCloseListener() {
                @Override
                public void onClick(NoticeConfig closed, boolean isChecked) {
                    if (isChecked) {
                        NoticeHelper.getInstance().saveTaskStatus(uid, closed.getTaskId(), false);
                    }
                    dialog.dismiss();
                    listener.onNoticeClose();
                    // The next dialog is shown only after this one is dismissed, so at most one
                    // notice is on screen at a time.
                    showNext(activity, uid, queue, listener);
                }
            });
            dialog.show();
            onShow(notice);
        } catch (Exception e) {
            Logger.error(TAG, "show notice failed", e);
            // The remaining queue is dropped, and onAllNoticesClose is not called after an error.
            listener.onError();
        }
    }

    @Override
    public void onClick(NoticeConfig notice) {
        Logger.info(TAG, "click " + notice.getTaskId());
    }

    @Override
    public void onBack(NoticeConfig notice, boolean isChecked) {
        Logger.info(TAG, "back " + notice.getTaskId() + " checked " + isChecked);
    }

    @Override
    public void onShow(NoticeConfig notice) {
        Logger.info(TAG, "show " + notice.getTaskId());
    }

    @Override
    public void onClose(NoticeConfig notice, boolean isChecked) {
        Logger.info(TAG, "close " + notice.getTaskId() + " checked " + isChecked);
    }

    @Override
    public void onBackupClick(NoticeConfig notice) {
        Logger.info(TAG, "backup click " + notice.getTaskId());
    }
}
