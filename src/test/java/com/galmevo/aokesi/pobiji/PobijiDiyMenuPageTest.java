/*
 * Tests renaming on the DIY menu page of the blender, handle 1. The page is reached from item 8 of
 * the menu opened for device list row 0. A name is saved by typing it and pressing the keyboard's
 * Done. Only an accepted rename changes the name stored on the device. An empty name is silently
 * put back, while a name that is too long or a device that is offline gives a toast.
 */
package com.galmevo.aokesi.pobiji;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galmevo.airplug.Pages;
import com.galmevo.aokesi.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Pobiji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PobijiDiyMenuPageTest {

    /**
     * Each grid cell holds an EditText named txtv_item, so a mode is renamed in place in the grid.
     */
    private static EditText name(Activity diy, int i) {
        ViewGroup grid = (ViewGroup) diy.findViewById(R.id.gpv_action_item);
        return (EditText) grid.getChildAt(i).findViewById(R.id.txtv_item);
    }

    /** Types a name into DIY item i and ends the edit with the keyboard's Done. */
    private static void rename(Activity diy, int i, String text) {
        name(diy, i).setText(text);
        name(diy, i).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Idling after Done lets the page's result or toast appear before the test checks it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameDiyModeAndRefusals() {
        PobijiDiyMenuPage diy = PobijiPanelPageTest.tapItem(Pages.openDevice(0), 8, PobijiDiyMenuPage.class);
        assertEquals("DIY菜单", PobijiPanelPageTest.text(diy, R.id.base_text_title));
        assertEquals("豆浆", name(diy, 0).getText().toString());
        assertEquals("果蔬汁", name(diy, 1).getText().toString());
        // The third DIY slot has no name yet, so it shows only the hint "DIY".
        assertEquals("DIY", name(diy, 2).getHint().toString());

        rename(diy, 2, "奶昔");
        assertEquals("奶昔", PobijiPanelPageTest.pobiji().name[Pobiji.HX_MODE_DIY3]);
        assertEquals("奶昔", name(diy, 2).getText().toString());

        // An empty name gives no toast and puts 豆浆 back in both the device and the field.
        rename(diy, 0, "");
        assertNull(Pages.toast());
        assertEquals("豆浆", PobijiPanelPageTest.pobiji().name[Pobiji.HX_MODE_DIY1]);
        assertEquals("豆浆", name(diy, 0).getText().toString());

        // Eleven Chinese characters at three bytes each in UTF-8 make 33 bytes. The name is
        // refused, and both the device and the field keep 豆浆.
        rename(diy, 0, "一二三四五六七八九十一"); // 33 bytes in UTF-8
        assertEquals(diy.getString(R.string.common_name_too_long), Pages.toast());
        assertEquals("豆浆", PobijiPanelPageTest.pobiji().name[Pobiji.HX_MODE_DIY1]);
        assertEquals("豆浆", name(diy, 0).getText().toString());

        CLib.ClSlaveReboot(1); // offline while it restarts
        ShadowLooper.idleMainLooper();
        rename(diy, 0, "米浆");
        assertEquals(diy.getString(R.string.sys_dev_offline), Pages.toast());
        assertEquals("豆浆", PobijiPanelPageTest.pobiji().name[Pobiji.HX_MODE_DIY1]);
    }
}
