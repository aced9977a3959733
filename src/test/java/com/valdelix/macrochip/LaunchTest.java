/*
 * Resolves the launcher through the package manager's launch intent instead of naming a class, so
 * the test follows whatever the manifest declares. It builds that activity with the launch intent
 * and lets one second of looper time pass so posted work settles. It then dumps the visible view
 * tree through print before any assertion, so the dump appears even when a check fails.
 */
package com.valdelix.macrochip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import com.valdelix.macrochip.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/**
 * Starts the app under Robolectric as a user would (MyApplication from the manifest, then the
 * manifest's launcher activity) and prints what its screen shows. The README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsVersionAndModel() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("== " + app.getClass().getName() + " started " + launcher.getName());
        print(activity.getWindow().getDecorView(), "");
        assertEquals(WelcomeActivity.class, launcher);
        assertEquals("app ver: 1.1.4", ((TextView) activity.findViewById(R.id.version_tv)).getText().toString());
        assertEquals("HS 310", ((TextView) activity.findViewById(R.id.plane_select)).getText().toString());
    }

    static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE returns before the recursion below, so none of its
        // children print either.
        if (view.getVisibility() != View.VISIBLE) return;
        // Names only ids whose top byte is 0x7f, the app package's own resources; a framework id,
        // with top byte 0x01, or NO_ID (-1, which fails the first test) prints no id.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText().toString().replace("\n", "\\n") + "\"" : "";
        // A view with neither a name nor text prints no line, but its children are still walked
        // one indent deeper.
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
