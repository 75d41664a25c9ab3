/*
 * Shows a nine-item grid of modes for the device named by the "handle" intent extra, opening
 * PobijiPanelPage for the first eight items and PobijiDiyMenuPage for the last. refreshData
 * reloads the device on resume and on matching device callbacks. It also swaps in the work icon
 * for the mode the device is running, and when auto-entry is enabled it opens that mode's panel
 * directly. The enterOtherPage flag limits each visit to one opened page and is cleared in
 * onResume. The title bar carries a logo and a more-menu whose restore and Wi-Fi items depend on
 * device support flags.
 */
package com.galmevo.aokesi.pobiji;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Pobiji;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.GridPageView;
import com.ixnezo.view.MoreMenu;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;

public class PobijiMainMenuPage extends BaseActivity
{

	private GridPageView gridView;
	/**
	 * Set before any page is launched and cleared in onResume, so repeated taps or callbacks open
	 * at most one page until this activity resumes again.
	 */
	private boolean enterOtherPage = false;
	/**
	 * Device handle read from the intent; CallbackHandler also uses it to ignore events for other
	 * objects.
	 */
	private int handle;
	/**
	 * Mode data cast from the device's device_info; refreshData sets it to null when the device or
	 * its com_udp_info is missing.
	 */
	private Pobiji pobiji;
	private DevInfo dev;
	/**
	 * Must match the length of the three grid arrays; its last index, 8, is the DIY item.
	 */
	private static final int MENU_ITEM_SIZE = 9;
	private int[] grideDrawables;
	/**
	 * Parallel to grideDrawables: the icon an item shows while its mode is running.
	 */
	private int[] grideWorkDrawalbes;
	private String[] grideItemTexts;
	/**
	 * Grid index currently showing its work icon, or -1 for none, so setWorkGride knows which
	 * single item to restore.
	 */
	private int workIndex = -1;


	@Override
	protected void onResume()
	{
		super.onResume();
		// Cleared before refreshData so that auto-entry can reopen the running mode's panel when
		// the user returns to this page.
		enterOtherPage = false;
		refreshData();
		setWorkGride();
		checkStatus(0, handle, dev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both icon arrays hold nine entries in grid order. grideItemTexts needs at least as many,
		// because initSubView and refreshData index it by the same position.
		grideDrawables = new int[] { R.drawable.img_pobiji_menu_1, R.drawable.img_pobiji_menu_2, R.drawable.img_pobiji_menu_3, R.drawable.img_pobiji_menu_4, R.drawable.img_pobiji_menu_5,
				R.drawable.img_pobiji_menu_6, R.drawable.img_pobiji_menu_7, R.drawable.img_pobiji_menu_8, R.drawable.img_pobiji_menu_9 };
		grideWorkDrawalbes = new int[] { R.drawable.img_pobiji_menu_1_work, R.drawable.img_pobiji_menu_2_work, R.drawable.img_pobiji_menu_3_work, R.drawable.img_pobiji_menu_4_work,
				R.drawable.img_pobiji_menu_5_work, R.drawable.img_pobiji_menu_6_work, R.drawable.img_pobiji_menu_7_work, R.drawable.img_pobiji_menu_8_work, R.drawable.img_pobiji_menu_9_work };
		grideItemTexts = getResources().getStringArray(R.array.pobiji_comfir_menu);
		// Reads handle before initTitle, which looks the device up by it.
		getExtraData();
		setContentView(R.layout.activity_main_control_page);
		initTitle();
	}

	private void initTitle()
	{
		// Phone users look the device up directly by handle; other users take the master device of
		// the user found for that handle.
		if (isPhoneUser)
		{
			dev = CLib.DevLookup(handle);
		}
		else
		{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null)
				dev = user.getMasterDeviceInfo();
			else
				dev = null;
		}
		if (dev != null && dev.com_udp_info != null)
			pobiji = (Pobiji) dev.com_udp_info.device_info;
		int titleHeight = getResources().getDimensionPixelSize(R.dimen.custom_title_size);
		int txtsize = getResources().getDimensionPixelSize(R.dimen.custom_title_center_txt_size);
		// The logo box is three title heights wide and one text size tall; for example, a 48 px
		// title and 18 px text give a box of 144 by 18.
		Rect rect = new Rect(0, 0, 3 * titleHeight, txtsize);

		Drawable titleLogo = getResources().getDrawable(R.drawable.img_aokesi_logo);
		titleLogo.setBounds(rect);

		text_title.setText(getString(R.string.pobiji_main_menu_title));
		text_title.setCompoundDrawables(titleLogo, null, null, null);
		autoAdjustTitleSize = false;
		MoreMenu moreMenu = new MoreMenu();
		moreMenu.setActivity(this, handle);
		moreMenu.add(R.drawable.img_pobiji_list_icon, this.getString(R.string.dev_settings_info), new MoreMenu.OnClickItem()
		{

			@Override
			public void onClick(String str)
			{
				if (dev != null)
					UIHelper.showDeviceInfoActivity(PobijiMainMenuPage.this, dev, false);
			}
		});

		moreMenu.add(R.drawable.more_menu_reboot, getString(R.string.more_menu_reboot), new MoreMenu.OnClickItem()
		{

			@Override
			public void onClick(String str)
			{
				if (dev != null)
					showRebootDialog();
			}
		});

		// Restore and Wi-Fi items are added only when the device reports support for them. The
		// info and reboot items are always added but act only when dev is non-null.
		if (dev != null && dev.com_udp_info != null)
		{
			if (dev.com_udp_info.is_support_dev_restory_factory)
			{
				moreMenu.add(R.drawable.air_plug_menu_restore, getString(R.string.dev_restore), new MoreMenu.OnClickItem()
				{

					@Override
					public void onClick(String str)
					{
						// Online state is checked at tap time, not when the menu was built.
						if (dev != null && dev.is_online)
							showRestoreDialog(dev.handle);
						else
							AlertToast.showAlert(PobijiMainMenuPage.this, getString(R.string.sys_dev_offline));
					}
				});
			}
			if (dev.com_udp_info.is_support_dev_set_wifi_param)
			{
				moreMenu.add(R.drawable.air_plug_menu_resetwifi, getString(R.string.dev_reset_wifi), new MoreMenu.OnClickItem()
				{

					@Override
					public void onClick(String str)
					{
						if (dev != null && dev.is_online)
							UIHelper.showResetDevWifiPage(PobijiMainMenuPage.this, handle);
						else
							AlertToast.showAlert(PobijiMainMenuPage.this, getString(R.string.sys_dev_offline));
					}
				});
			}
		}
		moreMenu.addToActivity(false);
	}

