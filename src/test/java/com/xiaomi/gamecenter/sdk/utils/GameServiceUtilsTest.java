/*
 * Robolectric tests for several SDK utility classes: MiLinkCommand's mapping of URLs to commands,
 * MiGameDeviceID's creation and storage of an id on external storage, PermissionUtils' checks and
 * requests, DUtils' reading of a .dcfg key=value file, and SchemeUtils' scheme building and query
 * parsing. Each test first sets up Robolectric shadows (storage state, granted or denied
 * permissions, files written by hand), then calls the utility and checks its result or the files
 * it leaves. The device-id test resets MiGameDeviceID's static gameDeviceID field by reflection
 * between calls.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import com.xiaomi.gamecenter.sdk.milink.MiLinkCommand;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameServiceUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void miLinkCommandMatchesUrlsByPath() {
        assertEquals(MiLinkCommand.MILINK_COMMAND_LOGIN,
                MiLinkCommand.getMilinkCommand("https://host" + ProDefine.API_URI_VERFIYSERVICETOKEN + "?a=1"));
        assertEquals(MiLinkCommand.MILINK_COMMAND_PAY,
                MiLinkCommand.getMilinkCommand("https://host" + ProDefine.PAYMENT_URI_QUERYRECEIPTSTATUS));
        // A path that matches no known URI yields an empty string, not null.
        assertEquals("", MiLinkCommand.getMilinkCommand("https://host/unknown/path"));
        // The CP path is static state set before matching; afterwards a URL whose path is
        // "/cp/init/game-1", followed by a query, maps to COMMAND_CP_INIT.
        MiLinkCommand.setMilinkCpUrl("/cp/init/game-1");
        assertEquals(MiLinkCommand.COMMAND_CP_INIT, MiLinkCommand.getMilinkCommand("https://cp/cp/init/game-1?x"));
    }

    @Test
    public void gameDeviceIdIsMadeSavedAndReadBack() throws Exception {
        // The state is set to mounted so that the SDK writes under the shadow external storage
        // root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File tencent = new File(root, "tencent");
        // The tencent directory is made up front, and the second copy of the id is later expected
        // inside it as .tencent_id.
        assertTrue(tencent.mkdirs());
        File saved = new File(root, ".migamesdk/.gamedeviceid_id");

        // With write permission denied, a 32-character lowercase hex id is still returned, but
        // nothing is saved under .migamesdk.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(MiGameDeviceID.getGameDeviceID(app).matches("[0-9a-f]{32}"));
        assertFalse(saved.exists());

        clearCachedId();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String id = MiGameDeviceID.getGameDeviceID(app);
        assertTrue(id.matches("[0-9a-f]{32}"));
        // With permission granted, the same id is written as plain text to both locations.
        assertEquals(id, read(saved));
        assertEquals(id, read(new File(tencent, ".tencent_id")));

        // Read back from .migamesdk first, even when the other copy is gone.
        assertTrue(new File(tencent, ".tencent_id").delete());
        clearCachedId();
        // A freshly made random id would fail this equality, so the id must have been read from
        // the remaining file.
        assertEquals(id, MiGameDeviceID.getGameDeviceID(app));
    }

    /**
     * Puts an empty string into MiGameDeviceID's private static gameDeviceID; because the field is
     * static, null is passed as the target.
     */
    private static void clearCachedId() throws Exception {
        Field cached = MiGameDeviceID.class.getDeclaredField("gameDeviceID");
        cached.setAccessible(true);
        cached.set(null, "");
    }

    /**
     * Reads the whole file untrimmed, so the equality checks above require the file to hold
     * exactly the id, with no newline.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void permissionsAreCheckedAndOnlyMissingOnesRequested() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA));
        assertFalse(PermissionUtils.hasPermission(activity, Manifest.permission.READ_CONTACTS));

        // CAMERA is already granted, so no request is made and the shadow records none.
        PermissionUtils.checkAndRequestPermission(activity, new String[] {Manifest.permission.CAMERA});
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PermissionUtils.checkAndRequestPermission(activity,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS});
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 10000 is used, and only the missing READ_CONTACTS is requested; the granted
        // CAMERA is filtered out.
        assertEquals(10000, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
    }

    @Test
    public void debugConfigIsReadFromDcfg() throws Exception {
        // Before .dcfg exists, hasDcfg is false and getProperty returns the caller's default.
        assertFalse(DUtils.hasDcfg(app));
        assertEquals("fallback", DUtils.getProperty(app, "server", "fallback"));

        // The file sits in the app's external files directory and holds one key=value pair per
        // line.
        File dcfg = new File(app.getExternalFilesDir(null), ".dcfg");
        Files.write(dcfg.toPath(), "debug=true\nserver=local\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(DUtils.hasDcfg(app));
        assertTrue(DUtils.is(app, "debug", "true"));
        // is compares against the stored value, so "debug" matches "true" but not "false".
        assertFalse(DUtils.is(app, "debug", "false"));
        assertEquals("local", DUtils.getProperty(app, "server", "fallback"));
    }

    @Test
    public void schemesAndQueryPairs() {
        assertEquals("migamesdk://com.game/alipay/request_from", SchemeUtils.getSchemeAliRequestFrom("com.game"));
        assertEquals("migamesdk://com.game/alipay/return", SchemeUtils.getSchemeAliReturn("com.game"));
        // An empty package name gives null rather than a scheme with an empty host.
        assertNull(SchemeUtils.getSchemeAliReturn(""));
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("b", "x y");
        // Query values are URL-decoded, so "x%20y" becomes "x y" in the name-to-value map.
        assertEquals(expected, SchemeUtils.parseScheme(Uri.parse("migamesdk://offline/pay?a=1&b=x%20y")));
        // A null Uri gives a null map, not an empty one.
        assertNull(SchemeUtils.parseScheme(null));
    }
}
