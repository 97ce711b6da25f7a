package com.xiaomi.ad.api;

/**
 * The plugin's media manager: plays, pauses and releases the videos of a tag id's ads.
 */
public interface IMediaManagerProxy {
    void play(String tagId) throws Exception;

    void pause(String tagId) throws Exception;

    void release(String tagId) throws Exception;
}
