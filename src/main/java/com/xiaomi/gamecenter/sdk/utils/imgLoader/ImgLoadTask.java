/*
 * A chainable description of one image request tied to a task number. The caller sets the target
 * view, default image, transformation and disk-cache use, then load passes an ImgLoaderRunnable to
 * the listener. The listener is held weakly; once it has been collected, the listener calls in
 * setImgView and load are skipped. The package-private methods let the loader show the result or
 * the default image, or detach the view.
 */
package com.xiaomi.gamecenter.sdk.utils.imgLoader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImgLoadTask {
    private String mUrl;
    private ImageView mImgView;
    private WeakReference<ICallMethodListener> mListener;
    /**
     * -1 means no default image, and loadDefaultImg then does nothing.
     */
    private int mDefaultImgResId = -1;
    private ImgTransformation mTransform;
    private boolean isUseDiskCache;
    private final int mTaskNum;

    public ImgLoadTask(int taskNum, String url, ICallMethodListener listener) {
        isUseDiskCache = true;
        mUrl = url;
        mListener = new WeakReference<>(listener);
        mTaskNum = taskNum;
    }

    /**
     * A null view returns null instead of this, and the listener is not told.
     */
    public ImgLoadTask setImgView(ImageView view) {
        if (view == null) {
            return null;
        }
        mImgView = view;
        if (mListener != null) {
            ICallMethodListener listener = mListener.get();
            if (listener != null) {
                listener.callSetImgView(getTaskNum());
            }
        }
        return this;
    }

    public ImgLoadTask setDefaultImg(int resId) {
        mDefaultImgResId = resId;
        return this;
    }

    public ImgLoadTask setTransformation(ImgTransformation transformation) {
        mTransform = transformation;
        return this;
    }

    public ImgLoadTask disableDiskCache() {
        isUseDiskCache = false;
        return this;
    }

    /**
     * setImgView must have been called first. The measured size is used when layout has not yet
     * given one; if either dimension is still 0, the runnable decodes at full size.
     */
    public void load() {
        if (mListener != null) {
            ICallMethodListener listener = mListener.get();
            if (listener != null) {
                int w = mImgView.getWidth();
                int h = mImgView.getHeight();
                if (w <= 0) {
                    w = mImgView.getMeasuredWidth();
                }
                if (h <= 0) {
                    h = mImgView.getMeasuredHeight();
                }
                listener.callLoad(new ImgLoaderRunnable(mUrl, w, h, getTaskNum(), mTransform, isUseDiskCache));
            }
        }
    }

    int getTaskNum() {
        return mTaskNum;
    }

    /**
     * After this, loadImg and loadDefaultImg do nothing.
     */
    void removeImgView() {
        mImgView = null;
    }

    void loadImg(Bitmap img) {
        if (mImgView == null) {
            return;
        }
        mImgView.setImageBitmap(img);
        // postInvalidate may be called from any thread, unlike the invalidate used in
        // loadDefaultImg.
        mImgView.postInvalidate();
    }

    void loadDefaultImg() {
        if (mImgView != null && mDefaultImgResId != -1) {
            // Sets the background rather than the image, so a bitmap set later by loadImg draws
            // over it.
            mImgView.setBackgroundResource(mDefaultImgResId);
            mImgView.invalidate();
        }
    }

    ImageView getImgView() {
        return mImgView;
    }
}
