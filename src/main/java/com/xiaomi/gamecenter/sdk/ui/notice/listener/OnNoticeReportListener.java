/*
 * Callbacks for reporting notice events: show, click, backup click, back and close, the last two
 * with checkbox state.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.listener;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;

public interface OnNoticeReportListener {

    void onClick(NoticeConfig notice);

    void onBack(NoticeConfig notice, boolean isChecked);

    void onShow(NoticeConfig notice);

    void onClose(NoticeConfig notice, boolean isChecked);

    void onBackupClick(NoticeConfig notice);
}
