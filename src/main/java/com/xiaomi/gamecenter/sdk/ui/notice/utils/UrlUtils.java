package com.xiaomi.gamecenter.sdk.ui.notice.utils;

public class UrlUtils {

    /**
     * Stored by BaseDialog for the links in a notice; nothing calls it yet.
     */
    public interface IUrlActionListener {
    }
}
