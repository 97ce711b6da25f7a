/*
 * Hands out numbered ImgLoadTask objects, keeps track of which task owns each ImageView, and sends
 * ImgLoaderRunnable work to a thread pool. The first call to from() runs init, which builds the
 * maps and a Handler and then posts the cache manager's setup. The setup result comes back as a
 * message that marks the cache as ready and submits any runnables that callLoad queued in the
 * meantime. Load results come back as messages with the task number in arg1; the handler shows the
 * bitmap or the default image, then drops the task and its ImageView mapping.
 */
package com.xiaomi.gamecenter.sdk.utils.imgLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.com.evteria.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.entry.Image;
import com.xiaomi.gamecenter.sdk.utils.HyBaseUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单例图片加载器.
 */
public class ImageLoader implements ICallMethodListener {
    /**
     * Values of msg.what. The two INIT codes report the cache manager's setup, and the LOAD codes
     * report the result of a single task.
     */
    static final String TAG = "MiGameImgLoader";
    static final int MSG_INITSUCCESS = 0;
    static final int MSG_LOADSUCCESS = 1;
    static final int MSG_LOADFAILED = 2;
    static final int MSG_INITFAILED = -1;

    private volatile static ImageLoader mInstance = null;
    private volatile boolean isInit = false;
    /**
     * Supplies task numbers: from() reads the current value as the new task's key and then
     * increments it, so tasks are numbered 0, 1, 2 and so on.
     */
    private AtomicInteger mCountNum;
    private ExecutorService mThreadPool;
    private ConcurrentHashMap<Integer, ImgLoadTask> mTaskMap;
    /**
     * Reverse index from an ImageView to the number of the task that currently owns it.
     */
    private ConcurrentHashMap<ImageView, Integer> mTaskImgViewMap;
    private Handler mHandler;
    private String mUrl;
    /**
     * When false, callLoad queues runnables instead of submitting them; if setup has finished
     * without success, runnables are limited to network loading.
     */
    private volatile boolean isCacheInitFinished = false;
    private boolean isCacheInitSuccess = false;
    private LinkedList<ImgLoaderRunnable> mRunnableQueue;
    /**
     * -1 means no default image has been set; the value is copied into each new task.
     */
    private int mDefaultImgResId = -1;

    private ImageLoader() {}

