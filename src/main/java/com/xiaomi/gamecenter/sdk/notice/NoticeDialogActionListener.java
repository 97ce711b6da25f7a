package com.xiaomi.gamecenter.sdk.notice;

/**
 * Told by NoticeManager as the notice dialogs close.
 */
public interface NoticeDialogActionListener {
    void onNoticeClose();

    void onAllNoticesClose();

    void onError();
}
