/*
 * Reads a stream to its end into one byte array through a 4096-byte buffer, leaving the stream
 * open.
 */
package com.xiaomi.gamecenter.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * All of the stream's bytes; the stream is left open.
     */
    public static byte[] inputStream2ByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            // A read may fill only part of the buffer, so only its n bytes are copied.
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
