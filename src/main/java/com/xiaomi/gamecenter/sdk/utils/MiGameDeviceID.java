/*
 * Produces a device identifier kept in shared external storage, so the same value is returned
 * across calls and installs. getGameDeviceID first asks getDeviceIDSafe for an id stored on the SD
 * card, then falls back to the in-memory copy. Otherwise it hashes several device values with the
 * current time and passes the result to writeDeviceIDSafely. Reading and writing use the same
 * places: .migamesdk/.gamedeviceid_id, Android/obb/.obb_id, and a .<name>_id file in root folders
 * whose name contains obb or tencent. getContentFromFile and writeIDToFile map a folder and a name
 * to that file path.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.evteria.basetool.utils.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class MiGameDeviceID {

    /**
     * 缓存的游戏设备ID
     */
    private static String gameDeviceID = "";

    public static String getGameDeviceID(Context context) {

        // Storage is read on every call, so an id found there replaces the cached one; trim
        // removes surrounding whitespace.
        String deviceIDSafe = getDeviceIDSafe();
        if (!TextUtils.isEmpty(deviceIDSafe)) {
            gameDeviceID = deviceIDSafe.trim();
        }
        if (gameDeviceID != null && !gameDeviceID.equals("")) {
            return gameDeviceID;
        }

        // The current time is part of the input, so two generations on the same device give
        // different ids; only the stored copy keeps the value stable.
        String uuid = Client.getUUID(context);
        String imei = Client.getNewDeviceId(context);
        String androidid = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        gameDeviceID = MD5.getMD5((uuid + "_" + imei + "_" + androidid + "_" + System.currentTimeMillis()).getBytes());
        writeDeviceIDSafely(context, gameDeviceID);
        return gameDeviceID;
    }

    /**
     * @return 从sd卡中读取已保存的设备ID，读取不到时返回空字符串
     */
    private static String getDeviceIDSafe() {
        // Without mounted storage nothing can be read, and an empty string is returned.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        String tempID = "";
        if (sdCardExist) {//sd卡存在
            File file = new File(Environment.getExternalStorageDirectory(), ".migamesdk");
            //1.存储在sd卡的.migamesdk目录下,以gamedeviceid为key
            //尝试读取
            if (file.exists()) {
                File iFile = new File(file, ".gamedeviceid_id");
                if (iFile.exists()) {
                    // With the name gamedeviceid, getContentFromFile reads
                    // .migamesdk/.gamedeviceid_id directly, which is the file checked above.
                    tempID = getContentFromFile(file, "gamedeviceid");
                    if (tempID != null && !tempID.equals("")) {
                        return tempID;
                    }
                }
            } else {
                // If the .migamesdk folder is absent, the fallback folders below are not searched.
                return "";
            }

            //2.在sd卡根目录下的Android/obb或名称含tencent、obb的文件夹中读取 .<文件夹名>_id
            File baseFolder = Environment.getExternalStorageDirectory();
            if (baseFolder == null || !baseFolder.exists()) {
                return "";
            }
            File[] files = baseFolder.listFiles();
            if (files == null) {
                return "";
            }
            // Returns on the first matching folder in listFiles order, even when its file is
            // missing or empty, so later matches are not consulted.
            for (File folderToWrite : files) {
                if (folderToWrite.isDirectory()) {
                    String folderName = folderToWrite.getName();
                    if (folderName.contains("obb") || folderName.toLowerCase().contains("tencent") ||
                            folderName.toLowerCase().equals("android")) {
                        if (folderName.toLowerCase().equals("android")) {
                            File obbFolder = new File(folderToWrite, "obb");
                            if (obbFolder.isDirectory()) {
                                // Passing obb makes getContentFromFile descend into Android/obb
                                // and read .obb_id there.
                                return getContentFromFile(folderToWrite, "obb");
                            }
                        } else {
                            return getContentFromFile(folderToWrite, folderName);
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Only the name obb resolves to a subfolder of folder. Any other name reads .<name>_id in
     * folder itself; for example, folder Tencent with name Tencent gives Tencent/.Tencent_id.
     */
    private static String getContentFromFile(File folder, String folderName) {
        File obbFolder;
        if ("obb".equals(folderName)) {
            obbFolder = new File(folder, folderName);
        } else {
            obbFolder = folder;
        }
        if (obbFolder.exists() && obbFolder.isDirectory()) {
            File file = new File(obbFolder, "." + folderName + "_id");
            if (!file.exists()) {
                return "";
            }
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                // Only the first line is returned, and readLine gives null for an empty file, so
                // callers must treat null like empty.
                return br.readLine();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    private static void writeDeviceIDSafely(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Without WRITE_EXTERNAL_STORAGE the generated id is kept in memory only, and a new one is
        // generated once the process restarts.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {//sd卡存在
            //1.存储在sd卡的.migamesdk目录下,以gamedeviceid为key
            //尝试写存
            File file = new File(Environment.getExternalStorageDirectory(), ".migamesdk");
            if (!file.exists()) {
                file.mkdir();
            }
            writeIDToFile(file, "gamedeviceid", id);

            //2.写入sd卡根目录下的Android/obb及名称含tencent、obb的文件夹，与读取逻辑保持一致
            File baseFolder = Environment.getExternalStorageDirectory();
            File[] files = baseFolder.listFiles();
            if (null == files) {
                return;
            }
            // Unlike the read path, which stops at the first match, every matching folder gets a
            // copy.
            for (File folderToWrite : files) {
                if (folderToWrite.isDirectory()) {
                    String folderName = folderToWrite.getName();
                    if (folderName.contains("obb") || folderName.toLowerCase().contains("tencent") ||
                            folderName.toLowerCase().equals("android")) {
                        if (folderName.toLowerCase().equals("android")) {
                            File obbFolder = new File(folderToWrite, "obb");
                            if (obbFolder.isDirectory()) {
                                writeIDToFile(obbFolder, "obb", id);
                            }
                        } else {
                            writeIDToFile(folderToWrite, folderName, id);
                        }
                    }
                }
            }
        }
    }

    private static void writeIDToFile(File targetFile, String filename, String id) {
        if (!targetFile.exists()) {
            targetFile.mkdir();
        }
        FileOutputStream out = null;
        try {
            File iFile = new File(targetFile, "." + filename + "_id");
            // A non-empty file is never overwritten, so the first id stored in each location is
            // kept.
            if (iFile.length() > 0) {
                return;
            }
            out = new FileOutputStream(iFile);
            out.write(id.getBytes());
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
