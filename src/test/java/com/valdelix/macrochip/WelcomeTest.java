/*
 * Tests WelcomeActivity's version label, model picker, start button, help, album, hidden log
 * screen and country report. setUp clears the app's statics through Drone.reset and then builds a
 * fresh welcome screen for each test. Navigation is checked by popping the intents the activities
 * started from the shadow application, then building the target activity from such an intent to
 * check the next screen. The country tests swap Geocoder for CountryGeocoder through @Config and
 * read the report as UDP datagrams through Drone.
 */
package com.valdelix.macrochip;

import static android.Manifest.permission.*;
import static com.valdelix.macrochip.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.activity.ControlActivity;
import com.valdelix.macrochip.activity.HelpImagePageActivity;
import com.valdelix.macrochip.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.Locale;

/** Start screen, help screen, album, log screen and country check. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A new test instance per test picks up that test's application; the cast relies on the
     * manifest naming MyApplication.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private WelcomeActivity welcome;

    @Before
    public void setUp() {
        Drone.reset();
        // Built after reset, so the screen never sees a previous test's drone type, country or
        // firmware.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ListView list(Activity activity) {
        // Both MediaActivity and the log screen are read as a ListView at the root of the content
        // view.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private Intent next() {
        // Each call removes one intent, so a second call yields the next one or null.
        return shadowOf(app).getNextStartedActivity();
    }

    private void click(int id) {
        welcome.findViewById(id).performClick();
        // Runs the tasks due now; unlike idle(ms) it does not advance the clock.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void versionGainsFirmwareLine() {
        idle(300);
        assertEquals("app ver: 1.1.4", text(welcome, version_tv));
        PlayInfo.firmwareVer = "V2.4.0";
        // Setting the static firmware shows a second line within 500 ms, so the label is refreshed
        // on a timer.
        idle(500);
        assertEquals("app ver: 1.1.4\nfirmware ver: V2.4.0", text(welcome, version_tv));
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().destroy().get();
        idle(500);
        // A screen created and then destroyed has an empty label 500 ms later.
        assertEquals("", text(welcome, version_tv));
    }

    @Test
    public void modelChoiceSetsLabelPageAndType() {
        View list = welcome.findViewById(select_ll);
        click(device_select);
        click(device_select);
        // Two clicks leave the list hidden and a third shows it, so each click toggles it,
        // starting from hidden.
        assertEquals(View.GONE, list.getVisibility());
        click(device_select);
        assertEquals(View.VISIBLE, list.getVisibility());
        click(hs_370);
        ViewPager pager = welcome.findViewById(content_vp);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("HS 370", text(welcome, plane_select));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, MyApplication.droneType);
        pager.setCurrentItem(2);
        // Turning the pager instead of picking from the list changes the label and type too; page
        // index and droneType agree, 1 for HS 370 and 2 for HS 210.
        assertEquals("HS 210", text(welcome, plane_select));
        assertEquals(2, MyApplication.droneType);
        ViewGroup dots = welcome.findViewById(indicatorView);
        assertTrue(dots.getChildAt(2).isSelected() && !dots.getChildAt(1).isSelected());
    }

    @Test
    public void startWithPermissionsMakesFolderAndOpensControl() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO);
        click(button_start);
        // The path keeps its trailing slash, while FHSDK.shotPath gets the same folder through
        // File.getPath, which drops it.
        assertTrue(MyApplication.SAVE_PATH.endsWith("/") && new File(MyApplication.SAVE_PATH).isDirectory());
        assertEquals(new File(MyApplication.SAVE_PATH).getPath(), FHSDK.shotPath);
        assertEquals(ControlActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void startWithoutPermissionsOpensNothing() {
        click(button_start);
        assertEquals("Error! Please open permissions", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        // Without permissions the click shows a toast and asks for them; the request is the only
        // intent started.
        assertNull(next());
    }

    @Test
    public void helpShowsThreePagesAndBackCloses() {
        click(button_help);
        // Set after the click but before the help screen is built, which is when that screen reads
        // it.
        MyApplication.droneType = 2;
        HelpImagePageActivity help = Robolectric.buildActivity(HelpImagePageActivity.class, next()).setup().get();
        ViewPager pager = help.findViewById(content_vp);
        assertEquals(3, pager.getAdapter().getCount());
        java.util.Set<Integer> shown = new java.util.HashSet<>();
        // Only the pages the ViewPager has attached as children are inspected, so their set of
        // backgrounds may be smaller than the adapter's three.
        for (int i = 0; i < pager.getChildCount(); i++) shown.add(shadowOf(pager.getChildAt(i).getBackground()).getCreatedFromResId());
        assertEquals(java.util.Set.of(R.drawable.img_help_unlock_1, R.drawable.img_help_unlock_2), shown);
        assertEquals(3, ((ViewGroup) help.findViewById(indicatorView)).getChildCount());
        help.findViewById(back_btn).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void albumListsSavePathNewestFirstAndBackReopensWelcome() throws Exception {
        MyApplication.SAVE_PATH = folder.getRoot().getPath() + "/";
        folder.newFile("old.jpg").setLastModified(1000);
        folder.newFile("new.mp4").setLastModified(2000);
        // Times of 1000 and 2000 ms set the order; the .txt file must be left out, giving two
        // items with new.mp4 first.
        folder.newFile("notes.txt");
        click(btn_album);
        // Opening the album finishes the welcome screen, and back from the album starts it again.
        assertTrue(welcome.isFinishing());
        MediaActivity album = Robolectric.buildActivity(MediaActivity.class, next()).setup().get();
        ListView items = list(album);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("new.mp4", items.getAdapter().getItem(0));
        album.onBackPressed();
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(album.isFinishing());
    }

    @Test
    public void sixQuickTapsOnVersionOpenTheLog() throws Exception {
        LogUtils.i("first");
        LogUtils.i("newest");
        for (int i = 0; i < 5; i++) click(version_tv);
        // The pause is real time, not looper time; the five taps after it still open nothing, so
        // the pause restarted the count.
        Thread.sleep(520); // a slow tap starts the count again
        for (int i = 0; i < 5; i++) click(version_tv);
        assertNull(next());
        click(version_tv);
        Intent log = next();
        assertEquals(LogListActivity.class.getName(), log.getComponent().getClassName());
        LogListActivity screen = Robolectric.buildActivity(LogListActivity.class, log).setup().get();
        // The log screen lists the newest entry first.
        assertEquals("newest", list(screen).getAdapter().getItem(0));
    }

    /** The device's location geocodes to the country code set here. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * Static so reportCountry can set it before the app looks up its location; each lookup
         * gives one address with this code, whatever the coordinates or max.
         */
        static String country;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode(country);
            return List.of(address);
        }
    }

    private void reportCountry(String drone, String device) {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, RECORD_AUDIO);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        CountryGeocoder.country = device;
        MyApplication.countryCode = drone;
        // 600 ms of looper time lets the app's location check run after the permissions, the last
        // GPS location and both country codes are in place.
        idle(600);
    }

    @Test
    @Config(shadows = CountryGeocoder.class)
    public void otherDeviceCountryIsSentFourTimes() throws Exception {
        try (Drone drone = new Drone()) {
            reportCountry("FR", "DE");
            for (int i = 0; i < 4; i++) {
                // Bytes 4 and 5 of each datagram carry the device's two-letter code; exactly four
                // arrive, and the fifth receive gets nothing for 2 s, so it gives null.
                assertEquals("DE", new String(drone.receive(), 4, 2));
            }
            assertNull(drone.receive());
        }
    }

    @Test
    @Config(shadows = CountryGeocoder.class)
    public void sameCountrySendsNothingAndRefusedPermissionToasts() throws Exception {
        try (Drone drone = new Drone()) {
            // "fr" against "FR" sends nothing, so the codes are compared ignoring case.
            reportCountry("FR", "fr");
            ShadowLooper.idleMainLooper();
            assertNull(drone.receive());
        }
        // With fine location denied, a new welcome screen shows the permission toast within 600
        // ms.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(600);
        assertEquals("Error! Please open permissions", ShadowToast.getTextOfLatestToast());
    }
}
