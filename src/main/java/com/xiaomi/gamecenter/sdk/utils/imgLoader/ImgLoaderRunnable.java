/*
 * Produces one bitmap for a task and reports it to a Handler as MSG_LOADSUCCESS or MSG_LOADFAILED,
 * with the task number in arg1. The URL's MD5 hash is the cache key. Unless network-only mode is
 * set, the shared ImgCacheManager is checked first, and on a miss the image is downloaded over
 * HTTP GET and stored back. When both view dimensions are known, downloads are downsampled by
 * powers of two. The optional transformation runs after loading, on cached and downloaded bitmaps
 * alike, and its result is not cached.
 */
package com.xiaomi.gamecenter.sdk.utils.imgLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.evteria.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ImgLoaderRunnable implements Runnable {
    private final int mTaskNum;
    private String mImgUrl = "";
    private Handler mHandler;
    private int mResId = -1;
    /**
     * When true, the cache is neither read nor written.
     */
    private boolean mOnlyUseNetLoad = false;
    private boolean mIsUseDiskCache = true;
    /**
     * A 0 in either dimension means a full-size decode, after which loadFromNet overwrites both
     * fields with the decoded size.
     */
    private int mImgViewWidth;
    private int mImgViewHeight;
    private ImgTransformation mTransform;

    ImgLoaderRunnable(String imgUrl, int imgViewWidth, int imgViewHeight, int taskNum) {
        this(imgUrl, imgViewWidth, imgViewHeight, taskNum, null);
    }

    ImgLoaderRunnable(String imgUrl, int imgViewWidth, int imgViewHeight, int taskNum, ImgTransformation transform) {
        this(imgUrl, imgViewWidth, imgViewHeight, taskNum, transform, true);
    }

    ImgLoaderRunnable(String imgUrl, int imgViewWidth, int imgViewHeight, int taskNum, ImgTransformation transform, boolean isUseDiskCache) {
        mImgUrl = imgUrl;
        mImgViewWidth = imgViewWidth;
        mImgViewHeight = imgViewHeight;
        mTaskNum = taskNum;
        mTransform = transform;
        mIsUseDiskCache = isUseDiskCache;
    }

    void setHandler(Handler handler) {
        mHandler = handler;
    }

    void onlyUseNetLoad() {
        mOnlyUseNetLoad = true;
    }

    @Override
    public void run() {
        // setHandler must be called before run, or nothing happens.
        if (mHandler == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // The cache receives this hash as its url and Base64-encodes it into the file name. An
        // empty URL gives null, which the cache treats as absent and refuses to store.
        String key = getUrlHashKey(mImgUrl);
        Bitmap res = null;
        if (mOnlyUseNetLoad) {
            res = loadFromNet(mImgUrl);
        } else {
            if (ImgCacheManager.getInstance().hasImgInCache(key) == ImgCacheManager.HAS_CACHE) {
                res = ImgCacheManager.getInstance().loadFromCache(key);
            }
            if (res == null) {
                res = loadFromNet(mImgUrl);
                // This runs even when the download failed; updateCache ignores a null bitmap.
                ImgCacheManager.getInstance().updateCache(key, res, mIsUseDiskCache);
            }
        }
        if (null != mTransform) {
            // The transformation runs before the null check, so it must accept a null bitmap.
            res = mTransform.transformation(res, mImgViewWidth, mImgViewHeight);
        }
        if (res != null) {
            sendSuccessMsg(res);
            long timeUse = System.currentTimeMillis() - startTime;
            Logger.debug("MiGameImgLoader", "Load time:" + timeUse);
        } else {
            sendFailMsg();
            Logger.error("MiGameImgLoader", "Load Failed");
        }
    }

    private Bitmap loadFromNet(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("MiGameImgLoader", "Request url is null!!!");
            return null;
        }
        InputStream is = null;
        try {
            Logger.debug("MiGameImgLoader", "ImgUrl:" + url);
            URL resUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) resUrl.openConnection();
            conn.setRequestMethod("GET");
            // Any error, including the IOException getInputStream throws for HTTP error responses,
            // is caught below and yields null.
            conn.setUseCaches(false);
            is = conn.getInputStream();
            if (is == null) {
                return null;
            }
            if (mOnlyUseNetLoad) {
                Logger.debug("MiGameImgLoader", "Load from network only");
            } else {
                Logger.debug("MiGameImgLoader", "Load from network");
            }
            if (mImgViewWidth == 0 || mImgViewHeight == 0) {
                // If decoding returns null, getHeight throws and the catch below returns null.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                mImgViewHeight = bitmap.getHeight();
                mImgViewWidth = bitmap.getWidth();
                return bitmap;
            } else {
                // The whole body is read into memory because compressImg decodes the bytes twice.
                byte[] inputStreamToByteArray = IOUtils.inputStream2ByteArray(is);
                return compressImg(inputStreamToByteArray, mImgViewWidth, mImgViewHeight);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取图片地址url的md5码
     */
    private String getUrlHashKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String cacheKey;
        try {
            // Each digest byte becomes two lowercase hex digits, so 0x0A gives "0a" and the key
            // has 32 characters. If MD5 is unavailable, the decimal String.hashCode is used
            // instead.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            StringBuffer sb = new StringBuffer();
            byte bytes[] = digest.digest();
            for (int i = 0; i < bytes.length; i++) {
                String str = Integer.toHexString(0xFF & bytes[i]);
                if (str.length() == 1) {
                    sb.append('0');
                }
                sb.append(str);
            }
            cacheKey = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }

    /**
     * 图片预加载压缩
     */
    private Bitmap compressImg(byte[] data, int resWidth, int resHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 只解析图片尺寸,用于计算压缩比
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // With the image's own size as the target, calculateCompressImgSize returns 1, meaning no
        // downsampling.
        if (resWidth != 0 && resHeight != 0) {
            options.inSampleSize = calculateCompressImgSize(options, resWidth, resHeight);
        } else {
            options.inSampleSize = calculateCompressImgSize(options, width, height);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 计算压缩比
     */
    private int calculateCompressImgSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Doubles while half of each dimension divided by the sample still reaches the request.
        // For a 2000x1000 image and a 300x200 request: size1=500 and size2=1000; sample 1 passes,
        // sample 2 passes (250>=200, 500>=300), sample 4 fails (125<200). The result is 4, which
        // decodes to about 500x250, still at least the requested size.
        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > reqWidth || height > reqHeight) {
            int size1 = height / 2;
            int size2 = width / 2;
            while (size1 / inSampleSize >= reqHeight && size2 / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private void sendSuccessMsg(Bitmap bitmap) {
        // The task number goes in arg1 so the receiver can tell which task the bitmap belongs to.
        Message message = new Message();
        message.what = ImageLoader.MSG_LOADSUCCESS;
        message.arg1 = mTaskNum;
        message.obj = bitmap;
        mHandler.sendMessage(message);
    }

    private void sendFailMsg() {
        Message message = new Message();
        message.what = ImageLoader.MSG_LOADFAILED;
        message.arg1 = mTaskNum;
        mHandler.sendMessage(message);
    }
}
