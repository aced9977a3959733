/*
 * Drives ControlActivity with clicks, touches and sensor events, and reads the control packets it
 * sends to the drone. Each packet is 11 bytes: 0xff, 0x08, eight payload bytes and a last byte
 * chosen so that bytes 1 to 10 sum to 0xff modulo 256. p() reads packets until bytes 2 to 9 equal
 * the expected hex, so a state counts once it is reached, not only on the next packet. tearDown
 * needs ctl, which every test sets through open().
 */
package com.valdelix.macrochip;

import static android.view.MotionEvent.*;
import static com.valdelix.macrochip.R.drawable.*;
import static com.valdelix.macrochip.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.*;
import android.view.View;

import com.fh.lib.PlayInfo;
import com.valdelix.macrochip.activity.ControlActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The control screen; packets are matched by bytes 2-9 in hex: sticks, trims, flags. */
@RunWith(RobolectricTestRunner.class)
public class ControlFlightTest {

    private static final String C = "7e3f403f90101001"; // centred, speed 1
    private Drone drone;
    private ActivityController<ControlActivity> ctl;

    @Before
    public void setUp() throws Exception {
        Drone.reset();
        drone = new Drone();
    }

    @After
    public void tearDown() throws Exception {
        ctl.pause().stop().destroy();
        drone.close();
    }

    private void open(boolean show) {
        ctl = Robolectric.buildActivity(ControlActivity.class).setup();
        // The controls start hidden; one click on button_hide shows them and starts the packets.
        if (show) click(button_hide);
    }

    private View v(int id) {
        return ctl.get().findViewById(id);
    }

    private void click(int... ids) {
        for (int id : ids) v(id).performClick();
    }

    private int bg(int id) {
        return shadowOf(v(id).getBackground()).getCreatedFromResId();
    }

    private void tap(int id, float fx, float fy) {
        touch(id, ACTION_DOWN, fx, fy);
    }

