/*
 * Runs one Robolectric test that walks through two flows and prints what each gives back. It hands
 * two notices to NoticeManager for one player, starts NoticeActivity, and clicks the button of
 * each NoticeDialog shown until the activity finishes. It then loads the ad plugin, gives a plain
 * activity a FrameLayout slot, and asks AdWorkerFactory for a template ad whose listener prints
 * every callback. Once the ad work settles, it prints the ad view's text and closes the ad through
 * its feedback view.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.utils.ThreadUtils;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.gamecenter.sdk.notice.NoticeManager;
import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;
import com.xiaomi.gamecenter.sdk.ui.notice.NoticeActivity;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.NoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric plays Android, the host. It starts the notice screen with notices handed
 * in, then runs one ad through the public factory, and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        NoticeManager.getInstance().setNotices("player-1", List.of(
                new NoticeConfig("maintenance", "Maintenance", "Servers restart at 04:00."),
                new NoticeConfig("season", "New season", "Season 2 starts today.")));
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Each pass reads the newest dialog, which is the notice showing now; the loop ends only
        // once the click on the last notice finishes the activity.
        while (!notices.isFinishing()) {
            // find matches exact classes, so this is the NoticeDialog view inside the dialog
            // window, and its first TextView is the notice title.
            View shown = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NoticeDialog.class);
            System.out.println("notice shown: " + find(shown, TextView.class).getText());
            find(shown, Button.class).performClick();
        }
        System.out.println("notice screen finished after the last close");

        System.out.println("ad plugin loaded: " + PluginHelper.getInstance().loadPlugin(app));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(game);
        game.setContentView(slot);
        IAdWorker template = AdWorkerFactory.getTemplateAd(slot, new MimoAdListener() {
            public void onAdLoaded(int size) { System.out.println("ad loaded: " + size); }
            public void onAdFailed(String message) { System.out.println("ad failed: " + message); }
            public void onAdPresent() { System.out.println("ad shown"); }
            public void onAdClick() { System.out.println("ad clicked"); }
            public void onAdDismissed() { System.out.println("ad dismissed"); }
            public void onStimulateSuccess() { System.out.println("ad reward"); }
        });
        template.loadAndShow("example-template");
        // Each round waits up to five seconds for an empty task on the ad executor, then runs all
        // that is queued on the main looper; three rounds let work that passes between them more
        // than once complete.
        for (int i = 0; i < 3; i++) {
            ThreadUtils.EXECUTOR.submit(() -> { }).get(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The ad's own view carries its index, the Integer 0, as its tag, and is read as a
        // TextView.
        System.out.println("ad view: " + ((TextView) slot.findViewWithTag(0)).getText());
        // Clicking the view tagged for feedback closes the template ad, which removes its view
        // from the slot.
        slot.findViewWithTag("mimosdk_adfeedback").performClick();
        System.out.println("views left in the slot: " + slot.getChildCount());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Comparing exact classes means subclasses do not match; the search is depth-first in
        // child order and gives null when nothing matches.
        if (root.getClass() == type) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
