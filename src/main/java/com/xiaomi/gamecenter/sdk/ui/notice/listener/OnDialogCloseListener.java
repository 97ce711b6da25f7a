/*
 * Callback for closing a notice dialog, with its checkbox state.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.listener;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;

public interface OnDialogCloseListener {
    void onClick(NoticeConfig notice, boolean isChecked);
}
