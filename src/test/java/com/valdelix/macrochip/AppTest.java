/*
 * Checks MyApplication as Robolectric starts it: settings made at start-up, asset copies, frames
 * from the drone's TCP link decoded and delivered on the main thread, UDP command writes and the
 * checkTcp gate, and the drone and device checks behind the track, hand and direction features.
 * The tests set static fields on MyApplication, ConfigureInfo and PlayInfo, and Drone.reset() runs
 * before each one.
 */
package com.valdelix.macrochip;

import static org.junit.Assert.*;

import android.os.Looper;

import com.fh.lib.PlayInfo;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.macrochip.utils.VoiceUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** App start and the link to the drone, through MyApplication as Robolectric creates it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Drone.reset();
    }

    @Test
    public void startSetsUpAlbumSettingsAndCopiesAssetsOnce() throws Exception {
        assertFalse(ConfigureInfo.checkTcp);
        assertEquals(1, ConfigureInfo.RTSP_1080_DECODE_TYPE);
        assertTrue(Setting.saveToAlbumRoot);
        // A non-empty model file shows that start-up copied the hand asset.
        assertTrue(new File(app.getFilesDir(), "hand_model.bin").length() > 0);
        File words = new File(app.getFilesDir(), "voice_words.txt");
        assertTrue(Files.readString(words.toPath()).contains("en FLY take off"));
        // Overwriting the copy and calling initVoiceFile again leaves the overwrite in place, so
        // an existing file is never replaced by the asset.
        Files.writeString(words.toPath(), "en STOP halt\n");
        VoiceUtils.initVoiceFile(app);
        assertEquals("en STOP halt\n", Files.readString(words.toPath()));
    }

    @Test
    public void droneFramesOverTcpReachTheApp() throws Exception {
        List<Integer> tags = new ArrayList<>();
        app.setAnalysisListener((tag, data) -> {
            // The listener must be called on the main looper, whatever thread reads the socket.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            tags.add(tag);
        });
        try (Drone drone = new Drone()) {
            // Command 6 carries user info text, 7 a country code and 9 the drone type, where 2
            // gives drone12; command 8 carries a key, and keys 0 to 3 reach the listener as tags
            // 2008 to 2011.
            drone.send(6, "pilot 7".getBytes());
            Drone.await(() -> MyApplication.customerInfo != null);
            assertEquals("pilot 7", MyApplication.customerInfo.getInfo());
            drone.send(7, "FR".getBytes());
            Drone.await(() -> "FR".equals(MyApplication.countryCode));
            drone.send(9, (byte) 2);
            Drone.await(() -> MyApplication.droneEnum == DroneEnum.drone12);
            // Each tag is awaited before the next key is sent, which keeps the expected order
            // deterministic.
            for (int key = 0; key < 4; key++) {
                drone.send(8, (byte) key);
                int count = key + 1;
                Drone.await(() -> tags.size() == count);
            }
            assertEquals(List.of(2008, 2009, 2010, 2011), tags);
        }
    }

    @Test
    public void shortForeignOrUnknownFramesChangeNothing() throws Exception {
        // Each frame is wrong in one way: the first is seven bytes where the others are eight, the
        // second has 0xfd in place of 0xfe, and the third has type 3, which sets no drone type.
        // The key frame with key 4 sends no tag.
        app.onTcpReceiveData(new byte[]{(byte) 0xff, (byte) 0xfe, 2, 7, 'F', 'R', 0});
        app.onTcpReceiveData(new byte[]{(byte) 0xff, (byte) 0xfd, 2, 7, 'F', 'R', 0, 0});
        app.onTcpReceiveData(new byte[]{(byte) 0xff, (byte) 0xfe, 1, 9, 3, 0, 0, 0});
        List<Integer> tags = new ArrayList<>();
        app.setAnalysisListener((tag, data) -> tags.add(tag));
        app.onTcpReceiveData(new byte[]{(byte) 0xff, (byte) 0xfe, 1, 8, 4, 0, 0, 0});
        // Idling the main looper runs anything already posted before the null checks, so a frame
        // that was dropped is told apart from one that is only late.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(MyApplication.countryCode);
        assertNull(MyApplication.droneEnum);
        assertTrue(tags.isEmpty());
    }

    @Test
    public void commandsGoToTheDroneOverUdp() throws Exception {
        try (Drone drone = new Drone()) {
            // writeUDPCmd sends the bytes unchanged; setCountryCode frames the code as 0xff 0xfe,
            // length 2, command 7, the two letters and two zero bytes.
            app.writeUDPCmd(new byte[]{1, 2, 3});
            assertArrayEquals(new byte[]{1, 2, 3}, drone.receive());
            app.setCountryCode("DE");
            assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xfe, 2, 7, 'D', 'E', 0, 0}, drone.receive());
        }
    }

    @Test
    public void checkTcpHoldsCommandsWhileTheLinkIsDown() throws Exception {
        // With checkTcp set, a command written while the link is down does not arrive; once the
        // flag is cleared, the next one goes out.
        try (Drone drone = new Drone(false)) {
            ConfigureInfo.checkTcp = true;
            app.writeUDPCmd(new byte[]{1});
            assertNull(drone.receive());
            ConfigureInfo.checkTcp = false;
            app.writeUDPCmd(new byte[]{2});
            assertArrayEquals(new byte[]{2}, drone.receive());
        }
    }

    @Test
    public void trackDirectionAndHandFollowDroneAndDevice() {
        // At first there is no track and hand is supported. Track needs drone8 together with
        // device 720R, and 720P does not qualify; drone8 drops hand support and no_drone brings it
        // back. Direction is contrary for firmware V2.4.0 but not for V2.4.2.
        assertFalse(app.showTrack());
        assertTrue(MyApplication.isSupportHand());
        MyApplication.droneEnum = DroneEnum.drone8;
        PlayInfo.deviceId = "720R";
        assertTrue(app.showTrack());
        assertFalse(MyApplication.isSupportHand());
        PlayInfo.deviceId = "720P";
        assertFalse(app.showTrack());
        MyApplication.droneEnum = DroneEnum.no_drone;
        PlayInfo.deviceId = "720p";
        assertFalse(app.showTrack());
        assertTrue(MyApplication.isSupportHand());
        assertFalse(MyApplication.isContraryDirection());
        PlayInfo.firmwareVer = "V2.4.0";
        assertTrue(MyApplication.isContraryDirection());
        PlayInfo.firmwareVer = "V2.4.2";
        assertFalse(MyApplication.isContraryDirection());
    }
}
