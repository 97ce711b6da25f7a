/*
 * An immutable value for one notice, set once in the constructor and only read afterwards;
 * NoticeManager uses the task id as the key of its don't-show-again status.
 */
package com.xiaomi.gamecenter.sdk.protocol.result;

/**
 * One notice: its task id, title and content.
 */
public class NoticeConfig {
    private final String taskId;
    private final String title;
    private final String content;

    public NoticeConfig(String taskId, String title, String content) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
