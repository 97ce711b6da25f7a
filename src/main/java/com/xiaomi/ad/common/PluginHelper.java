package com.xiaomi.ad.common;

import android.content.Context;

import com.miui.zeus.b.AdLog;
import com.xiaomi.ad.api.IMediaManagerProxy;
import com.xiaomi.ad.api.IPluginMimoNativeAd;

import java.lang.reflect.Constructor;

/**
 * Loads the ad service's plugin and creates its parts. The plugin's class serves both the native-ad
 * proxy and the media manager, and is made with the app's Context.
 */
public final class PluginHelper {
    private static final String TAG = "PluginHelper";
    private static final String PLUGIN_CLASS = "com.xiaomi.ad.plugin.MimoAdPlugin";
    private static final PluginHelper sInstance = new PluginHelper();

    private volatile Constructor<?> mPluginConstructor;
    private Context mContext;

    private PluginHelper() {
    }

    public static PluginHelper getInstance() {
        return sInstance;
    }

    /**
     * Finds the plugin through the app's class loader. Until this succeeds, isLoadSucceeded is
     * false and every ad worker refuses to run.
     */
    public synchronized boolean loadPlugin(Context context) {
        mPluginConstructor = null;
        try {
            Class<?> plugin = Class.forName(PLUGIN_CLASS, true, context.getClassLoader());
            mContext = context.getApplicationContext();
            mPluginConstructor = plugin.getConstructor(Context.class);
        } catch (Exception ex) {
            AdLog.e(TAG, "Load plugin failed", ex);
        }
        return mPluginConstructor != null;
    }

    public boolean isLoadSucceeded() {
        return mPluginConstructor != null;
    }

    /**
     * Null when the plugin is not loaded or cannot be made.
     */
    public IPluginMimoNativeAd createPluginMimoNativeAdProxyBlocked() {
        return (IPluginMimoNativeAd) createPlugin();
    }

    public IMediaManagerProxy createMediaManager() {
        return (IMediaManagerProxy) createPlugin();
    }

    private Object createPlugin() {
        try {
            return mPluginConstructor.newInstance(mContext);
        } catch (Exception ex) {
            AdLog.e(TAG, "Create plugin failed", ex);
            return null;
        }
    }
}
