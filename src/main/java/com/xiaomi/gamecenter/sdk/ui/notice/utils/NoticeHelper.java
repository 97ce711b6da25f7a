/*
 * Keeps a per-user flag for each notice task and persists the whole list to one file in the app's
 * files directory. Init builds the single instance, which loads the file; before Init, getInstance
 * returns null. The file holds an int count followed by, for each entry, a UTF uid, a UTF task id
 * and a boolean. Each change rewrites the whole file.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NoticeHelper {
    private static final String TAG = "NoticeHelper";
    private static final String NOTICEFILENAME = "noticetaskfile";

    public static NoticeHelper getInstance() {
        return instance;
    }

    private Context mContext;

    public static NoticeHelper instance = null;

    /**
     * Static, so every instance shares this list; load_from_disk swaps it out whole.
     */
    private static ArrayList<NoticeTaskInfo> taskList = new ArrayList<NoticeTaskInfo>();

    /**
     * Only the first call builds the instance and reads the file; later calls ignore their
     * context.
     */
    public static void Init(Context context) {
        if (null == instance) {
            instance = new NoticeHelper(context);
        }
    }

    private NoticeHelper(Context context) {
        mContext = context;
        load_from_disk();
    }

    /**
     * Empty ids are ignored. An existing uid and task pair is updated in place, otherwise a new
     * entry is appended, so each pair appears at most once.
     */
    public void saveTaskStatus(String uid, String taskId, boolean taskStatus) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(taskId))
            return;
        NoticeTaskInfo info;
        for (int i = 0; i < taskList.size(); i++) {
            info = taskList.get(i);
            if (info.mUid.equals(uid) && info.taskId.equals(taskId)) {
                info.taskStatus = taskStatus;
                save_2_disk();
                return;
            }
        }
        info = new NoticeTaskInfo();
        info.mUid = uid;
        info.taskId = taskId;
        info.taskStatus = taskStatus;
        taskList.add(info);
        try {
            save_2_disk();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no entry matches, so a task with no saved status counts as true.
     */
    public boolean checkTaskStatus(String miId, String taskId) {
        if (taskList.size() > 0) {
            for (NoticeTaskInfo info : taskList) {
                if (info.mUid.equals(miId) && info.taskId.equals(taskId)) {
                    return info.taskStatus;
                }
            }
        }
        return true;
    }

    /**
     * Entries are read into a temporary list and installed only after all of them load. If the
     * file is missing or short, for example a count of 2 followed by one entry, the read fails and
     * the list is emptied.
     */
    private void load_from_disk() {
        ArrayList<NoticeTaskInfo> tmp = new ArrayList<NoticeTaskInfo>();
        File cache = new File(mContext.getFilesDir(), NOTICEFILENAME);
        try (FileInputStream fis = new FileInputStream(cache)) {
            DataInputStream dis = new DataInputStream(fis);
            NoticeTaskInfo msgInfo;
            int size = dis.readInt();
            for (int i = 0; i < size; i++) {
                msgInfo = new NoticeTaskInfo();
                msgInfo.load(dis);
                tmp.add(msgInfo);
            }
            dis.close();
            taskList = tmp;
        } catch (Exception e) {
            taskList.clear();
        }
    }

    /**
     * Errors are printed and swallowed, so the list in memory can differ from the file after a
     * failed write.
     */
    private void save_2_disk() {
        try (FileOutputStream fos = new FileOutputStream(new File(
                mContext.getFilesDir(), NOTICEFILENAME))) {
            DataOutputStream dos = new DataOutputStream(fos);
            int size = taskList.size();
            dos.writeInt(size);
            for (NoticeTaskInfo msginfo : taskList) {
                msginfo.save(dos);
            }
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field order in save and load must match the file layout; changing one without the other
     * breaks reading old files.
     */
    public class NoticeTaskInfo {
        String mUid;
        String taskId;
        boolean taskStatus;

        void save(DataOutputStream dos) throws IOException {
            dos.writeUTF(mUid);
            dos.writeUTF(taskId);
            dos.writeBoolean(taskStatus);
        }

        void load(DataInputStream dis) throws IOException {
            mUid = dis.readUTF();
            taskId = dis.readUTF();
            taskStatus = dis.readBoolean();
        }
    }

}
