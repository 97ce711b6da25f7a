/*
 * Tests the notice screen and the store behind its "don't show again" box. NoticeActivity shows a
 * toast, then one NoticeDialog at a time; a button click moves on, and back finishes the activity.
 * A notice closed with its box checked stays hidden for that user but shows for another user. The
 * second test rebuilds NoticeHelper to check which statuses it keeps.
 */
package com.xiaomi.gamecenter.sdk.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.notice.NoticeManager;
import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.NoticeDialog;
import com.xiaomi.gamecenter.sdk.ui.notice.utils.NoticeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private static final List<NoticeConfig> NOTICES = List.of(
            new NoticeConfig("task-1", "First notice", "Servers restart at noon."),
            new NoticeConfig("task-2", "Second notice", "A new season starts."));

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Exact class match, depth-first, first hit in child order; null when nothing matches.
        if (root.getClass() == type) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The title of the notice dialog showing now. */
    private static String shownTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first TextView inside the NoticeDialog view is the notice title.
        return find(find(dialog.getWindow().getDecorView(), NoticeDialog.class), TextView.class).getText().toString();
    }

    @Test
    public void activityShowsNoticesInTurnAndRemembersDontShowAgain() {
        NoticeManager.getInstance().setNotices("user-1", NOTICES);
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertEquals("show notice from jar", ShadowToast.getTextOfLatestToast());
        assertEquals("First notice", shownTitle());

        View first = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NoticeDialog.class);
        // Checked before the click, so closing the first notice stores it as hidden for user-1.
        find(first, CheckBox.class).setChecked(true);
        find(first, Button.class).performClick();
        // Running the main looper lets the next dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Second notice", shownTitle());
        assertFalse(activity.isFinishing());

        Dialog second = ShadowDialog.getLatestDialog();
        // A back press needs both key events, since a dialog handles back on key up after tracking
        // the key down; back on the last notice finishes the activity.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // A new screen for user-1 skips the checked first notice; the second, closed by back
        // without the box, shows again.
        Robolectric.buildActivity(NoticeActivity.class).setup();
        assertEquals("Second notice", shownTitle());

        // A different user has no stored statuses, so the first notice shows again.
        NoticeManager.getInstance().setNotices("user-2", NOTICES);
        Robolectric.buildActivity(NoticeActivity.class).setup();
        assertEquals("First notice", shownTitle());
    }

    @Test
    public void noticeHelperKeepsStatusOnDisk() {
        // Clearing the static instance makes Init build a new helper, so the second reset proves
        // the status was read back from disk rather than memory.
        NoticeHelper.instance = null;
        NoticeHelper.Init(RuntimeEnvironment.getApplication());
        NoticeHelper.getInstance().saveTaskStatus("u1", "t1", false);
        NoticeHelper.getInstance().saveTaskStatus("", "t2", false);
        NoticeHelper.getInstance().saveTaskStatus("u1", " ", false);

        NoticeHelper.instance = null;
        NoticeHelper.Init(RuntimeEnvironment.getApplication());
        assertFalse(NoticeHelper.getInstance().checkTaskStatus("u1", "t1"));
        // The save with an empty user id left nothing, so the check gives true, the same as for an
        // unknown task.
        assertTrue(NoticeHelper.getInstance().checkTaskStatus("", "t2"));
        assertTrue(NoticeHelper.getInstance().checkTaskStatus("u1", "unknown"));
    }
}