    /**
     * 单例模式暴露接口.
     * @return ImageLoader单例ImageLoader
     */
    public static ImageLoader getInstance() {
        // Double-checked locking; mInstance is volatile, so other threads see a fully built
        // instance.
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader();
                }
            }
        }
        return mInstance;
    }

    private void init(final Context context) {
        isInit = true;
        // The task map and counter are created only once, so task numbering continues even if init
        // runs again.
        if (mTaskMap == null) {
            mCountNum = new AtomicInteger();
            mTaskMap = new ConcurrentHashMap<>();
            mCountNum.getAndSet(0);
        }
        mThreadPool = HyBaseUtils.getThreadPool();
        mTaskImgViewMap = new ConcurrentHashMap<>();
        // A Handler built without a Looper binds to the calling thread's Looper, so the first
        // from() call needs a Looper thread, and handleMessage runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int taskCode = msg.arg1;
                // Messages whose task number is no longer in the map are ignored, and so are setup
                // messages.
                if (mTaskMap.containsKey(taskCode)) {
                    switch (msg.what) {
                        case MSG_INITFAILED:
                            break;
                        case MSG_INITSUCCESS:
                            isCacheInitSuccess = true;
                            break;
                        case MSG_LOADSUCCESS:
                            // A success message that does not carry a Bitmap falls back to the
                            // default image.
                            if (msg.obj instanceof Bitmap) {
                                mTaskMap.get(taskCode).loadImg((Bitmap) msg.obj);
                            } else {
                                mTaskMap.get(taskCode).loadDefaultImg();
                            }
                            break;
                        case MSG_LOADFAILED:
                            mTaskMap.get(taskCode).loadDefaultImg();
                            break;
                        default:
                            mTaskMap.get(taskCode).loadDefaultImg();
                    }
                    if (msg.what == MSG_INITFAILED || msg.what == MSG_INITSUCCESS) {
                        isCacheInitFinished = true;
                        // 缓存初始化结束后提交排队等待的加载任务
                        if (mRunnableQueue != null) {
                            if (mThreadPool == null) {
                                mThreadPool = HyBaseUtils.getThreadPool();
                            }
                            for (ImgLoaderRunnable runnable : mRunnableQueue) {
                                if (!isCacheInitSuccess) {
                                    runnable.onlyUseNetLoad();
                                }
                                mThreadPool.submit(runnable);
                            }
                            // This return skips the cleanup below, so the task that carried the
                            // setup message stays in the map.
                            return;
                        }
                    }
                    // Unmap the ImageView before removing the task, because the view is looked up
                    // through the task.
                    if (mTaskMap.get(taskCode).getImgView() != null) {
                        mTaskImgViewMap.remove(mTaskMap.get(taskCode).getImgView());
                    }
                    mTaskMap.remove(taskCode);
                }
            }
        };
        // Posting the setup delays it until the Looper processes the message, so from() returns
        // its task before the cache starts.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ImgCacheManager.getInstance().init(context.getApplicationContext(), mHandler);
            }
        });
    }

    public ImageLoader setDefaultImg(int defaultImgResId) {
        mDefaultImgResId = defaultImgResId;
        return this;
    }

    /**
     * 创建Task并入队生成标识，返回Task.
     * @param context 上下文
     * @param url String
     * @return Task
     */
    public ImgLoadTask from(Context context, String url) {
        if (!isInit) {
            init(context);
        }
        mUrl = url;
        // On the first call the counter is 0, so the task is key 0 and the counter becomes 1.
        ImgLoadTask task = new ImgLoadTask(mCountNum.get(), mUrl, this).setDefaultImg(mDefaultImgResId);
        mTaskMap.put(task.getTaskNum(), task);
        mCountNum.getAndIncrement();
        return task;
    }

    /**
     * 创建Task并入队生成标识，返回Task.
     * @param context 上下文
     * @param networkImage 网络图片
     * @return Task
     */
    public ImgLoadTask from(Context context, Image networkImage) {
        return from(context, networkImage.getImagePath());
    }

    @Override
    public void callSetImgView(int taskCode) {
        if (mTaskImgViewMap == null) {
            Logger.error(TAG, "ImgList is null!");
            return;
        }
        // If the view already belongs to an earlier task, that task's view is cleared so that only
        // the newest task writes to it. For example, if task 3 holds view V and task 5 claims V,
        // task 3 loses V and V maps to 5.
        if (mTaskImgViewMap.containsKey(mTaskMap.get(taskCode).getImgView())) {
            mTaskMap.get(mTaskImgViewMap.get(mTaskMap.get(taskCode).getImgView())).removeImgView();
            mTaskImgViewMap.put(mTaskMap.get(taskCode).getImgView(), taskCode);
        } else {
            mTaskImgViewMap.put(mTaskMap.get(taskCode).getImgView(), taskCode);
        }
    }

    @Override
    public void callLoad(ImgLoaderRunnable runnable) {
        if (runnable == null) {
            return;
        }
        // The runnable reports its result through this handler, which ends up in handleMessage.
        runnable.setHandler(mHandler);
        if (isCacheInitFinished) {
            if (mThreadPool == null) {
                mThreadPool = HyBaseUtils.getThreadPool();
            }
            if (!isCacheInitSuccess) {
                runnable.onlyUseNetLoad();
            }
            mThreadPool.submit(runnable);
        } else {
            if (mRunnableQueue == null) {
                mRunnableQueue = new LinkedList<>();
            }
            mRunnableQueue.add(runnable);
        }
    }
}
