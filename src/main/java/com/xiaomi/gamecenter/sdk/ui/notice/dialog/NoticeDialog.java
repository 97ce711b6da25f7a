/*
 * Builds one notice's view inside BaseDialog: a vertical layout of title, content, a
 * don't-show-again check box and a close button. A close click reports to two listeners held by
 * BaseDialog, noticeListener.onClose and then mListener.onClick, each with the box's current
 * state. isCheck and getNoticeConfig give BaseDialog that state and the notice.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;
import com.xiaomi.gamecenter.sdk.ui.notice.utils.TextColor;

/**
 * Shows one notice: its title and content, a "don't show again" box and a close button.
 */
public class NoticeDialog extends BaseDialog {
    private final NoticeConfig mNotice;
    private final CheckBox mCheckBox;

    public NoticeDialog(Context context, NoticeConfig notice) {
        super(context);
        mNotice = notice;
        setBackgroundColor(Color.WHITE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so the padding does not scale with screen density.
        layout.setPadding(32, 32, 32, 32);

        TextView title = new TextView(context);
        title.setText(notice.getTitle());
        title.setTextColor(TextColor.TEXT_COLOR_BLACK_100);
        // This overload of setTextSize reads the value as scaled pixels.
        title.setTextSize(18);
        layout.addView(title);

        TextView content = new TextView(context);
        content.setText(notice.getContent());
        content.setTextColor(TextColor.TEXT_COLOR_BLACK_80);
        layout.addView(content);

        // Kept as a field because isCheck reads it when the button is clicked, not when the view
        // is built.
        mCheckBox = new CheckBox(context);
        mCheckBox.setText("Don't show again");
        mCheckBox.setTextColor(TextColor.TEXT_COLOR_BLACK_80);
        layout.addView(mCheckBox);

        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener is null-checked on its own, so either one may be left unset.
                if (noticeListener != null) {
                    noticeListener.onClose(mNotice, isCheck());
                }
                if (mListener != null) {
                    mListener.onClick(mNotice, isCheck());
                }
            }
        });
        layout.addView(close);

        addView(layout);
    }

    @Override
    protected boolean isCheck() {
        return mCheckBox.isChecked();
    }

    @Override
    protected NoticeConfig getNoticeConfig() {
        return mNotice;
    }
}
