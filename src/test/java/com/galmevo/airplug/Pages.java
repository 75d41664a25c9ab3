/*
 * Opens activities the way the app's tests need them: a page built by Robolectric through its full
 * lifecycle, a device page reached by tapping the device list, or any page another one started,
 * found by reading and building its queued intent. The dialog and toast helpers read Robolectric's
 * latest shown dialog or toast. Clicks in dialogs and menus drain the main looper so their posted
 * work finishes before the test goes on. restartWith reruns the application's onCreate under
 * temporary clib. system properties.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: opens pages the way the app does and follows the pages they start. */
public final class Pages {

    private Pages() {
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the page is ready for
        // clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls, int handle) {
        return open(cls, new Intent().putExtra("handle", handle));
    }

    /** The device list, with the bound device at list row {@code deviceIndex} tapped; returns its page. */
    public static Activity openDevice(int deviceIndex) {
        DevListActivity list = open(DevListActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.start_dev_list);
        // The header count is added so that deviceIndex 0 is the first device row.
        shadowOf(lv).performItemClick(deviceIndex + lv.getHeaderViewsCount());
        // There is no class check here, since the page type depends on which device is tapped.
        return follow(list, null);
    }

    /** The device titles that a newly opened device list shows, top to bottom. */
    public static List<String> deviceTitles() {
        ListView lv = (ListView) open(DevListActivity.class, new Intent()).findViewById(R.id.start_dev_list);
        List<String> titles = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            titles.add(((TextView) lv.getAdapter().getView(i, null, lv)
                    .findViewById(R.id.start_txt_dev_title)).getText().toString());
        }
        return titles;
    }

    /** Opens the more menu of {@code page} and taps its row {@code row}. */
    public static void moreMenu(Activity page, int row) {
        page.findViewById(R.id.view_more_menu_btn).performClick();
        ((ViewGroup) lastDialog().findViewById(R.id.view_more_menu_list)).getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity that {@code from} started last; checks its class when one is given. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so a second follow from the same
        // page needs a second start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page was started", next);
        if (cls != null) {
            assertEquals(cls.getName(), next.getComponent().getClassName());
        }
        try {
            // The new page is built from the same intent, so extras such as handle reach it.
            return (T) Robolectric.buildActivity(
                    (Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app again with settings of the device stand-in replaced: name, value, ... */
    public static void restartWith(String... settings) {
        // Arguments are read in pairs; e.g. restartWith("plug.on", "true") sets clib.plug.on to
        // true while onCreate runs.
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty("clib." + settings[i], settings[i + 1]);
        }
        try {
            RuntimeEnvironment.getApplication().onCreate();
        } finally {
            // The properties are cleared in finally, even if onCreate throws, so the values don't
            // carry over into later tests.
            for (int i = 0; i < settings.length; i += 2) {
                System.clearProperty("clib." + settings[i]);
            }
        }
    }

    /** Runs the main looper for that many seconds of simulated time. */
    public static void idle(long seconds) {
        // Simulated time moves forward, so delayed tasks that fall due within the span run now.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    public static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view with that id in the latest dialog. */
    public static void clickInDialog(int id) {
        lastDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
