package com.galmevo.eplug;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.airplug.DevListActivity;
import com.galmevo.airplug.Pages;
import com.galmevo.airplug.R;
import com.galmevo.aokesi.pobiji.PobijiMainMenuPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the device info page, opened from the blender main menu's more menu. */
@RunWith(RobolectricTestRunner.class)
public class EplugModInfoActivityTest {

    @Test
    public void infoPageRenamesDeviceAndRefusesEmptyName() {
        Activity menu = Pages.openDevice(0);
        assertTrue(menu instanceof PobijiMainMenuPage);
        menu.findViewById(R.id.view_more_menu_btn).performClick();
        ((ViewGroup) Pages.lastDialog().findViewById(R.id.view_more_menu_list)).getChildAt(0).performClick();
        EplugModInfoActivity info = Pages.follow(menu, EplugModInfoActivity.class);
        assertEquals("1000 8101 0001", ((TextView) info.findViewById(R.id.start_txt_sn)).getText().toString());

        EditText name = (EditText) info.findViewById(R.id.start_edt_name);
        name.setText("  ");
        info.findViewById(R.id.start_btn_save).performClick();
        assertEquals(info.getString(R.string.slave_input_name), Pages.toast());
        assertFalse(info.isFinishing());

        name.setText("我的破壁机");
        info.findViewById(R.id.start_btn_save).performClick();
        assertTrue(info.isFinishing());
        assertNull(shadowOf(info).getNextStartedActivity());
        Pages.idle(1);

        DevListActivity list = Pages.open(DevListActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.start_dev_list);
        assertEquals("我的破壁机", ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
                .findViewById(R.id.start_txt_dev_title)).getText().toString());
    }
}
