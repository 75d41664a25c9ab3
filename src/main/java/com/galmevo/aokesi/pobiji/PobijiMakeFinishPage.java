/*
 * Full-screen page with its title bar hidden. Leaving it by the back key, the title back button or
 * the finish button calls Pobiji.finishWork for the handle and closes any open PobijiDiyMenuPage
 * and PobijiPanelPage.
 */
package com.galmevo.aokesi.pobiji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnezo.clib.Pobiji;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Log;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;

public class PobijiMakeFinishPage extends BaseActivity
{

	private int handle;

	/**
	 * Passes the device handle as the "handle" extra, which getExtraData reads back with 0 as the
	 * default.
	 */
	public static void showThisPage(Activity activity, int handle)
	{
		Intent intent = new Intent(activity, PobijiMakeFinishPage.class);
		intent.putExtra("handle", handle);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getExtraData();
		setContentView(R.layout.activity_make_finish_page);
		setTitleVisibility(false);
	}

	private void getExtraData()
	{
		Intent intent = getIntent();
		handle = intent.getIntExtra("handle", 0);
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		setSubViewOnClickListener(findViewById(R.id.imgv_pobiji_make_finish_btn));
	}

	@Override
	public void onBackPressed()
	{
		// Runs before the default back handling, so every way out ends the work and closes the
		// panel pages.
		finishPages();
		super.onBackPressed();
	}

	@Override
	protected void onBackBtnClick()
	{
		finishPages();
		super.onBackBtnClick();
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);
		// Only the finish button is registered for clicks, so any click here ends the work and
		// closes the panel pages and this page.
		finishPages();
		finish();

	}

	private void finishPages()
	{
		// The return code is only logged; the pages close whatever it is.
		int ret = Pobiji.finishWork(handle);
		Log.Activity.d("Pobiji.finishWork ret = " + ret);
		ActivityManagement.getInstance().finishActivity(PobijiDiyMenuPage.class);
		ActivityManagement.getInstance().finishActivity(PobijiPanelPage.class);
	}

}
