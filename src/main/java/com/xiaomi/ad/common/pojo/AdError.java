package com.xiaomi.ad.common.pojo;

/**
 * Why an ad failed; the workers report the name.
 */
public enum AdError {
    ERROR_NO_AD(1),
    ERROR_CREATE_VIEW(2),
    ERROR_TIMEOUT(3);

    private final int mValue;

    AdError(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    /**
     * The error for what value() gives; null for any other number.
     */
    public static AdError valueOf(int value) {
        for (AdError error : values()) {
            if (error.mValue == value) {
                return error;
            }
        }
        return null;
    }
}
