/*
 * Drives ControlActivity by voice and by hand gestures. Speech results fed through Robolectric's
 * shadow recognizer move the rocker sticks. Camera frames pushed through FHSDK.onDeviceFrame,
 * whose first byte HandDetector reads as 0 for record or 1 for photo, start photo count-downs and
 * recordings. The activity is built lazily on the first view lookup, so a test can change the
 * locale first. The main looper is paused, so held sticks and count-downs advance only as the test
 * idles fake milliseconds, while Drone reads the flight flags the app sends over UDP.
 */
package com.valdelix.macrochip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.*;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.*;
import android.widget.TextView;

import com.fh.lib.FHSDK;
import com.valdelix.baselibrary.widgets.HeliwayRockerView;
import com.valdelix.macrochip.activity.ControlActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class VoiceGestureTest {

    private static final int RIGHT = R.id.rocker_right, LEFT = R.id.rocker_left;
    /**
     * Captured when the instance is made, before setUp switches to US, so tearDown can put the
     * machine's locale back.
     */
    private final Locale locale = Locale.getDefault();
    private ActivityController<ControlActivity> ctl;
    private ShadowSpeechRecognizer r;
    private ViewGroup box;
    private int n;

    @Before
    public void setUp() {
        Drone.reset();
        Locale.setDefault(Locale.US);
        // Points saved media into the cache dir, which is where the photo test counts files.
        MyApplication.SAVE_PATH = RuntimeEnvironment.getApplication().getCacheDir() + "/";
    }

    @After
    public void tearDown() {
        // ctl stays null in a test that never looked up a view, and the photo test nulls it after
        // destroying the activity itself.
        if (ctl != null) ctl.pause().stop().destroy();
        Locale.setDefault(locale);
    }

    /**
     * The first lookup creates and sets up the activity, so any state changed before it, such as
     * the locale, is in force at creation.
     */
    private <T extends View> T v(int id) {
        if (ctl == null) ctl = Robolectric.buildActivity(ControlActivity.class).setup();
        return ctl.get().findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        // Zero milliseconds runs only the tasks already due, without moving the clock.
        idle(0);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private String xy(int id) {
        HeliwayRockerView s = v(id);
        return s.getXV() + "," + s.getYV();
    }

    private void listen() {
        click(R.id.button_audio);
        // Takes the recognizer the click just created, so hear and the error triggers must come
        // after listen.
        r = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private void hear(String... words) {
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        r.triggerOnResults(b);
    }

    @Test
    public void voiceDrivesTheRightStickUntilPressedAgain() {
        assertTrue(v(R.id.button_audio).isEnabled());
        listen();
        assertTrue(v(R.id.hint_text).isShown());
        hear("Forward");
        // A word holds the stick for exactly 1000 ms of looper time: at 999 ms it still reads
        // 63,127 (63 is the centre and 127 one end), and one more millisecond recentres it.
        idle(999);
        assertEquals("63,127", xy(RIGHT));
        idle(1);
        assertEquals("63,63", xy(RIGHT));
        hear("left");
        // Unlike the timed release, a new word moves the stick at once, with no idling.
        assertEquals("0,63", xy(RIGHT));
        click(R.id.button_audio);
        assertEquals("63,63", xy(RIGHT));
    }

    @Test
    public void voiceDrivesTheLeftStickInOneHandModeAndPulsesFlight() throws Exception {
        // Drone(false) serves no TCP link; only the UDP datagrams the app sends are read.
        try (Drone d = new Drone(false)) {
            click(R.id.button_hide);
            click(R.id.button_switch);
            listen();
            hear("right");
            assertEquals("127,63", xy(LEFT));
            idle(1000);
            assertEquals("63,63", xy(LEFT));
            // Runs twice, 0x40 for take off and then 0x80 for land; each flag must show in the
            // datagrams, then clear after 1000 ms.
            for (int bit = 0x40; bit < 0x100; bit *= 2) {
                hear(bit < 0x80 ? "take off" : "land");
                flags(d, bit);
                idle(1000);
                flags(d, 0);
            }
        }
    }

    // Awaits these flight flags.
    private static void flags(Drone d, int bits) throws Exception {
        // Keeps only the top two bits of byte 9 of each datagram, giving up after 400 datagrams.
        for (int i = 0; (d.receive()[9] & 0xc0) != bits; i++) assertTrue(i < 400);
    }

    @Test
    public void unknownWordsDoNothingAndListeningGoesOnUntilPressedAgain() {
        listen();
        Object i = r.getLastRecognizerIntent();
        hear("hello", "jump");
        assertEquals("63,63", xy(RIGHT));
        // The old intent is compared before i takes the new one, so each result and each error
        // must restart listening with a fresh intent.
        assertNotSame(i, i = r.getLastRecognizerIntent());
        r.triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertNotSame(i, i = r.getLastRecognizerIntent());
        click(R.id.button_audio);
        r.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // Once the button has stopped listening, an error starts no new recognition.
        assertSame(i, r.getLastRecognizerIntent());
    }

    @Test
    public void languageWithoutWordsDimsTheVoiceButton() {
        // Set before the first view lookup, so the activity is created under French.
        Locale.setDefault(Locale.FRENCH);
        View b = v(R.id.button_audio);
        assertFalse(b.isEnabled());
        assertTrue(b.getAlpha() < 1);
    }

    private void open() {
        click(R.id.button_gesture);
        // The dialog's layout root: child 0 is text with two images, child 1 more text, child 2
        // the slider.
        box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(box.isShown());
    }

    private void slide(float from, float to) {
        View s = box.getChildAt(2);
        assertTrue(s.getWidth() > 0);
        // MotionEvent actions 0, 2 and 1 are DOWN, MOVE and UP; DOWN lands at from pixels, MOVE
        // and UP at the fraction to of the width, so slide(0, 1) drags the whole width.
        for (int a : new int[]{0, 2, 1}) { // down, move, up
            s.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, a == 0 ? from : to * s.getWidth(), 0, 0));
        }
        idle(0);
    }

    private void unlock() {
        open();
        slide(0, 1);
        assertFalse(box.isShown());
    }

    private static void see(int g, java.util.function.BooleanSupplier c) throws Exception {
        // Each poll of Drone.await, about every 10 ms, feeds one single-byte frame before checking
        // c, so frames keep coming until c holds or 5 s pass.
        Drone.await(() -> {
            FHSDK.onDeviceFrame(new byte[]{(byte) g}, FHSDK.FRAME_YUV);
            return c.getAsBoolean();
        });
    }

    private void show(int g) throws Exception {
        n = 0;
        // The check is true on the tenth poll, so exactly ten frames of gesture g are fed.
        see(g, () -> ++n > 9);
    }

    private String count() {
        return ((TextView) v(R.id.hand_count_down_tv)).getText().toString();
    }

    private boolean recording() {
        return v(R.id.video_time_chronometer).isShown();
    }

    @Test
    public void photoGestureCountsDownThenTakesAPhoto() throws Exception {
        open();
        Spanned t = (Spanned) ((TextView) box.getChildAt(0)).getText();
        assertEquals(2, t.getSpans(0, t.length(), ImageSpan.class).length);
        assertTrue(((TextView) box.getChildAt(1)).length() > 0);
        slide(0, 1);
        see(1, () -> count().equals("3"));
        for (int i = 2; i > 0; i--) {
            idle(1000);
            assertEquals("" + i, count());
        }
        // Photos land in the cache dir because setUp set SAVE_PATH there.
        var photos = ctl.get().getCacheDir();
        assertEquals(0, photos.list().length);
        idle(1000);
        assertEquals(1, photos.list().length);
        ctl.pause().stop().destroy();
        ctl = null;
        // Waits for the detector thread to end after destroy; ctl is nulled first, so tearDown
        // does not destroy the activity again.
        Drone.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(h -> h.getName().equals("detector-hand")));
    }

    @Test
    public void recordGestureTogglesThenRestsAndPhotoNeedsTwoFramesNoRecording() throws Exception {
        unlock();
        see(0, this::recording);
        idle(2700); // frame leeway
        show(0);
        assertTrue(recording());
        idle(300);
        show(1);
        see(0, () -> !recording());
        idle(3000);
        // A single photo frame; the empty count afterwards shows it started no count-down.
        see(1, () -> true);
        Thread.sleep(100);
        see(0, this::recording);
        assertEquals("", count());
    }

    @Test
    public void earlyReleaseOrPressingAgainLeavesGesturesOff() throws Exception {
        open();
        slide(0, .5f);
        idle(1000);
        // Pressing at 72 px misses the thumb that the half drag left at 0, so the dialog stays
        // open and gestures stay off.
        slide(72, 1); // past the thumb, back at 0
        assertTrue(box.isShown());
        show(1);
        slide(0, 1);
        click(R.id.button_gesture);
        // After the button is pressed again, photo frames bring no count-down, and open then shows
        // the dialog again.
        show(1);
        assertEquals("", count());
        open();
    }
}