	/**
	 * The handle parameter hides the field; the caller passes dev.handle.
	 */
	private void showRestoreDialog(final int handle)
	{
		final CustomSlidDialog dialog = CustomSlidDialog.msgDefualtDialog(this);
		dialog.setMsg(getString(R.string.slave_restore_sure));
		dialog.setTitle(getString(R.string.warn));
		dialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A return of 0 means success: the page closes and a toast confirms it. Any other
				// code is passed to CLib.showRSErro.
				int ret = CLib.ClSetDevRestoreFactory(handle);
				if (ret == 0)
				{
					PobijiMainMenuPage.this.finish();
					AlertToast.showAlert(PobijiMainMenuPage.this, getString(R.string.sys_dev_restore_ok));
				}
				else
				{
					CLib.showRSErro(PobijiMainMenuPage.this, ret);
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(getString(R.string.slave_reboot_cancel), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showRebootDialog()
	{
		final View parent = getLayoutInflater().inflate(R.layout.pbj_alert_dialog, null);
		final CustomSlidDialog dialog = CustomSlidDialog.viewDialog(this, parent, getResources().getDimensionPixelSize(R.dimen.dialog_height));
		((TextView) parent.findViewById(R.id.alert_dialog_msg)).setText(R.string.slave_reboot_sure);
		parent.findViewById(R.id.alert_dialog_positive).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog closes before the reboot request is sent; the result then appears as
				// a toast or an error.
				dialog.dismiss();
				int ret = CLib.ClSlaveReboot(handle);
				if (ret == 0)
				{
					AlertToast.showAlert(getBaseContext(), getString(R.string.sys_dev_reroot_ok));
				}
				else
				{
					CLib.showRSErro(getBaseContext(), ret);
				}
			}
		});
		parent.findViewById(R.id.alert_dialog_negative).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void getExtraData()
	{
		Bundle extras = getIntent().getExtras();
		// Needs the starting intent to carry extras; without the "handle" key the value reads as
		// 0.
		handle = extras.getInt("handle");
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		gridView = (GridPageView) findViewById(R.id.gpv_action_item);
		LayoutInflater inflater = getLayoutInflater();
		// Children are added in array order, so gridView.getChildAt(i) in setWorkGride is the item
		// for index i.
		for (int i = 0; i < grideDrawables.length; i++)
		{
			gridView.addView(buildGridPageItem(grideDrawables[i], grideItemTexts[i], i, inflater, gridView));
		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);
		Object obj = v.getTag();
		// Only grid icons carry an Integer tag, set in buildGridPageItem, so other clicked views
		// are passed over.
		if (null != obj && obj instanceof Integer)
		{
			int clickItemPotion = ((Integer) obj).intValue();
			// the last grid item opens the DIY menu
			if (clickItemPotion < (grideDrawables.length - 1))
				clickGridItem(clickItemPotion);
			else
				clickDiyItem();
		}
	}

	private void clickGridItem(int postion)
	{

		if (!enterOtherPage)
		{
			enterOtherPage = true;
			// Positions 0 to 7 map straight to mode bytes; this call passes false where
			// refreshData's auto-entry passes true.
			PobijiPanelPage.showThisPage(this, handle, mainMenuToByteMode(postion), grideItemTexts[postion], false);
		}
	}

	private byte mainMenuToByteMode(int postion)
	{
		// Narrows to a byte: position 3 gives mode 3, and larger values keep only their low eight
		// bits.
		return (byte) (postion);
	}

	private void clickDiyItem()
	{
		if (!enterOtherPage)
		{
			enterOtherPage = true;
			PobijiDiyMenuPage.showThisPage(this, handle);
		}
	}

	private int workModeIndex()
	{
		// Stays -1 when no mode data is loaded or the device is not working, so no item is
		// highlighted.
		int ret = -1;
		if (pobiji != null && pobiji.isWorking())
		{
			// Modes below HX_MODE_DIY use their mode number as the grid index. Modes above
			// HX_MODE_STOP up to HX_MODE_DIY9 map to the DIY item, and any other mode leaves -1.
			if (pobiji.cur_mode < Pobiji.HX_MODE_DIY)
			{
				ret = pobiji.cur_mode;
			}
			else if (pobiji.cur_mode > Pobiji.HX_MODE_STOP && pobiji.cur_mode <= Pobiji.HX_MODE_DIY9)
			{
				// all DIY modes share the last grid item
				ret = MENU_ITEM_SIZE - 1;
			}
		}
		return ret;
	}

	private void setWorkGride()
	{
		int index = workModeIndex();
		// Acts only on a change. For example, workIndex 2 and index 5 give item 5 its work icon,
		// restore item 2's normal icon, and then store 5. An index of -1 only restores the old
		// item.
		if (index != workIndex)
		{
			if (index >= 0 && index < MENU_ITEM_SIZE)
			{
				View itemView = gridView.getChildAt(index);
				ImageView img = (ImageView) itemView.findViewById(R.id.imgv_item);
				img.setImageResource(grideWorkDrawalbes[index]);
			}
			if (index != workIndex)
			{
				if (workIndex >= 0 && workIndex < MENU_ITEM_SIZE)
				{
					View itemView = gridView.getChildAt(workIndex);
					ImageView img = (ImageView) itemView.findViewById(R.id.imgv_item);
					img.setImageResource(grideDrawables[workIndex]);
				}
			}
			workIndex = index;
		}
	}

	private View buildGridPageItem(int drawabel, String txtStr, int index, LayoutInflater inflater, ViewGroup parent)
	{
		View item = inflater.inflate(R.layout.gride_item_ctrl_page, parent, false);
		ImageView imgv = (ImageView) item.findViewById(R.id.imgv_item);

		imgv.setImageResource(drawabel);
		// The tag sits on the image rather than the whole item, so only icon taps reach
		// baseViewOnClickListerCallBack with an index.
		imgv.setTag(index);
		TextView txt = (TextView) item.findViewById(R.id.txtv_item);
		txt.setText(txtStr);
		txt.setInputType(InputType.TYPE_NULL);
		setSubViewOnClickListener(imgv);
		return item;
	}

	private void refreshData()
	{
		if (isPhoneUser)
		{
			dev = CLib.DevLookup(handle);
		}
		else
		{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null)
				dev = user.getMasterDeviceInfo();
			else
				dev = null;
		}
		// Unlike initTitle, this clears pobiji when the device or its UDP info is missing, so
		// workModeIndex then returns -1.
		if (dev != null && dev.com_udp_info != null)
			pobiji = (Pobiji) dev.com_udp_info.device_info;
		else
			pobiji = null;
		setWorkGride();
		// Auto-entry needs the setting on, a non-zero work_time and a valid mode. Standard modes
		// take their menu text, while DIY modes take the name stored for their mode.
		if (ConfigUtils.getAutoEnterPanel() && pobiji != null && pobiji.work_time != 0 && Pobiji.isModeValid(pobiji.cur_mode))
		{
			if (pobiji.cur_mode < Pobiji.HX_MODE_DIY)
			{
				if (!enterOtherPage)
				{
					Log.Activity.d("xxxddd enter panel");
					enterOtherPage = true;
					PobijiPanelPage.showThisPage(this, handle, mainMenuToByteMode(pobiji.cur_mode), grideItemTexts[pobiji.cur_mode], true);
				}
			}
			else if (pobiji.cur_mode >= Pobiji.HX_MODE_DIY1)
			{
				if (!enterOtherPage)
				{
					enterOtherPage = true;
					// DIY panels are titled from pobiji.name indexed by the mode number itself,
					// not by a grid position.
					PobijiPanelPage.showThisPage(this, handle, mainMenuToByteMode(pobiji.cur_mode), pobiji.name[pobiji.cur_mode], true);
				}
			}
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		// Events for other handles are ignored. The listed event codes reload device data, which
		// can also trigger auto-entry, and then rerun checkStatus with the refreshed dev.
		if (obj_handle == handle)
			switch (event)
			{
			case 1:
			case 2:
			case 3:
			case 4:
			case 11:
				refreshData();
				checkStatus(event, obj_handle, dev);
				break;
			default:
				break;
			}
	}
}
