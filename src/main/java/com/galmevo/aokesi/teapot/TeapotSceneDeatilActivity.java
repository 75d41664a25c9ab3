/*
 * Shows the name and description of one built-in tea-pot scene, both looked up in TeapotQpDev by
 * the "scene_id" extra.
 */
package com.galmevo.aokesi.teapot;

import android.os.Bundle;
import android.widget.TextView;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;
import com.galmevo.aokesi.TeapotQpDev;

/**
 * The description of a built-in scene (int extra "scene_id").
 */
public class TeapotSceneDeatilActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int scene_id = getIntent().getIntExtra("scene_id", 0);
		setContentView(R.layout.teapot_scene_detail);
		// A built-in scene has no stored item, so null is passed; a missing extra reads as scene
		// 0.
		setTitle(TeapotQpDev.getSceneNameById(scene_id, null));
		((TextView) findViewById(R.id.teapot_detail_text)).setText(TeapotQpDev.getSceneDetailById(scene_id));
	}
}
