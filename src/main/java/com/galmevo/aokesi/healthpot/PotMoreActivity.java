/*
 * Builds the "more" page of the pot tabs as a two-row list, one row to open the device info screen
 * and one to ask for a device reboot. Icons, titles and click handlers sit in parallel arrays and
 * a listener list, all indexed by row position. initListData joins them into ListStyle1Data items,
 * which the adapter made in onCreate shows. The device is looked up by the "handle" extra each
 * time it is needed, not kept.
 */
package com.galmevo.aokesi.healthpot;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.ListStyle1Adapter;
import com.galmevo.aokesi.ListStyle1Data;
import com.galmevo.aokesi.R;

import java.util.ArrayList;

public class PotMoreActivity extends BaseActivity {
    private ListView settingList;
    private ListStyle1Adapter adapter;
    /**
     * Row count, which must match the lengths of leftRids, rightRids and titles and the number of
     * listeners added per initClick call.
     */
    private int listNum = 2;
    private ArrayList<ListStyle1Data> listData;
    private int[] leftRids;
    private int[] rightRids;
    private String[] titles;
    private int handle;
    private ArrayList<View.OnClickListener> onClickListeners;

    public PotMoreActivity() {
        super();
        leftRids = new int[]{
                R.drawable.pot_more_menu_icon,
                R.drawable.more_menu_reboot
        };
        rightRids = new int[]{
                R.drawable.right_arrow_with_blank,
                R.drawable.right_arrow_with_blank
        };
        titles = new String[listNum];
        listData = new ArrayList<ListStyle1Data>(listNum);


        onClickListeners = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pot_page_list_only);

        // The handle has to be read before any row click or onResume looks up the device.
        getIntentData();
        initListData();

        setTitleVisibility(false);

        // settingList must already have been set in initSubView, or these calls fail.
        settingList.setDividerHeight(1);
        adapter = new ListStyle1Adapter();
        adapter.setData(listData, this);
        settingList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser );
        checkStatus(0, handle, dev);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs again after onCreate and on every later start, so titles are re-read from resources
        // and the list is rebuilt.
        initListData();
    }

    private void initListData(){
        initData();
        // Each call appends two more listeners; item i takes index i, so rows always use the pair
        // from the first call.
        initClick();

        // Cleared first so rebuilding does not double the rows.
        listData.clear();

        for(int i=0;i<listNum;i++){
            ListStyle1Data item = new ListStyle1Data();
            item.leftImgRid = leftRids[i];
            item.leftImageColor = getResources().getColor(R.color.hx_pot_main_color_light);
            item.title = titles[i];
            item.titleColor = getResources().getColor(R.color.dark);
            item.rightImgRid = rightRids[i];
            item.rightImgColor=getResources().getColor(R.color.read_gray);

            item.onclickListener = onClickListeners.get(i);
            listData.add(item);
        }
    }

    private void initData(){
        titles[0] = getString(R.string.pot_info);
        titles[1] = getString(R.string.more_menu_reboot);
    }

    private void initClick(){
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, so a device that has gone away gives null and the click
                // does nothing.
                DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser );
                if (dev != null) {
                    UIHelper.showDeviceInfoActivity(PotMoreActivity.this, dev, false);
                }
            }
        };
        onClickListeners.add(onclick);

        onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser );
                if (dev != null) {

                    //显示确认框
                    CustomSlidDialog dialog = CustomSlidDialog.msgDevRebootDialog(PotMoreActivity.this, dev.handle ,MyUtils.formatSnShow(dev.sn));
                    dialog.setTitle(getString(R.string.pot_warning));
                    dialog.show();
                } else {
                    // The reboot row, unlike the info row, tells the user when the device cannot
                    // be found.
                    AlertToast.showAlert(PotMoreActivity.this, getString(R.string.sys_dev_offline));
                }
            }
        };
        onClickListeners.add(onclick);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        settingList = (ListView) findViewById(R.id.list);
    }

    private void getIntentData(){
        // The tab activity passes the same extras bundle to each tab, so "handle" comes from
        // there.
        handle =  getIntent().getExtras().getInt("handle");
    }
}
