/*
 * Reads key/value settings from a .dcfg properties file in the app's external files directory,
 * loading it once into a static Properties on the first lookup. Both is and getProperty go through
 * loadProperties, which first checks for the file with hasDcfg. When the file is missing or fails
 * to load, nothing is cached, so the next lookup tries again.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 用来读取配置文件中的值
 */
public class DUtils {
    /**
     * Name of the properties file, looked up directly under getExternalFilesDir(null).
     */
    private static final String DFILE = ".dcfg";

    /**
     * Stays null until a load succeeds; while it is null, lookups return false or the caller's
     * default.
     */
    private static Properties sProp = null;

    private DUtils() {
    }

    public static boolean hasDcfg(Context context) {
        boolean exist = false;
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, and that case
            // yields false.
            File dir = context.getExternalFilesDir(null);
            if (dir != null && dir.exists()) {
                if (dir.exists() && dir.isDirectory()) {
                    File dfile = new File(dir, DFILE);
                    exist = dfile.exists();
                } else {
                    dir.mkdirs();
                    exist = false;
                }
            } else {
                exist = false;
            }
        } catch (Exception e) {
            // Any exception here leaves exist false.
            e.printStackTrace();
        }

        return exist;
    }

    public static boolean is(Context context, String key, String trueValue) {
        if (sProp == null) {
            sProp = loadProperties(context);
        }
        if (sProp == null) {
            return false;
        }
        String value = sProp.getProperty(key, null);
        // TextUtils.equals is null-safe, so a missing key matches only when trueValue is also
        // null.
        return TextUtils.equals(value, trueValue);
    }

    public static String getProperty(Context context, String key,
                                     String defaultValue) {
        if (sProp == null) {
            sProp = loadProperties(context);
        }
        if (sProp == null) {
            return defaultValue;
        }
        String value = defaultValue;
        try {
            value = sProp.getProperty(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private synchronized static Properties loadProperties(Context context) {
        if (!DUtils.hasDcfg(context)) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        File dfile = new File(dir, DFILE);

        Properties properties = new Properties();
        InputStream input = null;
        try {
            input = new FileInputStream(dfile);
            properties.load(input);
        } catch (IOException e) {
            // A read failure returns null, so sProp stays unset and the load is retried on the
            // next call.
            properties = null;
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return properties;
    }
}
