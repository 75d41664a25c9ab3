/*
 * Each test opens a fresh DevListActivity through Pages and acts on it by tapping list rows,
 * banner children or the more menu. It then checks the intent the list starts by building that
 * page with Pages.follow. Device rows are counted after the list's header views. The text helper
 * reads a TextView either by id or, for tiny ids, by child index.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.aokesi.healthpot.PotTabActivity;
import com.galmevo.aokesi.pobiji.PobijiMainMenuPage;
import com.galmevo.aokesi.teapot.TeaPotControlActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the device list (rows, taps, banners, more menu) and job 17: the banner's web page. */
@RunWith(RobolectricTestRunner.class)
public class DevListActivityTest {

    /** The list shows each bound device through its own WuDev (81/1 blender vs 81/2 pot) and opens its page. */
    @Test
    public void listShowsDevicesAndOpensTheirPages() {
        DevListActivity list = Pages.open(DevListActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.start_dev_list);
        // Titles and page classes are in list order; the loop also expects row i to carry handle i
        // + 1.
        String[] titles = {"智能破壁机", "养生壶", "茶壶"};
        List<Class<? extends Activity>> pages =
                Arrays.asList(PobijiMainMenuPage.class, PotTabActivity.class, TeaPotControlActivity.class);
        assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
            assertEquals(titles[i], text(row, R.id.start_txt_dev_title));
            assertEquals(list.getString(R.string.base_dev_online), text(row, R.id.start_txt_dev_desc));
            // The click goes through the list's item listener, which starts the device page;
            // follow builds that page and checks its class.
            shadowOf(lv).performItemClick(i + lv.getHeaderViewsCount());
            Activity page = Pages.follow(list, pages.get(i));
            // A missing extra would read as the default 0, which no row expects.
            assertEquals(i + 1, page.getIntent().getIntExtra("handle", 0));
        }
    }

    @Test
    public void bannerOpensWebPageAndNoUrlCloses() {
        DevListActivity list = Pages.open(DevListActivity.class, new Intent());
        // URL index 1 goes with banner child 1, the view clicked next.
        String url = list.getResources().getStringArray(R.array.pobiji_web_url)[1];
        ((ViewGroup) list.findViewById(R.id.start_banner_bar)).getChildAt(1).performClick();
        WebPageActivity web = Pages.follow(list, WebPageActivity.class);
        WebView wv = (WebView) web.findViewById(R.id.web_page);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        assertEquals(web.getString(R.string.app_name), text(web.getWindow().getDecorView(), R.id.base_text_title));

        // Opened with no URL, the page shows the error_url toast and finishes during setup.
        WebPageActivity bad = Pages.open(WebPageActivity.class, new Intent());
        assertEquals(bad.getString(R.string.error_url), Pages.toast());
        assertTrue(bad.isFinishing());
    }

    @Test
    public void moreMenuDialsHotline() {
        DevListActivity list = Pages.open(DevListActivity.class, new Intent());
        list.findViewById(R.id.view_more_menu_btn).performClick();
        ViewGroup rows = (ViewGroup) Pages.lastDialog().findViewById(R.id.view_more_menu_list);
        assertEquals(1, rows.getChildCount());
        // Id 1 is below 10, so text reads child 1 of the row: the label after the icon at child 0.
        assertEquals(list.getString(R.string.list_menu_call_phone), text(rows.getChildAt(0), 1));
        rows.getChildAt(0).performClick();
        // ACTION_DIAL only fills in the dialer, so no call permission is involved.
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /** The text of the view with that id under {@code root}; a small id is a child index. */
    private static String text(View root, int id) {
        // Generated resource ids are large, so an id below 10 is taken as a child index, and root
        // must then be a ViewGroup.
        View v = id < 10 ? ((ViewGroup) root).getChildAt(id) : root.findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
