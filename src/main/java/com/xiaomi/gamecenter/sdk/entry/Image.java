package com.xiaomi.gamecenter.sdk.entry;

/**
 * An image on the network.
 */
public class Image {
    private final String mImagePath;

    public Image(String imagePath) {
        mImagePath = imagePath;
    }

    /**
     * The image's URL.
     */
    public String getImagePath() {
        return mImagePath;
    }
}
