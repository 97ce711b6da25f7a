package com.xiaomi.ad.common.pojo;

/**
 * Why an ad failed; the workers report the name.
 */
public enum AdError {
    ERROR_NO_AD,
    ERROR_CREATE_VIEW,
    ERROR_TIMEOUT
}
