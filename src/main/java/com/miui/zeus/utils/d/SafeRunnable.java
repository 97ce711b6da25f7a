package com.miui.zeus.utils.d;

import com.miui.zeus.b.AdLog;

/**
 * A task that logs, rather than throws, whatever its work throws.
 */
public abstract class SafeRunnable implements Runnable {
    private final String mTag;
    private final String mMessage;

    public SafeRunnable(String tag, String message) {
        mTag = tag;
        mMessage = message;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception ex) {
            AdLog.e(mTag, mMessage, ex);
        }
    }

    protected abstract void execute() throws Exception;
}
