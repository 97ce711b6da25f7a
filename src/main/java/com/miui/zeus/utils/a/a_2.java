package com.miui.zeus.utils.a;

/**
 * Ad event types as the plugin reports them through onOtherEvent.
 */
public enum a_2 {
    UNKNOWN(-1),
    VIDEO_START(1),
    VIDEO_PAUSE(2),
    VIDEO_FINISH(3),
    PIC_START(4),
    PIC_FINISH(5);

    public final int code;

    a_2(int code) {
        this.code = code;
    }

    /**
     * Never null: an unknown code gives UNKNOWN.
     */
    public static a_2 a(int code) {
        for (a_2 event : values()) {
            if (event.code == code) {
                return event;
            }
        }
        return UNKNOWN;
    }
}
