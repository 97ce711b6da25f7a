package com.xiaomi.gamecenter.sdk.utils.imgLoader;

/**
 * 实现该接口的可供ImageLoader调起一些方法.
 */
interface ICallMethodListener {

    /**
     * 将ImageView设置入队
     * @param taskCode Task标识
     */
    void callSetImgView(int taskCode);

    /**
     * 加载图片.
     * @param runnable Runnable
     */
    void callLoad(ImgLoaderRunnable runnable);
}
