/*
 * Checks the static Logger with a recording appender added beside the logcat one. Every level
 * reaches both appenders, level NONE drops all output, INFO drops debug, and clearing DEBUG drops
 * debug. A throwing appender does not stop a call, and close reaches the appender. The finally
 * block restores the shared static level and flag.
 */
package cn.com.evteria.basetool.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Records each call as a level letter and the message; with fail set, every call throws
     * instead.
     */
    static class Recorder implements ILogAppender {
        final List<String> lines = new ArrayList<>();
        boolean fail;
        boolean closed;

        private void add(String line) {
            if (fail) {
                throw new IllegalStateException("appender broke");
            }
            lines.add(line);
        }

        public void debug(String TAG, String msg) { add("d " + msg); }
        public void info(String TAG, String msg) { add("i " + msg); }
        public void warn(String TAG, String msg) { add("w " + msg); }
        public void error(String TAG, String msg, Throwable e) { add("e " + msg); }
        public void close() { closed = true; }
    }

    @Test
    public void levelsDebugSwitchFailingAppenderAndClose() {
        Recorder recorder = new Recorder();
        Logger.add_appender(recorder);
        try {
            Logger.error("T", "e1");
            Logger.info("T", "i1");
            Logger.debug("T", "d1");
            Logger.warn("T", "w1");
            assertEquals(List.of("e e1", "i i1", "d d1", "w w1"), recorder.lines);
            // The logcat appender comes first and heard the same four.
            assertEquals(4, ShadowLog.getLogsForTag("T").size());

            Logger.set_log_level(Logger.LOG_LEVEL.NONE);
            Logger.error("T", "e2");
            assertEquals(4, recorder.lines.size());

            // INFO keeps warnings and errors, drops debug.
            Logger.set_log_level(Logger.LOG_LEVEL.INFO);
            Logger.debug("T", "d3");
            Logger.warn("T", "w3");
            Logger.info("T", "i3");
            Logger.set_log_level(Logger.LOG_LEVEL.DEBUG);
            // Debug output stays off while DEBUG is false, even at level DEBUG, so d4 is not
            // recorded.
            Logger.DEBUG = false;
            Logger.debug("T", "d4");
            assertEquals(List.of("e e1", "i i1", "d d1", "w w1", "w w3", "i i3"), recorder.lines);

            recorder.fail = true;
            // The test passes only if Logger keeps the appender's exception from reaching the
            // caller.
            Logger.error("T", "e4");
            recorder.fail = false;

            Logger.close();
            assertTrue(recorder.closed);
        } finally {
            Logger.DEBUG = true;
            Logger.set_log_level(Logger.LOG_LEVEL.DEBUG);
        }
    }
}
