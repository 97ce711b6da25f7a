/*
 * Robolectric tests for ImageLoader and ImgCacheManager, run against a local HttpServer. The
 * server serves one generated 6×4 PNG for any path that starts with /img, answers 404 for all
 * other paths, and counts requests per path. Each test loads into ImageViews, then pumps the main
 * looper until the view shows a bitmap. Request counts then tell network fetches apart from cache
 * hits. The cache switches and the default image live on singletons, so the tests restore them,
 * and one test writes cache files and a journal by hand to check what init accepts.
 */
package com.xiaomi.gamecenter.sdk.utils.imgLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.entry.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;
    private String base;
    /**
     * A concurrent map is used because the server's handler threads count requests while the test
     * thread reads the counts.
     */
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        // A 6-pixel width is used so that a loaded bitmap can be recognised by its width.
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] body = png.toByteArray();

        // Port 0 makes the system pick a free port; the base URL is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            if (path.startsWith("/img")) {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else {
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // ImgCacheManager is a singleton that outlives each test, so the memory cache is switched
        // back on here.
        ImgCacheManager.getInstance().canUseMemoryCache(true);
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 seconds; each round runs the main-looper tasks queued
        // so far, so results the loader posts to the main thread get applied.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap shown(ImageView view) {
        // Null when nothing is shown; the cast assumes that the loader sets a BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private ImageView load(String path) throws Exception {
        ImageView view = new ImageView(activity);
        ImageLoader.getInstance().from(activity, new Image(base + path)).setImgView(view).load();
        waitFor(() -> shown(view) != null);
        return view;
    }

    @Test
    public void loadsIntoViewFromNetworkThenCacheWithDefaultAndTransformation() throws Exception {
        ImageView view = load("/img/a.png");
        assertEquals(6, shown(view).getWidth());
        // A second load of the same URL; the count of 1 below shows that it was served from cache.
        load("/img/a.png");
        assertEquals(1, requests.get("/img/a.png").get());

        ImageView broken = new ImageView(activity);
        // missing.png gets a 404. The default image then appears as the view's background, not as
        // its drawable, which is why shown(broken) stays null.
        ImageLoader.getInstance().setDefaultImg(android.R.color.holo_red_light)
                .from(activity, base + "/missing.png").setImgView(broken).load();
        waitFor(() -> broken.getBackground() != null);
        assertNull(shown(broken));
        // The default is held by the shared ImageLoader, so it is changed back before the next
        // load.
        ImageLoader.getInstance().setDefaultImg(-1);

        Bitmap small = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageView transformed = new ImageView(activity);
        ImageLoader.getInstance().from(activity, base + "/img/b.png").setImgView(transformed)
                .setTransformation((bitmap, width, height) -> bitmap == null ? null : small).load();
        waitFor(() -> shown(transformed) != null);
        assertSame(small, shown(transformed));
    }

    @Test
    public void withoutMemoryCacheSecondLoadComesFromDisk() throws Exception {
        ImgCacheManager.getInstance().canUseMemoryCache(false);
        ImageView first = load("/img/disk.png");
        ImageView second = load("/img/disk.png");
        assertNotNull(shown(second));
        // Two distinct Bitmap objects show that the second load decoded the image again. One
        // request shows that it did not fetch again, so the second load came from disk.
        assertTrue(shown(first) != shown(second));
        assertEquals(1, requests.get("/img/disk.png").get());
    }

    @Test
    public void journalLineCutShortIsSkippedAndClearedKeysAreGone() throws Exception {
        ImgCacheManager cache = ImgCacheManager.getInstance();
        Handler handler = new Handler(Looper.getMainLooper());
        // init runs once before the files are written into Image_Cache, and again later so that it
        // reads them back.
        cache.init(activity, handler);
        File dir = new File(activity.getExternalFilesDir(null), "Image_Cache");
        String url = base + "/img/j.png";
        // The cache file name is the URL-safe Base64 of the URL's bytes, padding kept.
        String key = Base64.getUrlEncoder().encodeToString(url.getBytes());
        // A single byte; only the file's presence is checked, not its content.
        Files.write(new File(dir, key).toPath(), new byte[] {1});
        // An append cut off before its time.
        Files.write(new File(dir, "journal").toPath(), (key + " & 1\n" + key + "\n").getBytes());

        // On reload, the journal's complete "key & 1" record still yields HAS_CACHE, even though
        // the next line holds only the key and was cut short.
        cache.init(activity, handler);
        assertEquals(ImgCacheManager.HAS_CACHE, cache.hasImgInCache(url));
        cache.clearDiskCache();
        // After clearDiskCache the same URL reports NO_CACHE.
        assertEquals(ImgCacheManager.NO_CACHE, cache.hasImgInCache(url));
    }
}