    private void touch(int id, int action, float fx, float fy) {
        View t = v(id);
        // Positions are fractions of the view's size, so 0.75 on a 400-pixel-wide view is x 300;
        // values outside 0 to 1 land beyond the view's edges.
        t.dispatchTouchEvent(obtain(0, 0, action, fx * t.getWidth(), fy * t.getHeight(), 0));
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Reads packets, checking header and checksum, till bytes 2-9 are hex. */
    private void p(String hex) throws Exception {
        String got = "";
        // At most 200 packets are read, so a state that never appears fails the final check
        // instead of hanging.
        for (int n = 0; n < 200 && !got.equals(hex); n++) {
            byte[] d = drone.receive();
            int sum = 0;
            got = "";
            for (int k = 1; k < 11; k++) {
                sum += d[k];
                got += k < 10 && k > 1 ? String.format("%02x", d[k]) : "";
            }
            // Signed bytes are summed, and the mask keeps only the low eight bits, the same as an
            // unsigned sum.
            assertTrue(d.length == 11 && d[0] == -1 && d[1] == 8 && (sum & 0xff) == 0xff);
        }
        assertEquals(hex, got);
    }

    @Test
    public void hideButtonShowsControlsAndRunsPackets() throws Exception {
        open(false);
        assertEquals(View.INVISIBLE, v(rocker_left).getVisibility());
        // No packet is sent while the controls are hidden.
        assertNull(drone.receive());
        click(button_hide);
        assertEquals(View.VISIBLE, v(rocker_left).getVisibility());
        p(C);
        long t = System.nanoTime();
        // 40 packets in 0.7 to 4 seconds means they come on average between 17.5 ms and 100 ms
        // apart.
        for (int n = 0; n < 40; n++) p(C);
        t = (System.nanoTime() - t) / 1000000;
        assertTrue(t + " ms", t > 700 && t < 4000);
        click(button_hide);
        // After hiding again, packets stop within ten more reads.
        for (int n = 0; drone.receive() != null; n++) assertTrue(n < 10);
    }

    @Test
    public void sticksMoveSwapMirrorAndRecentre() throws Exception {
        open(true);
        // Left stick at 3/4 across and 1/4 down, right stick at 1/4 across and 3/4 down, set bytes
        // 2 to 5 to be 5f 5f 20.
        tap(rocker_left, .75f, .25f);
        tap(rocker_right, .25f, .75f);
        p("be5f5f2090101001");
        // button_switch swaps which pad feeds which bytes and gives 40 5f 20 20. Setting device
        // 720p with firmware V2.3.9 changes them to 40 20 20 5f with no new touch, so device info
        // is read each time a packet is built.
        click(button_switch);
        assertEquals(rocker_bk_left_x, bg(left_img));
        p("405f202090101001");
        PlayInfo.deviceId = "720p";
        PlayInfo.firmwareVer = "V2.3.9";
        p("4020205f90101001");
        touch(rocker_left, ACTION_UP, 0, 0);
        touch(rocker_right, ACTION_UP, 0, 0);
        // Releasing both sticks gives 7e 40 40 40, not the starting 7e 3f 40 3f.
        p("7e40404090101001");
        click(button_switch);
        assertEquals(rocker_bk_left, bg(left_img));
    }

    @Test
    public void flightButtonsSetTheirBitsForTheirTime() throws Exception {
        open(true);
        // Five buttons together set byte 6 to d0 and byte 9 to 72. At 999 ms take-off is still
        // dimmed to 0.4 and g_right is disabled; at 1000 ms the timed bits drop, leaving byte 6 at
        // 90 and byte 9 at 12.
        click(button_tofly, button_stop, button_g_right, button_nohead, button_speed);
        p("7e3f403fd0101072");
        idle(999);
        assertEquals(.4f, v(button_tofly).getAlpha(), 0);
        assertFalse(v(button_g_right).isEnabled());
        idle(1);
        p("7e3f403f90101012");
        assertEquals(1, v(button_tofly).getAlpha(), 0);
        // Take-off, headless and speed clicked again give byte 9 of 80 and the ic_speed_0 icon;
        // one more speed click and 1000 ms bring back C.
        click(button_tofly, button_nohead, button_speed);
        assertEquals(ic_speed_0, bg(button_speed));
        p("7e3f403f90101080");
        click(button_speed);
        idle(1000);
        p(C);
        // Lock sends 26 13 ec 6b in the stick bytes for 1500 ms and keeps its button disabled
        // until then.
        click(lock_btn);
        p("2613ec6b90101001");
        idle(1499);
        assertFalse(v(lock_btn).isEnabled());
        idle(1);
        p(C);
    }

    @Test
    public void trimsFollowHandModeAndStepBytes6To8() throws Exception {
        open(true);
        click(button_trim);
        assertEquals(View.VISIBLE, v(trim_side).getVisibility());
        // These taps move bytes 6 to 8 from 90 10 10 to 91 0f 0f, one step each; after switching
        // hands, the trim_side_switch pad shows, and a tap at its bottom edge gives 91 11 0f.
        tap(trim_left, 1, 0);
        tap(trim_right, 0, 0);
        tap(trim_side, 0, 0);
        p("7e3f403f910f0f01");
        click(button_switch);
        assertEquals(View.VISIBLE, v(trim_side_switch).getVisibility());
        tap(trim_side_switch, 0, 1);
        p("7e3f403f91110f01");
    }

    @Test
    public void sticksAndTrimsClampAtTheirEnds() throws Exception {
        open(true);
        // Touches far outside the pads clamp the sticks to 00 00 00 7f. Trims start at 16 (0x10),
        // so twenty taps would reach 36 or -4 but stop at TrimView's 32 (0x20) and 0.
        tap(rocker_left, -1, 2);
        tap(rocker_right, 2, -1);
        for (int n = 0; n < 20; n++) {
            tap(trim_left, 1, 0);
            tap(trim_right, 0, 0);
            tap(trim_side, 0, 1);
        }
        click(button_g_right);
        p("0000007fe0200001");
    }

    @Test
    public void gravityTiltDrivesRightStickOnlyWithAccelerometer() throws Exception {
        open(true);
        // Without an accelerometer a toast reports it and the track button stays enabled; once a
        // sensor is added, gravity mode disables it. A reading of x 3.753 and y 9.8 moves only the
        // right stick's bytes, to 20 7f, and turning gravity off returns to C.
        click(button_g);
        assertEquals("device not support SensorManager", ShadowToast.getTextOfLatestToast());
        assertTrue(v(button_guiji).isEnabled());
        SensorManager sm = ctl.get().getSystemService(SensorManager.class);
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(s);
        click(button_g);
        assertFalse(v(button_guiji).isEnabled());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{3.753f, 9.8f, 0}).build());
        p("7e3f207f90101001");
        click(button_g);
        p(C);
    }

    @Test
    public void freeModeFliesTheDrawnPathAtSlowestSpeed() throws Exception {
        open(true);
        // Slowest speed makes byte 9 00. The path goes right, then up. The first stretch shows at
        // once as byte 5 = 7f; after TrackView's 200 ms step the upward stretch shows as byte 4 =
        // 00, and another 200 ms later both bytes are centred again.
        click(button_speed, button_guiji);
        p("7e3f403f90101000");
        tap(track_fly_tv, .5f, .5f);
        touch(track_fly_tv, ACTION_MOVE, .8f, .5f);
        touch(track_fly_tv, ACTION_MOVE, .8f, .2f);
        touch(track_fly_tv, ACTION_UP, .8f, .2f);
        idle(0);
        p("7e3f407f90101000");
        idle(200);
        p("7e3f003f90101000");
        idle(200);
        p("7e3f403f90101000");
    }

    @Test
    public void hs210HidesLockAndStartsSlowest() throws Exception {
        // With droneType 2 the lock button is gone and packets start with speed byte 00 instead of
        // 01.
        MyApplication.droneType = 2;
        open(true);
        assertEquals(View.GONE, v(lock_btn).getVisibility());
        p("7e3f403f90101000");
    }
}
