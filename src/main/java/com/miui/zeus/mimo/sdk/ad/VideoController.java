/*
 * Plays, pauses or releases the media for one tag id through an IMediaManagerProxy. Each call
 * catches and logs any exception, so no failure reaches the caller.
 */
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.b.AdLog;
import com.xiaomi.ad.api.IMediaManagerProxy;

public class VideoController {
    private static final String TAG = "VideoController";
    private String mTagId;
    private IMediaManagerProxy mMediaManager;


    /**
     * Neither argument is checked. With a null manager each call throws NullPointerException
     * inside its try, and it is only logged.
     */
    public VideoController(String upId,IMediaManagerProxy manager) {
        this.mTagId = upId;
        this.mMediaManager=manager;
    }

    public void start() {
        try {
            mMediaManager.play(mTagId);
        } catch (Exception ex) {
            AdLog.w(TAG,"start play exception",ex);
        }
    }

    public void pause() {
        try {
            mMediaManager.pause(mTagId);
        } catch (Exception ex) {
            AdLog.w(TAG,"pause play exception",ex);
        }
    }

    public void release() {
        try {
            mMediaManager.release(mTagId);
        } catch (Exception ex) {
            AdLog.w(TAG,"release exception",ex);
        }
    }



}
