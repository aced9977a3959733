/*
 * Starts a fresh ControlActivity for each test with MyApplication.SAVE_PATH set to a temporary
 * folder, so photos and recordings can be counted there by file extension. The tests drive the
 * screen with clicks, device data and frames fed into FHSDK, and key frames from the drone. They
 * idle the main looper so that posted work runs before the checks. tearDown tears the activity
 * down only if the test has not already destroyed it.
 */
package com.valdelix.macrochip;

import static com.valdelix.macrochip.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.macrochip.activity.ControlActivity;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Control screen: video, photo, recording, remote keys, flip, 3D, album and back. */
@RunWith(RobolectricTestRunner.class)
public class ControlCameraTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<ControlActivity> controller;
    private ControlActivity control;

    @Before
    public void setUp() {
        Drone.reset();
        // The album test compares the intent's path extra with this exact string, trailing slash
        // included.
        MyApplication.SAVE_PATH = folder.getRoot().getPath() + "/";
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        control = controller.get();
    }

    @After
    public void tearDown() {
        // The drone12 test destroys the activity itself, so it is skipped here.
        if (!control.isDestroyed()) controller.pause().stop().destroy();
    }

    private File[] files(String extension) {
        return folder.getRoot().listFiles((dir, name) -> name.endsWith(extension));
    }

    private View view(int id) {
        return control.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling after each click runs the work the click posted to the main looper before the
        // test checks its effect.
        ShadowLooper.idleMainLooper();
    }

    private boolean recording() {
        // The record button's tag holds the recording state as a Boolean and is unboxed here.
        return (boolean) view(button_reco).getTag();
    }

    @Test
    public void videoPlaysBehindLayoutAndLoadingHidesOnce() {
        View root = ((ViewGroup) view(android.R.id.content)).getChildAt(0);
        assertTrue(((ViewGroup) root).getChildAt(0) instanceof GLSurfaceView);
        assertTrue(FHSDK.playing);
        // Device data of type 5 hides the loading views within a second: the progress bar is gone
        // and the background fades to alpha 0. A second type-5 message after the bar is shown
        // again leaves it visible, so hiding happens only once.
        FHSDK.onDeviceData(5, new byte[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, view(progressBar1).getVisibility());
        assertEquals(0f, view(imageBg).getAlpha(), 0.01f);
        view(progressBar1).setVisibility(View.VISIBLE);
        FHSDK.onDeviceData(5, new byte[0]);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view(progressBar1).getVisibility());
        // Pausing stops playback; resuming with device id 1080P sets decode type 1.
        PlayInfo.deviceId = "1080P";
        controller.pause();
        assertFalse(FHSDK.playing);
        controller.resume();
        assertEquals(1, FHSDK.decodeType);
    }

    @Test
    public void photoIsWrittenWithShutterSoundAndQuickRepeatIgnored() throws Exception {
        click(button_photo);
        // The second click comes right after the first and is ignored; after a 610 ms sleep a
        // third click writes a second photo, so the lockout is shorter than that.
        click(button_photo);
        assertEquals(1, files(".jpg").length);
        // The shutter sound is checked through SoundPoolUtil's private static soundPool, read by
        // reflection; marking the sound as loaded fires the load callback, after which the play
        // should be recorded.
        Field field = SoundPoolUtil.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(null);
        shadowOf(pool).notifyResourceLoaded(R.raw.mic_photograph, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.mic_photograph));
        Thread.sleep(610);
        click(button_photo);
        assertEquals(2, files(".jpg").length);
    }

    @Test
    public void recordButtonStartsAndStopsVideo() {
        click(button_reco);
        // While recording, the timer shows, the record button animates and the photo button is
        // disabled. The two-byte frame sent while recording becomes the 2-byte mp4, and the
        // one-byte frame sent after stopping is not written.
        assertEquals(View.VISIBLE, view(video_time_chronometer).getVisibility());
        assertTrue(view(button_reco).getBackground() instanceof AnimationDrawable);
        assertFalse(view(button_photo).isEnabled());
        FHSDK.onDeviceFrame(new byte[]{7, 7}, FHSDK.FRAME_YUV);
        click(button_reco);
        FHSDK.onDeviceFrame(new byte[]{7}, FHSDK.FRAME_YUV);
        assertEquals(View.GONE, view(video_time_chronometer).getVisibility());
        assertTrue(view(button_photo).isEnabled());
        assertEquals(2, files(".mp4")[0].length());
    }

    @Test
    public void drone12RecordsAt1080pAndLeavingStopsIt() {
        // drone12 records at 1920 by 1080; destroying the activity stops the recording, so a later
        // frame leaves the file at 0 bytes.
        MyApplication.droneEnum = DroneEnum.drone12;
        click(button_reco);
        assertEquals(1920 * 1080, FHSDK.recordWidth * FHSDK.recordHeight);
        controller.pause().stop().destroy();
        FHSDK.onDeviceFrame(new byte[]{7}, FHSDK.FRAME_YUV);
        assertEquals(0, files(".mp4")[0].length());
    }

    @Test
    public void remoteKeysTakePhotoAndDriveRecording() throws Exception {
        // Key frames with command 8: key 0 takes a photo, 1 starts recording, 3 stops it and 2
        // turns it on again; each step waits until its effect is seen.
        try (Drone drone = new Drone()) {
            drone.send(8, (byte) 0);
            Drone.await(() -> files(".jpg").length == 1);
            drone.send(8, (byte) 1);
            Drone.await(this::recording);
            drone.send(8, (byte) 3);
            Drone.await(() -> !recording());
            drone.send(8, (byte) 2);
            Drone.await(this::recording);
        }
    }

    @Test
    public void flipAnd3dToggleAndBackCloses() {
        // Flip sets FHSDK.rev, and 3D sets vrMode; the 3D background goes from ic_3d_on to
        // ic_3d_off on the next click.
        click(button_rev);
        assertTrue(FHSDK.rev);
        click(button_3d);
        assertTrue(FHSDK.vrMode);
        assertEquals(R.drawable.ic_3d_on, shadowOf(view(button_3d).getBackground()).getCreatedFromResId());
        click(button_3d);
        assertEquals(R.drawable.ic_3d_off, shadowOf(view(button_3d).getBackground()).getCreatedFromResId());
        click(button_back);
        assertTrue(control.isFinishing());
    }

    @Test
    public void albumOpensOnSavePathAndClosesControl() {
        // The album opens on SAVE_PATH, passed as the path extra, and the control activity
        // finishes.
        click(button_album);
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(MyApplication.SAVE_PATH, album.getStringExtra("path"));
        assertTrue(control.isFinishing());
    }
}
