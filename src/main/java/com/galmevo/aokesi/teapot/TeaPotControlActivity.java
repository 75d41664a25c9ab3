/*
 * Lists the tea pot's scenes and opens the scene editor for one of them. onCreate reads the
 * "handle" extra, sets the title and calls setData. setData rebuilds mData from
 * TeapotQpDev.getTeaInfo and tells the adapter. Taps on list items and the title add button both
 * go through gotoSceneEdit. CallbackHandler calls setData again whenever event 4 arrives for this
 * handle, so the list follows what the device reports.
 */
package com.galmevo.aokesi.teapot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;
import com.galmevo.aokesi.TeapotQpDev;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The tea pot's scenes; a tap edits one, the title-bar add button makes a new DIY scene.
 */
public class TeaPotControlActivity extends BaseActivity {

	private int handle = 0;
	private ListView lv_scene;
	private SimpleAdapter sceneAdapter;
	/**
	 * The adapter keeps this very list, so setData clears and refills it in place; swapping in a
	 * new list object would leave the adapter showing the old rows.
	 */
	private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle = getIntent().getIntExtra("handle", 0);
		setContentView(R.layout.teapot_control);
		DevInfo dev = TeapotQpDev.getTeaDevInfo(isPhoneUser, handle);
		if (dev != null)
			setTitle(dev.getShowNickorName());
		addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Id 0 asks the editor for a new DIY scene.
				gotoSceneEdit(0);
			}
		});
		// Uses sceneAdapter, which initSubView creates, so this must run after the views are
		// bound.
		setData();
	}

	@Override
	protected void initSubView() {
		lv_scene = (ListView) findViewById(R.id.teapot_scene_list);
		sceneAdapter = new SimpleAdapter(this, mData, R.layout.teapot_scene_item,
				new String[]{"img", "name"}, new int[]{R.id.teapot_scene_icon, R.id.teapot_scene_name});
		lv_scene.setAdapter(sceneAdapter);
		lv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The "id" value was boxed from scene_id in setData, so the cast unboxes it back
				// to the int the editor expects.
				gotoSceneEdit((Integer) mData.get(position).get("id"));
			}
		});
	}

	private void setData() {
		mData.clear();
		QianpaTeaInfo teaInfo = TeapotQpDev.getTeaInfo(isPhoneUser, handle);
		if (teaInfo != null && teaInfo.scene != null) {
			// Only the first num entries are read, so the scene array must hold at least num of
			// them; null slots are skipped and produce no row.
			for (int i = 0; i < teaInfo.scene.num; i++) {
				QianpaTeaSenceItem item = teaInfo.scene.scene[i];
				if (item == null)
					continue;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", item.scene_id);
				map.put("img", TeapotQpDev.getSceneimgIdById(item.scene_id));
				map.put("name", TeapotQpDev.getSceneNameById(item.scene_id, item));
				mData.add(map);
			}
		}
		sceneAdapter.notifyDataSetChanged();
	}

	private void gotoSceneEdit(int tea_scene_id) {
		Intent intent = new Intent(this, TeaPotSceneEditActivity.class);
		intent.putExtra("handle", handle);
		intent.putExtra("tea_scene_id", tea_scene_id);
		startActivity(intent);
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		if (handle == obj_handle && event == 4)
			setData();
	}
}
