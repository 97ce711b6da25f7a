package com.miui.zeus.utils.a;

/**
 * Ad event types as the plugin reports them through onOtherEvent.
 */
public enum AdEvent {
    UNKNOWN(-1),
    VIDEO_START(1),
    VIDEO_PAUSE(2),
    VIDEO_FINISH(3),
    PIC_START(4),
    PIC_FINISH(5);

    public final int code;

    AdEvent(int code) {
        this.code = code;
    }

    /**
     * Never null: an unknown code gives UNKNOWN.
     */
    public static AdEvent fromCode(int code) {
        for (AdEvent event : values()) {
            if (event.code == code) {
                return event;
            }
        }
        return UNKNOWN;
    }
}
