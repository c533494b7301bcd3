/*
 * Checks NovaPluginCommon operations the way the page calls them. Each call sends one JSON object
 * that names the operation, plus any extra members, to the exec action and returns the page's
 * result text. The tests cover a one-shot location request, reading and setting screen brightness,
 * hiding the keyboard, and uploading files to a local test server.
 */
package com.syvovo.crdvplgn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.sun.net.httpserver.HttpServer;
import com.syvovo.crdvlib.CordovaLibMainActivity;
import com.syvovo.server.UploadServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.cordova.Page;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NovaPluginCommonTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private Page page;

    @Before
    public void startApp() {
        context = RuntimeEnvironment.getApplication();
        page = new Page(CordovaLibMainActivity.class, new Intent(context, CordovaLibMainActivity.class));
    }

    /**
     * When more is not empty it must start with a comma, as in ,"data":0.25, because it is
     * appended right after the operation member.
     */
    private String call(String operation, String more) throws Exception {
        return page.call("NovaPluginCommon", "exec", "[{\"operation\":\"" + operation + "\"" + more + "}]");
    }

    @Test
    public void requestLocationOnceAnswersTheFixOrTheErrorCode() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is saved so it can be restored after the offline case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, the request fails with code -100.
        assertEquals("F -100", call("OPReqLocOnce", ""));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Online but with no last known location, the code is 62.
        assertEquals("F 62", call("OPReqLocOnce", ""));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.5);
        fix.setLongitude(116.25);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Once the network provider has a location, the reply carries longitude 116.25 as jd and
        // latitude 39.5 as wd.
        assertEquals("S {\"jd\":116.25,\"wd\":39.5}", call("OPReqLocOnce", ""));
    }

    @Test
    public void screenBrightnessIsReadFromTheSettingAndSetOnTheWindow() throws Exception {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        // The getter reports the raw value of the system setting, here 120.
        assertEquals("S 120", call("OPGetScreenBrightness", ""));

        assertEquals("S OK", call("OPSetScreenBrightness", ",\"data\":0.25"));
        // 1.5 lies outside 0.0 to 1.0 and is refused, and the window check below shows it did not
        // replace the earlier 0.25.
        assertEquals("F 屏幕亮度值从0.0-1.0", call("OPSetScreenBrightness", ",\"data\":1.5"));
        assertEquals(0.25f, page.activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void hideKeyboardHidesTheSoftInput() throws Exception {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that hiding it can be observed.
        imm.showSoftInput(page.view, 0);
        assertEquals("S OK", call("OPHideKeyboard", ""));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void uploadFilePostsEachFileAndReportsEach() throws Exception {
        // Port 0 picks a free port, which is read back through getAddress when building webUrl.
        HttpServer server = UploadServer.start(0, folder.newFolder("server"));
        try {
            File file = folder.newFile("photo.png");
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
            byte[] photo = Files.readAllBytes(file.toPath());
            String webUrl = "http://localhost:" + server.getAddress().getPort() + "/upload";
            // The second localUrl points into a folder that does not exist, so one upload fails
            // while the other succeeds.
            String reply = call("OPUploadFile", ",\"sessionID\":\"S1\",\"data\":["
                    + "{\"id\":\"1\",\"localUrl\":\"" + file + "\",\"webUrl\":\"" + webUrl + "\"},"
                    + "{\"id\":\"2\",\"localUrl\":\"" + folder.getRoot() + "/none/missing.txt\",\"webUrl\":\"" + webUrl + "\"}]");

            // One failed file is enough for the whole reply to start with F and for allSucceed to
            // be false.
            assertTrue(reply, reply.startsWith("F "));
            JSONObject result = new JSONObject(reply.substring(2));
            assertFalse(result.getBoolean("allSucceed"));
            // data is a string holding the per-file JSON array, so it is parsed a second time.
            JSONArray files = new JSONArray(result.getString("data"));
            assertTrue(files.toString(), files.getJSONObject(0).getBoolean("succeed"));
            File stored = new File(new URI(files.getJSONObject(0).getString("resultWebUrl")));
            byte[] posted = Files.readAllBytes(stored.toPath());
            // The stored upload does not begin like the PNG written above, so the posted bytes
            // differ from the raw file, while the next check shows the local file unchanged.
            assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(posted, 2));
            assertArrayEquals(photo, Files.readAllBytes(file.toPath()));
            assertFalse(files.getJSONObject(1).getBoolean("succeed"));
            assertEquals("file not exists!", files.getJSONObject(1).getString("errorMsg"));
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave its port
            // bound.
            server.stop(0);
        }
    }
}
