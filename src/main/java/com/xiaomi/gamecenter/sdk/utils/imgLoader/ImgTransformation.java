package com.xiaomi.gamecenter.sdk.utils.imgLoader;

import android.graphics.Bitmap;

/**
 * Applied to each loaded image before it is shown; the bitmap may be null.
 */
public interface ImgTransformation {
    Bitmap transformation(Bitmap bitmap, int width, int height);
}
