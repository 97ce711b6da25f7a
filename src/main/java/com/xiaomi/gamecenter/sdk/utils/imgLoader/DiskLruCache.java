package com.xiaomi.gamecenter.sdk.utils.imgLoader;

/**
 * Only the type of ImgCacheManager's unused mDiskCache field; the disk cache lives in
 * ImgCacheManager itself.
 */
class DiskLruCache {
}
