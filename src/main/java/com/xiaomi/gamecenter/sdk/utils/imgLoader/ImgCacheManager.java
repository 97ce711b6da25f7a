/*
 * A two-level bitmap cache: a size-bounded LruCache in memory and PNG files in one directory on
 * disk, both keyed by the URL-safe Base64 form of the given string with newlines removed.
 * getInstance creates the single instance. init must run before either level can hold anything,
 * since both start null, and it reports the outcome to the handler. Whether a key is on disk is
 * decided only by the mKeyAndTime map of file name to last access time. An append-only journal
 * file of "key & time" lines mirrors that map; it is reloaded and compacted at startup, and older
 * files are dropped when the directory grows too large.
 */
package com.xiaomi.gamecenter.sdk.utils.imgLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

import cn.com.evteria.basetool.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImgCacheManager {
    private static final String CACHE_PATH = "/Image_Cache";
    /**
     * Byte limit on the summed length of every file in the directory, journal included. It is
     * checked only in initCacheJournal.
     */
    private static final long MAX_DISK_LENGTH = 1024 * 1024;//1M
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile ImgCacheManager mInstance;
    /**
     * When false, hasImgInMemory reports false and updateCache skips the memory level; bitmaps
     * already there stay until they are evicted.
     */
    private boolean mCanUseMemoryCache = true;
    /**
     * Maps each file name to its last access time, in milliseconds as a decimal string. It stays
     * null until initDiskCache gets a usable path.
     */
    private Map<String, String> mKeyAndTime;
    /**
     * Capacity and entry sizes are both counted in kilobytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Null when no path was found or the directory could not be made, so loadFromDisk returns
     * null.
     */
    private File mDiskCacheDir = null;
    private File mCacheJournal = null;
    private DiskLruCache mDiskCache = null;

    public static ImgCacheManager getInstance() {
        if (null == mInstance) {
            synchronized (ImgCacheManager.class) {
                if (null == mInstance) {
                    mInstance = new ImgCacheManager();
                }
            }
        }
        return mInstance;
    }

    private ImgCacheManager() {
    }

    public void canUseMemoryCache(boolean flag) {
        mCanUseMemoryCache = flag;
    }

    /**
     * MSG_INITSUCCESS is posted even when the disk directory could not be made, because
     * initDiskCache only logs that failure.
     */
    void init(Context context, Handler handler) {
        Logger.debug("MiGameImgLoader", "Cache start init");
        if (mInstance != null) {
            initMemoryCache();
            initDiskCache(context);
            handler.sendEmptyMessage(ImageLoader.MSG_INITSUCCESS);
            Logger.debug("MiGameImgLoader", "Cache init success");
        } else {
            Logger.warn("MiGameImgLoader", "Cache init failed");
            handler.sendEmptyMessage(ImageLoader.MSG_INITFAILED);
        }
    }

    /**
     * Returns HAS_CACHE if either level holds the encoded key. The memory check goes through
     * LruCache.get, so a hit also marks that entry as most recently used.
     */
    int hasImgInCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return NO_CACHE;
        }
        String key = encodeImgCacheName(url);
        boolean isInCacheMemory = hasImgInMemory(key);
        boolean isInCacheDisk = hasImgInDisk(key);
        if (isInCacheMemory || isInCacheDisk) {
            return HAS_CACHE;
        }
        return NO_CACHE;
    }

    /**
     * Memory is preferred over disk. A disk hit is decoded from the file each time and refreshes
     * the journal time, but it is not copied into memory. The result can still be null when the
     * map lists a key whose file is gone or cannot be decoded.
     */
    Bitmap loadFromCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String key = encodeImgCacheName(url);
        boolean isInCacheMemory = hasImgInMemory(key);
        boolean isInCacheDisk = hasImgInDisk(key);
        if (isInCacheMemory && mCanUseMemoryCache) {
            return loadFromMemory(key);
        }
        if (isInCacheDisk) {
            return loadFromDisk(key);
        }
        return null;
    }

    /**
     * 缓存图片
     */
    void updateCache(String url, Bitmap res, boolean isUseDiskCache) {
        // A null bitmap or empty key changes nothing, so a failed download leaves both levels
        // untouched. The disk write depends only on isUseDiskCache, not on the memory flag.
        if (!TextUtils.isEmpty(url) && res != null) {
            String key = encodeImgCacheName(url);
            if (mCanUseMemoryCache) {
                saveToMemory(key, res);
            }
            if (isUseDiskCache) {
                saveToDisk(key, res);
            }
        }
    }

    public void clearMemoryCache() {
        if (mMemoryCache == null) {
            return;
        }
        mMemoryCache.evictAll();
    }

    /**
     * Deletes every file in the directory and forgets their keys. The journal starts again empty.
     */
    public void clearDiskCache() {
        if (mDiskCacheDir == null || !mDiskCacheDir.exists()) {
            return;
        }
        File[] fileList = mDiskCacheDir.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                file.delete();
            }
        }
        // The journal file was among the deleted files, so initCacheJournal just creates a new
        // empty one and returns.
        mKeyAndTime.clear();
        initCacheJournal();
    }

    /**
     * 设置内存缓存最大容量为内存10%
     */
    private void initMemoryCache() {
        // Heap limit in KB, a tenth of which becomes the capacity. For example, a 256 MB heap
        // gives 262144 KB and a cache of 26214 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        Logger.debug("MiGameImgLoader");
        int cacheSize = maxMemory / 10;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division rounds down: a 100x100 ARGB_8888 bitmap has 400 row bytes,
                // 40000 bytes in all, and counts as 39. Bitmaps under 1 KB count as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * 初始化磁盘缓存目录
     */
    private void initDiskCache(Context context) {
        // An existing directory has its journal loaded and trimmed. A newly created one gets an
        // empty journal.
        String path = getFileCachePath(context);
        if (TextUtils.isEmpty(path)) {
            Logger.error("MiGameImgLoader", "Cache file path null!!!");
            return;
        }
        mDiskCacheDir = new File(path, CACHE_PATH);
        Logger.debug("MiGameImgLoader", "Cache dir path:" + mDiskCacheDir.getPath());
        boolean flag = mDiskCacheDir.exists();
        // The map is kept across repeated init calls, and journal entries are merged into it.
        if (mKeyAndTime == null) {
            mKeyAndTime = new HashMap<>();
        }
        if (!flag) {
            flag = mDiskCacheDir.mkdirs();
        }
        if (flag) {
            initCacheJournal();
        }
        if (!flag) {
            mDiskCacheDir = null;
            Logger.error("MiGameImgLoader", "Cache file creation failed !!!");
        }
    }

    /**
     * 初始化用于记录缓存信息的文件,同时清理磁盘缓存
     */
    private void initCacheJournal() {
        // A missing journal is created and the method returns at once, skipping the load and the
        // size check. If creation throws, the exists() check below skips the load.
        mCacheJournal = new File(mDiskCacheDir, "journal");
        if (!mCacheJournal.exists()) {
            try {
                mCacheJournal.createNewFile();
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        List<String> cacheFileNameList = new ArrayList<>();
        // Snapshot of the names in the directory, used to keep only journal keys whose file
        // exists.
        String array[] = mDiskCacheDir.list();
        long cacheFileLength = 0;
        for (String s : array) {
            cacheFileNameList.add(s);
        }
        if (mCacheJournal.exists()) {
            BufferedReader read = null;
            FileOutputStream fos = null;
            try {
                read = new BufferedReader(new FileReader(mCacheJournal));
                String data;
                // Only keys whose file still exists are kept; a line cut short has no time and is
                // skipped. Because appended lines overwrite earlier ones in the map, the latest
                // time for a key wins.
                while ((data = read.readLine()) != null) {
                    String res[] = data.split(" & ");
                    if (res.length > 1 && cacheFileNameList.contains(res[0])) {
                        mKeyAndTime.put(res[0], res[1]);
                    }
                }
                cacheFileNameList.clear();
                // Opening without append truncates the file after reading has finished. The
                // rewrite leaves one line per map entry, so repeated appends for a key collapse to
                // one.
                fos = new FileOutputStream(mCacheJournal);
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, String> entry : mKeyAndTime.entrySet()) {
                    sb.append(entry.getKey() + " & " + entry.getValue() + "\n");
                }
                byte[] bytes = sb.toString().getBytes();
                fos.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (read != null) {
                    try {
                        read.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The total also counts the journal and any file that has no journal entry.
        File[] fileArray = mDiskCacheDir.listFiles();
        for (File f : fileArray) {
            cacheFileLength += f.length();
        }
        Logger.debug("MiGameImgLoader", "DiskCache size :" + cacheFileLength);
        // For example, 1100000 bytes is over 1048576 and triggers one pruning pass. The size is
        // not checked again afterwards.
        if (cacheFileLength > MAX_DISK_LENGTH) {
            deleteDiskCache();
        }
    }

    /**
     * 检查是否有图片缓存
     */
    private boolean hasImgInMemory(String key) {
        if (mCanUseMemoryCache && mMemoryCache != null && mMemoryCache.get(key) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从内存中读取图片
     */
    private Bitmap loadFromMemory(String key) {
        if (mMemoryCache == null) {
            return null;
        }
        Logger.debug("MiGameImgLoader", "Load from memory");
        return mMemoryCache.get(key);
    }

    /**
     * 检查文件系统中是否有图片缓存
     */
    private boolean hasImgInDisk(String key) {
        if (mKeyAndTime == null) {
            return false;
        }
        return mKeyAndTime.containsKey(key);
    }

    /**
     * 从文件中读取图片
     */
    public Bitmap loadFromDisk(String key) {
        // Takes an already encoded file name. The journal time is refreshed even when decoding
        // fails and the result is null.
        if (mDiskCacheDir == null) {
            return null;
        }
        File file = new File(mDiskCacheDir, key);
        Bitmap res = BitmapFactory.decodeFile(file.getPath());
        Logger.debug("MiGameImgLoader", "Load from disk");
        refreshCacheJournal(key);
        return res;
    }

    /**
     * 将图片存到内存中
     */
    private void saveToMemory(String key, Bitmap bitmap) {
        if (mMemoryCache != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 将图片存到磁盘中
     */
    private void saveToDisk(String key, Bitmap bitmap) {
        // PNG ignores the quality argument. The key enters the map only after flush, so an
        // IOException while opening or flushing leaves it unrecorded.
        File file = new File(mDiskCacheDir, key);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            refreshCacheJournal(key);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取缓存位置(有外部存储使用外部存储,没有使用内部存储空间)
     */
    private String getFileCachePath(Context context) {
        String cachePath = null;
        // getExternalFilesDir can still return null here, in which case the fixed relative path
        // below is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalFilesDir(null);
            if (null != file) {
                cachePath = file.getPath();
            }
        } else {
            File file = context.getFilesDir();
            if (null != file) {
                cachePath = file.getPath();
            }
        }
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = "data/data/" + context.getPackageName() + "/cache/image_manager_disk_cache";
        }
        return cachePath;
    }

    /**
     * 将String类型的数据编码为符合文件命名规则的文件名
     */
    private String encodeImgCacheName(String url) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/', so the name contains no path
        // separator. Without NO_WRAP the encoder inserts line breaks, which are removed. A
        // 32-character MD5 key becomes 44 characters ending in one '='.
        String res = new String(Base64.encode(url.getBytes(), Base64.URL_SAFE));
        return res.replace("\n", "");
    }

    /**
     * 更新缓存日志信息
     */
    private void refreshCacheJournal(String key) {
        // The map is updated before the file, so it holds the new time even if the write fails.
        // Lines are only appended, and the journal grows with each access until initCacheJournal
        // compacts it. Nothing is written if the journal file does not exist.
        String time = String.valueOf(System.currentTimeMillis());
        mKeyAndTime.put(key, time);
        FileOutputStream fos = null;
        try {
            if (mCacheJournal == null) {
                mCacheJournal = new File(mDiskCacheDir, "journal");
            }
            if (mCacheJournal.exists()) {
                fos = new FileOutputStream(mCacheJournal, true);
                String dataStr = key + " & " + time + "\n";
                fos.write(dataStr.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除部分缓存空间
     */
    private void deleteDiskCache() {
        // First deletes files with no map entry, skipping the journal. It then orders entries by
        // time and deletes the oldest half, rounded down: five entries lose the two oldest. Keys
        // with the same millisecond share one TreeMap slot, so only the last one put is a
        // candidate. The journal is not rewritten here; the removed keys drop out on the next load
        // because their files are gone.
        TreeMap<Long, String> timeList = new TreeMap<>();
        for (String s : mDiskCacheDir.list()) {
            if ("journal".equals(s)) {
                continue;
            }
            if (!mKeyAndTime.containsKey(s)) {
                File f = new File(mDiskCacheDir, s);
                f.delete();
            }
        }
        for (Map.Entry<String, String> entry : mKeyAndTime.entrySet()) {
            timeList.put(Long.parseLong(entry.getValue()), entry.getKey());
        }
        List<String> deleteList = new LinkedList<>();
        Iterator<Long> it = timeList.keySet().iterator();
        int num = timeList.size() / 2;
        while (it.hasNext() && num > 0) {
            deleteList.add(timeList.get(it.next()));
            num -= 1;
        }
        timeList.clear();
        for (String s : deleteList) {
            File f = new File(mDiskCacheDir, s);
            Logger.debug("MiGameImgLoader", "Delete cache:" + s);
            f.delete();
            mKeyAndTime.remove(s);
        }
        deleteList.clear();
    }

    public @interface CacheStatus {
    }

    /**
     * Return codes of hasImgInCache.
     */
    static final int HAS_CACHE = 1;
    static final int NO_CACHE = -1;
}
