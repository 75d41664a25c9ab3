/*
 * Shows the launcher list and routes taps on it. onCreate sets the layout, whose initSubView
 * caches the list and banner bar, then lets Config supply the list header, banner images and URLs,
 * and the more-menu items. The rows live in items, the one list that both the adapter and the
 * click handler read. refreshList rebuilds it on every resume and every device event. A tap
 * converts the list position into an item and leaves it to that item's WuDev whether a control
 * page opens.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.Config;
import com.ixnezo.view.MoreMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Launcher: the bound devices whose type is registered, grouped by their WuDev, under the
 * configured header logo, with the banners below and the OEM items in the more menu.
 */
public class DevListActivity extends BaseActivity {

    private ListView listView;
    private LinearLayout bannerBar;
    /**
     * Both objects are created with the page, so they exist before initSubView or refreshList
     * touch them.
     */
    private DevListAdapter adapter = new DevListAdapter();
    /**
     * Filled in place by refreshList; the adapter and the click handler both index into this same
     * list.
     */
    private ArrayList<DevItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: listView and bannerBar are only assigned in initSubView, which
        // setContentView triggers.
        setContentView(R.layout.start_dev_list);
        setTitle(getString(R.string.app_name));

        Config config = Config.getInstance(this);
        // Runs before setAdapter; on older Android versions a ListView accepts header views only
        // before an adapter is set.
        config.menuHeaderViewCustomInterface.setListHeaderView(listView);
        listView.setAdapter(adapter);
        setBanners(config);

        // The text button opens the Wi-Fi set-up page; a device that joins there shows in this
        // list on return through onResume.
        addTitleButton(getString(R.string.start_add_dev), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DevListActivity.this, SmartConfigActivity.class));
            }
        }).setId(R.id.start_btn_add);
        MoreMenu moreMenu = new MoreMenu();
        moreMenu.setActivity(this, 0);
        // The OEM interface fills the menu before addToActivity attaches it.
        config.menuOemCustomInterface.setMoreMenu(moreMenu);
        moreMenu.addToActivity(false);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        listView = (ListView) findViewById(R.id.start_dev_list);
        bannerBar = (LinearLayout) findViewById(R.id.start_banner_bar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows come first; they open nothing.
                int index = position - listView.getHeaderViewsCount();
                // Example with one header row: position 0 gives index -1 and is ignored, and
                // position 1 gives index 0, the first device.
                if (index >= 0) {
                    onClickDev(items.get(index));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up devices added or changed while other pages were in
        // front.
        refreshList();
    }

    /**
     * Banner i opens the web page of URL i.
     */
    private void setBanners(Config config) {
        // The two arrays are read side by side: banner i uses imgs[i] and urls[i], so urls needs
        // at least as many entries as imgs.
        int[] imgs = config.bannerImgCustomInterface.getImgResIds(this);
        final String[] urls = config.bannerImgCustomInterface.getWebUrls(this);
        for (int i = 0; i < imgs.length; i++) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(imgs[i]);
            // A per-iteration final copy of i lets the anonymous listener capture the banner's
            // index.
            final int index = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DevListActivity.this, WebPageActivity.class);
                    intent.putExtra(WebPageActivity.WEB_URL_KEY, urls[index]);
                    startActivity(intent);
                }
            });
            // Width 0 with weight 1 splits the bar evenly; for example, three banners each get a
            // third of its width.
            bannerBar.addView(img, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void onClickDev(DevItem item) {
        // When checkData returns false, nothing opens. The handle goes under the "handle" key, the
        // same key SmartConfigActivity uses.
        if (item.wuDev.checkData(item.dev)) {
            Bundle b = new Bundle();
            b.putInt("handle", item.dev.handle);
            item.wuDev.gotoControlPage(this, b);
        }
    }

    /**
     * Rebuilds the rows: devices of one WuDev stay together, in the order each type first appears.
     */
    private void refreshList() {
        // The LinkedHashMap keeps the order in which each WuDev first appears. Example: devices of
        // types A, B, A produce the rows A1, A2, B1.
        LinkedHashMap<WuDev, ArrayList<DevItem>> groups = new LinkedHashMap<>();
        for (UserInfo user : UserManager.sharedUserManager().getUsers()) {
            DevInfo dev = user.getMasterDeviceInfo();
            WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
            // Devices whose type has no WuDev are left out of the list entirely.
            if (wuDev == null) {
                continue;
            }
            if (!groups.containsKey(wuDev)) {
                groups.put(wuDev, new ArrayList<DevItem>());
            }
            groups.get(wuDev).add(new DevItem(user, dev, wuDev));
        }
        // The list is refilled rather than replaced because the adapter holds no copy;
        // notifyDataSetChanged then redraws from it.
        items.clear();
        for (ArrayList<DevItem> group : groups.values()) {
            items.addAll(group);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        // Any device event (data changed, a device joined, status) may change a row.
        refreshList();
    }

    private static class DevItem {
        /**
         * The user is kept alongside the device because the row title is built from both.
         */
        UserInfo user;
        DevInfo dev;
        WuDev wuDev;

        DevItem(UserInfo user, DevInfo dev, WuDev wuDev) {
            this.user = user;
            this.dev = dev;
            this.wuDev = wuDev;
        }
    }

    /**
     * One row per device; the group title shows on the first row of each group.
     */
    private class DevListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DevItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids change whenever refreshList reorders rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with the parent for layout parameters but not attached, because the
                // ListView attaches the row itself.
                convertView = LayoutInflater.from(DevListActivity.this).inflate(R.layout.start_dev_list_item, parent, false);
            }
            DevItem item = items.get(position);
            TextView txtGroup = (TextView) convertView.findViewById(R.id.start_txt_group);
            // A row shows the group title when it starts a run of the same WuDev, compared by
            // reference. Example: rows A, A, B show the title on rows 0 and 2. This relies on
            // refreshList keeping each group together.
            boolean first = position == 0 || items.get(position - 1).wuDev != item.wuDev;
            txtGroup.setVisibility(first ? View.VISIBLE : View.GONE);
            // A recycled row keeps the previous row's state, so every field is set on each call,
            // even the text of a hidden title.
            txtGroup.setText(getString(item.wuDev.getGroupTitleRid()));
            txtGroup.setBackgroundColor(item.wuDev.getCategoryColor(DevListActivity.this));
            ((ImageView) convertView.findViewById(R.id.start_img_dev)).setImageResource(item.wuDev.getDevIconRid());
            ((TextView) convertView.findViewById(R.id.start_txt_dev_title)).setText(
                    item.wuDev.getDevListItemTitle(DevListActivity.this, item.dev, item.user));
            ((TextView) convertView.findViewById(R.id.start_txt_dev_desc)).setText(
                    item.wuDev.getDevDescTextAndColor(DevListActivity.this, item.dev));
            return convertView;
        }
    }
}
