/*
 * Tests the ad workers from AdWorkerFactory, plus NewsFeedAd and MimoNativeAd, under Robolectric.
 * setUp loads the ad plugin and gives an activity a FrameLayout container as its content. One
 * Recorder per test logs every listener callback as a short string, so assertions compare whole
 * event sequences in order. settle alternates between the ad executor and the main looper, and
 * idleFor advances the main looper clock to fire the splash and video time limits. unloadPlugin
 * reloads the plugin through a context that cannot find it, to check the calls that must fail
 * without one.
 */
package com.miui.zeus.mimo.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.activityProxy.FullScreenProxyActivity;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.miui.zeus.utils.Durations;
import com.miui.zeus.utils.ThreadUtils;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdWorkersTest {
    /**
     * Tag of the feedback view an ad adds; clicking it closes the ad without a click event.
     */
    private static final String FEEDBACK = "mimosdk_adfeedback";

    /**
     * Implements both listener types so one instance can serve every kind of worker.
     */
    static class Recorder implements MimoAdListener, MimoRewardVideoListener {
        final List<String> events = new ArrayList<>();

        public void onAdLoaded(int size) { events.add("loaded " + size); }
        public void onAdFailed(String message) { events.add("failed " + message); }
        public void onAdPresent() { events.add("present"); }
        public void onAdClick() { events.add("click"); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onStimulateSuccess() { events.add("stimulate"); }
        public void onVideoStart() { events.add("video start"); }
        public void onVideoPause() { events.add("video pause"); }
        public void onVideoComplete() { events.add("video complete"); }
    }

    private Application app;
    private Activity activity;
    private FrameLayout container;
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty event list.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Loaded again before every test, since some tests unload it.
        assertTrue(PluginHelper.getInstance().loadPlugin(app));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** Lets the ad executor finish its queue, then runs what it posted to the main thread. */
    static void settle() throws Exception {
        // Three rounds cover work that goes from executor to main thread and back more than once;
        // the five-second limit turns a stuck executor into a TimeoutException rather than a hang.
        for (int i = 0; i < 3; i++) {
            ThreadUtils.EXECUTOR.submit(() -> { }).get(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static TextView pluginView(View adView) {
        return pluginView(adView, 0);
    }

    private static TextView pluginView(View adView, int index) {
        // Plugin views carry their Integer index as tag, so index i finds the view of the i-th ad;
        // the cast assumes it is a TextView.
        return (TextView) adView.findViewWithTag(index);
    }

    @Test
    public void interstitialShowsClickDismissesAndCloseReportsOnce() throws Exception {
        // A loaded interstitial reports one ad and is ready; show opens a popup and reports
        // present.
        IAdWorker ad = AdWorkerFactory.getInterstitialAd(activity, container, recorder);
        ad.load("inter-1");
        settle();
        assertEquals(List.of("loaded 1"), recorder.events);
        assertTrue(ad.isReady());

        ad.show();
        settle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(List.of("loaded 1", "present"), recorder.events);
        // A click on the ad view reports click, then dismissed, and closes the popup.
        pluginView(popup.getContentView()).performClick();
        assertFalse(popup.isShowing());
        assertEquals(List.of("loaded 1", "present", "click", "dismissed"), recorder.events);
        // Showing uses the loaded ad up, so each further show needs a new load.
        assertFalse(ad.isReady());

        recorder.events.clear();
        ad.load("inter-1");
        settle();
        ad.show();
        settle();
        popup = shadowOf(app).getLatestPopupWindow();
        // The feedback view closes the popup and reports dismissed with no click.
        popup.getContentView().findViewWithTag(FEEDBACK).performClick();
        assertFalse(popup.isShowing());
        assertEquals(List.of("loaded 1", "present", "dismissed"), recorder.events);

        // After the ad closed itself, a later popup dismissed by a click still reports it.
        recorder.events.clear();
        ad.load("inter-1");
        settle();
        ad.show();
        settle();
        pluginView(shadowOf(app).getLatestPopupWindow().getContentView()).performClick();
        assertEquals(List.of("loaded 1", "present", "click", "dismissed"), recorder.events);
        ad.recycle();
    }

    @Test
    public void splashShowsThenDisplayGuardDismisses() throws Exception {
        IAdWorker splash = AdWorkerFactory.getSplashAd(activity, container, recorder);
        // loadAndShow puts one view into the container whose text names the position id, and
        // reports present.
        splash.loadAndShow("splash-1");
        settle();
        assertEquals(1, container.getChildCount());
        assertTrue(pluginView(container.getChildAt(0)).getText().toString().contains("splash-1"));
        assertEquals(List.of("present"), recorder.events);

        // Five seconds on the main looper clock let the display limit dismiss the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5 * Durations.SECOND_MILLIS));
        assertEquals(List.of("present", "dismissed"), recorder.events);
        // recycle removes the splash view and hides the container.
        splash.recycle();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    private static CountDownLatch slowService() {
        // Holds one executor thread on the latch until countDown, so the splash tests can keep the
        // ad request from returning before the two-second request limit.
        CountDownLatch slowService = new CountDownLatch(1);
        ThreadUtils.EXECUTOR.execute(() -> {
            try {
                slowService.await();
            } catch (InterruptedException ignored) {
            }
        });
        return slowService;
    }

    @Test
    public void splashRequestGuardReportsTimeoutIgnoresLateAdAndMayShowAgain() throws Exception {
        CountDownLatch slowService = slowService();
        IAdWorker splash = AdWorkerFactory.getSplashAd(activity, container, recorder);
        splash.loadAndShow("splash-2");
        // Two seconds pass with the request held, so the request limit reports ERROR_TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Durations.SECOND_MILLIS));
        assertEquals(List.of("failed ERROR_TIMEOUT"), recorder.events);

        // Releasing the held task lets the late ad arrive, yet it adds no event and no view.
        slowService.countDown();
        settle();
        assertEquals(List.of("failed ERROR_TIMEOUT"), recorder.events);
        assertEquals(0, container.getChildCount());

        // One more second passes before a second request, which then loads normally, shows and
        // reports present with no timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Durations.SECOND_MILLIS));
        splash.loadAndShow("splash-3");
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Durations.SECOND_MILLIS));
        assertEquals(List.of("failed ERROR_TIMEOUT", "present"), recorder.events);
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void splashFailureAfterTimeoutIsNotReportedAgain() throws Exception {
        CountDownLatch slowService = slowService();
        AdWorkerFactory.getSplashAd(activity, container, recorder).loadAndShow("splash-4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Durations.SECOND_MILLIS));
        // The plugin goes away after the timeout, so the held request fails; that failure must not
        // appear as a second event.
        unloadPlugin();
        slowService.countDown();
        settle();
        assertEquals(List.of("failed ERROR_TIMEOUT"), recorder.events);
    }

    @Test
    public void newsFeedLoadsThreeViews() throws Exception {
        NewsFeedAd feed = new NewsFeedAd(recorder);
        // Asking for three ads reports three. updateAdView gives a view per index whose text holds
        // "#" and the index, null past the last index, and null for any index after recycle.
        feed.load("feed-1", 3);
        settle();
        assertEquals(List.of("loaded 3"), recorder.events);
        for (int i = 0; i < 3; i++) {
            assertTrue(pluginView(feed.updateAdView(null, i), i).getText().toString().contains("#" + i));
        }
        assertNull(feed.updateAdView(null, 3));
        feed.recycle();
        assertNull(feed.updateAdView(null, 0));
    }

    @Test
    public void rewardedVideoPlaysInThePlayerAndMayLoadAgain() throws Exception {
        // An empty position id is rejected here, at creation, rather than at load, as errorPaths
        // shows.
        IRewardVideoAdWorker video = AdWorkerFactory.getRewardedVideoAd(app, "reward-1");
        video.setListener(recorder);
        video.load();
        settle();
        assertTrue(video.isReady());

        // show starts FullScreenProxyActivity from the application context, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK, with the position id and an ad uuid as extras.
        video.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenProxyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("reward-1", intent.getStringExtra("positionId"));
        assertNotNull(intent.getStringExtra("adUuid"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Building the player from that intent reports video start on setup. After VIDEO_MILLIS it
        // reports complete and dismissed, then finishes, and the worker is no longer ready until
        // the next load.
        ActivityController<FullScreenProxyActivity> player =
                Robolectric.buildActivity(FullScreenProxyActivity.class, intent).setup();
        assertEquals(List.of("loaded 1", "video start"), recorder.events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FullScreenProxyActivity.VIDEO_MILLIS));
        assertEquals(List.of("loaded 1", "video start", "video complete", "dismissed"), recorder.events);
        assertTrue(player.get().isFinishing());
        assertFalse(video.isReady());

        video.load();
        settle();
        assertTrue(video.isReady());
    }

    @Test
    public void stimulateLoadsTenAndClickRewards() throws Exception {
        IAdWorker stimulate = AdWorkerFactory.getStimulateAd(activity, recorder);
        stimulate.load("stim-1");
        settle();
        // A stimulate load reports ten ads, reachable by index 0 to 9.
        assertEquals(List.of("loaded 10"), recorder.events);
        View view = stimulate.updateAdView(null, 9);
        assertNotNull(view);
        // A click on the first ad reports click and then the stimulate reward.
        pluginView(stimulate.updateAdView(null, 0)).performClick();
        assertEquals(List.of("loaded 10", "click", "stimulate"), recorder.events);
    }

    @Test
    public void templateAddsViewAndCloseEmptiesContainer() throws Exception {
        IAdWorker template = AdWorkerFactory.getTemplateAd(container, recorder);
        template.loadAndShow("tpl-1");
        settle();
        assertEquals(1, container.getChildCount());
        // The feedback view removes the template view from the container.
        container.findViewWithTag(FEEDBACK).performClick();
        assertEquals(0, container.getChildCount());
        // The view is added, and so shown, before onAdLoaded.
        assertEquals(List.of("present", "loaded 1", "dismissed"), recorder.events);
    }

    @Test
    public void videoControllerStartAndPauseShowOnTheAdView() throws Exception {
        NewsFeedAd feed = new NewsFeedAd(recorder);
        feed.load("feed-video");
        settle();
        TextView view = pluginView(feed.updateAdView(null, 0));
        // The video controller writes its state at the end of the ad view's text.
        feed.getVideoController().start();
        assertTrue(view.getText().toString().endsWith("playing"));
        feed.getVideoController().pause();
        assertTrue(view.getText().toString().endsWith("paused"));
        feed.recycle();
    }

    @Test
    public void getViewAsyncDeliversOnMainThread() throws Exception {
        List<Object> got = new ArrayList<>();
        // Built directly with the feedback tag, and with a listener that asks for the first view
        // asynchronously once the load succeeds.
        MimoNativeAd nativeAd = new MimoNativeAd("async-1", FEEDBACK, new IMimoNativeAdListener() {
            public void onAdLoadSucceeded(IMimoNativeAd ad, int count, String uuid) {
                ad.getViewAsync(null, 0, (generatedBy, view) -> {
                    got.add(generatedBy);
                    got.add(view);
                    got.add(Looper.myLooper() == Looper.getMainLooper());
                });
            }
            public void onAdLoadFailed(IMimoNativeAd ad) { }
            public void onAdImpressed(IMimoNativeAd ad) { }
            public void onStimulateSuccess(IMimoNativeAd ad) { }
            public void onAdClicked(IMimoNativeAd ad) { }
            public void onAdClosed(IMimoNativeAd ad) { }
            public void onOtherEvent(int eventType) { }
        });
        AdRequest request = new AdRequest();
        request.upId = "async-1";
        request.adCount = 1;
        nativeAd.load(request);
        settle();
        // The callback gets the ad itself and a plugin view, and it runs on the main looper.
        assertSame(nativeAd, got.get(0));
        assertNotNull(pluginView((View) got.get(1)));
        assertEquals(true, got.get(2));
    }

    @Test
    public void errorPaths() throws Exception {
        // Empty position ids throw IllegalArgumentException at the call itself.
        assertThrows(IllegalArgumentException.class,
                () -> AdWorkerFactory.getInterstitialAd(activity, container, recorder).load(""));
        assertThrows(IllegalArgumentException.class, () -> new NewsFeedAd(recorder).load(""));
        assertThrows(IllegalArgumentException.class, () -> AdWorkerFactory.getRewardedVideoAd(app, ""));

        // A count of zero is reported through the listener as ERROR_NO_AD rather than thrown.
        new NewsFeedAd(recorder).load("feed-none", 0);
        settle();
        assertEquals(List.of("failed ERROR_NO_AD"), recorder.events);

        unloadPlugin();
        // Without the plugin these calls throw InterruptedException at once, while a rewarded
        // video load throws an exception with a not-ready message.
        assertThrows(InterruptedException.class, () -> new NewsFeedAd(recorder).load("feed-1"));
        assertThrows(InterruptedException.class,
                () -> AdWorkerFactory.getSplashAd(activity, container, recorder).loadAndShow("splash-1"));
        assertThrows(InterruptedException.class,
                () -> AdWorkerFactory.getStimulateAd(activity, recorder).load("stim-1"));
        assertThrows(InterruptedException.class,
                () -> AdWorkerFactory.getTemplateAd(container, recorder).loadAndShow("tpl-1"));
        assertThrows(InterruptedException.class,
                () -> AdWorkerFactory.getInterstitialAd(activity, container, recorder).show());
        Exception notReady = assertThrows(Exception.class,
                () -> AdWorkerFactory.getRewardedVideoAd(app, "reward-1").load());
        assertEquals("Plugin hasn't been ready, please wait", notReady.getMessage());

        // An interstitial load before the plugin is ready fails, and a later load still runs.
        recorder.events.clear();
        IAdWorker inter = AdWorkerFactory.getInterstitialAd(activity, container, recorder);
        // This load runs before the plugin is back and is reported as ERROR_NO_AD; the reload that
        // follows lets a second load on the same worker report one ad.
        inter.load("inter-2");
        assertTrue(PluginHelper.getInstance().loadPlugin(app));
        inter.load("inter-2");
        settle();
        assertEquals(List.of("failed ERROR_NO_AD", "loaded 1"), recorder.events);
    }

    private void unloadPlugin() {
        // A class loader with a null parent sees only bootstrap classes, so loadPlugin through
        // this context fails and leaves no plugin for the calls that follow.
        ContextWrapper noPlugin = new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) { };
            }
        };
        assertFalse(PluginHelper.getInstance().loadPlugin(noPlugin));
    }
}
