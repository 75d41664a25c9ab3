/*
 * Shows the timers of one pot device, found by the handle passed in the launch intent, and lets
 * the user add, edit, delete and switch them on or off. While the screen is started, a background
 * java.util.Timer asks the library every five seconds to refresh that device's timers. Device
 * events arriving in CallbackHandler re-read the timers through the device type's TimerApi, sort
 * them and hand them to the adapter. The adapter draws period timers with their scene name and
 * icon, and its row listeners open PotTimerEditActivity, delete a timer, or send a new enable
 * state. The skipRefrsh flag, shared by the enable toggle and the refresh, keeps one refresh from
 * replacing the list after a toggle.
 */
package com.galmevo.aokesi.healthpot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.HxPot;
import com.ixnezo.clib.HxPotScene;
import com.ixnezo.clib.UdpPeriodTimer;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.aokesi.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class PotTimerActivity extends BaseActivity {

	/**
	 * Default cap on timers per device; the add action and the failure messages compare against
	 * maxTimerNum, which starts at this value.
	 */
	public final static int MAX_TIMER_COUNT = 20;

	private RelativeLayout rlNoContent;
	private TextView tvNoContent;

	private ListView lv_timer_list;
	private DevInfo dev = null;
	private int handle;

	private TimerApi timerObj;

	private DevTimer[] timers;

	private TimerListAdapter myTimerAdapter;

	private Timer mTimer;

	/**
	 * Last known number of timers; it stays unchanged when the TimerApi returns null.
	 */
	private int timerCount = 0;

	/**
	 * Guards against launching the editor twice from quick repeated taps; onResume clears it.
	 */
	private boolean addClicked = false;
	private HxPot potInfo;
	private int maxTimerNum = MAX_TIMER_COUNT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_timer_list);
		getIntentData();
		refreshData();
		initView();
	}

	private void getIntentData() {
		// getExtras() returns null when the intent has no extras, so this throws if the activity
		// is started without a bundle; a missing "handle" key yields 0.
		handle = this.getIntent().getExtras().getInt("handle");
	}

	/**
	 * Returns true only when the device exists and its UDP info holds HxPot data; potInfo keeps
	 * its previous value otherwise.
	 */
	private boolean refreshData() {
		boolean result = false;

		dev = MyUtils.getDevByHandle(handle, isPhoneUser);

		if (dev != null) {
			if (dev.com_udp_info != null && dev.com_udp_info.device_info != null && dev.com_udp_info.device_info instanceof HxPot) {
				potInfo = (HxPot) dev.com_udp_info.device_info;
				result = true;
			}
		}

		return result;
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		lv_timer_list = (ListView) findViewById(R.id.lv_timer_list);

		rlNoContent = (RelativeLayout) findViewById(R.id.rel_no_content);
		tvNoContent = (TextView) findViewById(R.id.txt_no_content);

		findViewById(R.id.top_pad).setVisibility(View.GONE);
	}

	/**
	 * Looks in the scenes reported by the device first, then falls back to the built-in scene
	 * table, so ids the device does not list can still resolve.
	 */
	private HxPotScene findSceneByid(short id) {
		if(potInfo != null && potInfo.scene != null) {
			for (int i = 0; i < potInfo.scene.length; i++) {
				if(potInfo.scene[i].scene_id == id) {
					return potInfo.scene[i];
				}
			}
		}

		return PotBuiltInScene.getInstance().getSceneById(id);
	}

	private void initView() {
		setTitleVisibility(false);

		// The empty-state panel doubles as the add button; the editor gets only the handle, with
		// no timer id, so it starts a new timer.
		rlNoContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addClicked)
					return;
				if (!DevInfo.checkLoginType(handle, PotTimerActivity.this,
						getBaseContext()))
					return;
				// Example: with 20 timers and the default cap of 20, the editor is not opened and
				// a toast shows the limit instead.
				if (timerCount >= maxTimerNum) {
					AlertToast.showAlert(
							PotTimerActivity.this,
							String.format(
									getString(R.string.v3_board_max_timer),
									maxTimerNum));
					return;
				}
				addClicked = true;

				Intent intent = new Intent(PotTimerActivity.this,
						PotTimerEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("handle", handle);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts polling only if no poll timer exists, so repeated resumes do not stack timers.
		refreTimers();
		getAndRefreshDev();
		// Cleared here so returning from the editor allows the add action again.
		addClicked = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the polling; onResume creates a new Timer because the field is reset to null.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void refreTimers() {
		if (mTimer == null) {
			mTimer = new Timer();
			// The first refresh request runs after 200 ms and then every 5000 ms, on the Timer's
			// own thread rather than the UI thread.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					CLib.ClCommUdpRefreshTimer(handle);
				}
			}, 200, 5000);
		}
	}

	private void getAndRefreshDev() {
		dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (dev == null)
			return;

		// If the device type gives no class, the TimerApi from an earlier call is kept.
		WuDev myDev = ShareData.getDevTypeCallback().getDevTypeClass(
				dev);
		if (myDev != null) {
			timerObj = myDev.getTimerApi(dev);
		}
		// One refresh is skipped after a successful enable toggle, and the flag is cleared so the
		// next one goes through.
		if (timerObj == null || skipRefrsh) {
			skipRefrsh = false;
			return;
		}
		timers = timerObj.getTimers();
		if (timers != null) {
			timerCount = timers.length;
		}
		// Three states: a list when timers exist, an empty-timer message when the device is
		// online, and an offline message otherwise.
		if (timers != null && timers.length > 0) {
			rlNoContent.setVisibility(View.GONE);
			lv_timer_list.setVisibility(View.VISIBLE);
			getTimerList();
		} else if (dev.is_online) {
			lv_timer_list.setVisibility(View.GONE);
			rlNoContent.setVisibility(View.VISIBLE);
			tvNoContent.setText(getString(R.string.air_timer_no_content));
		} else {
			lv_timer_list.setVisibility(View.GONE);
			rlNoContent.setVisibility(View.VISIBLE);
			tvNoContent.setText(getString(R.string.sys_dev_offline));
		}
	}

	protected void getTimerList() {
		// The adapter and divider are set up only once; later calls just swap data.
		if (myTimerAdapter == null) {
			lv_timer_list.setDividerHeight(1);
			lv_timer_list.setDivider(getResources().getDrawable(R.color.red));
			myTimerAdapter = new TimerListAdapter(this);
			myTimerAdapter.setData(timers);
			lv_timer_list.setAdapter(myTimerAdapter);
		}
		if (timers != null) {
			// Sorts in place; Arrays.sort on an object array needs DevTimer to be Comparable. Row
			// positions used by the listeners refer to this sorted order.
			Arrays.sort(timers);
		}
		myTimerAdapter.setData(timers);
		myTimerAdapter.notifyDataSetChanged();
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Events for other device handles are ignored.
		if (handle == obj_handle) {
			System.out.println("-Timelist--event: " + event);
			switch (event) {
			case 4:
			case 1297:
				getAndRefreshDev();
				// Events 4 and 1297 re-read the timers before checkStatus sees the device.
				checkStatus(event, obj_handle, dev);
				break;
			case 1250:
				// A failure with fewer timers than the cap is reported as a failed change; at or
				// above the cap it is reported as the limit.
				if (timers == null || timers.length < maxTimerNum) {
					AlertToast.showAlert(PotTimerActivity.this,
							getString(R.string.v3_board_modify_timer_failed));
				} else {
					AlertToast.showAlert(
							PotTimerActivity.this,
							String.format(
									getString(R.string.v3_board_max_timer),
									maxTimerNum));
				}
				break;
			case 1255:
				AlertToast.showAlert(PotTimerActivity.this,
						getString(R.string.v3_board_del_timer_failed));
				break;
			// Falls through, so 1298 gets the same handling as 1804.
			case 1298:

			case 1804:
				if (timers == null || timers.length < maxTimerNum) {
					AlertToast.showAlert(PotTimerActivity.this,
							getString(R.string.v3_board_modify_timer_failed));
				} else {
					AlertToast.showAlert(
							PotTimerActivity.this,
							String.format(
									getString(R.string.v3_board_max_timer),
									maxTimerNum));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Coming back from another activity re-reads the timers at once instead of waiting for the
		// next device event.
		getAndRefreshDev();
		super.onActivityResult(requestCode, resultCode, data);
	}
	// Set after a local enable toggle so the next refresh does not overwrite the list
	private boolean skipRefrsh = false;
	/**
	 * Holds its own reference to the array set by getTimerList; inside this class, timers means
	 * this field, not the activity's.
	 */
	private class TimerListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;
		private DevTimer[] timers;

		private TimerListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public void setData(DevTimer[] timers) {
			this.timers = timers;
		}

		@Override
		public int getCount() {
			return timers == null ? 0 : timers.length;
		}

		@Override
		public Object getItem(int i) {
			return timers[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		/**
		 * Returns " " when neither temperature is set. A set keep temperature and keep time take
		 * precedence, e.g. keep_time 12 gives 60 minutes passed to formatMinute; the heat text is
		 * appended after the leading space.
		 */
		private String getTimerDesc(UdpPeriodTimer timer) {
			String desc = " ";
			short work_time = timer.work_time;
			// Reads work_time as an unsigned byte: -56 becomes 200, shown as 1000 minutes.
			if(work_time < 0) {
				work_time = (short)(256+work_time);
			}
			if(timer.keep_temp > 0 && timer.keep_time > 0) {
				int showTime = timer.keep_time*5;
				desc = getString(R.string.pot_warm) + timer.keep_temp + getString(R.string.temp_unit_centi)
					+ " " +TimeUtils.formatMinute(showTime, PotTimerActivity.this);
			} else if(timer.temp > 0){
				int showTime = work_time*5;
				desc += getString(R.string.pot_heat) + timer.temp + getString(R.string.temp_unit_centi)
						+ " " +TimeUtils.formatMinute(showTime, PotTimerActivity.this);
			}
			return desc;
		}
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.liststyle_main, null);
				holder = new ViewHolder();
				holder.initSubView(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The first row hides its top divider; every other row shows it, since recycled views
			// keep the previous setting.
			if (i == 0)
				view.findViewById(R.id.top_divider).setVisibility(View.GONE);
			else
				view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
			DevTimer curTimer = timers[i];
			// Null slots are returned as-is without binding.
			if (curTimer == null) {
				return view;
			}
			// Only period timers are drawn; for other kinds the row keeps what it showed before.
			if (timerObj.isPeriodTimer()) {
				UdpPeriodTimer perTimer = (UdpPeriodTimer) curTimer;
				if (perTimer == null)
					return view;
				// A scene id of 0 leaves the row without icon or text.
				if (perTimer.hx_scene_id != 0) {
					holder.txt_desp_line1.setVisibility(View.VISIBLE);
					holder.txt_desp_line2.setVisibility(View.VISIBLE);
					holder.txt_desp_line3.setVisibility(View.VISIBLE);
					holder.enable.setVisibility(View.VISIBLE);
					int imgRid = PotBuiltInScene.getInstance().getSceneIconRid(perTimer.hx_scene_id);
					holder.img.setImageResource(imgRid);
					HxPotScene senceItem = findSceneByid(perTimer.hx_scene_id);
					if(senceItem != null) {
						holder.txt_desp_line1.setText(perTimer.getOnTimeDesc() + "   " + senceItem.name);
					} else {
						holder.txt_desp_line1.setText(perTimer.getOnTimeDesc());
					}
					holder.txt_desp_line2.setText(getTimerDesc(perTimer));
					String week_desp = curTimer.getRepeatDesc(PotTimerActivity.this);
					// An empty repeat description hides the third line so no blank line remains.
					if (week_desp.equals("")) {
						holder.txt_desp_line3.setVisibility(View.GONE);
					} else {
						holder.txt_desp_line3.setText(week_desp);
						holder.txt_desp_line3.setVisibility(View.VISIBLE);
					}

					addClickListener(holder, i, senceItem);
				} else {
					// A recycled row drops the text, image and listeners of the timer it showed.
					holder.img.setImageDrawable(null);
					holder.txt_desp_line1.setVisibility(View.GONE);
					holder.txt_desp_line2.setVisibility(View.GONE);
					holder.txt_desp_line3.setVisibility(View.GONE);
					holder.bar.setOnClickListener(null);
					holder.bar.setOnLongClickListener(null);
					holder.enable.setOnClickListener(null);
				}
				// Runs for both branches, so a recycled checkbox always shows this timer's state.
				holder.enable.setChecked(perTimer.enable);
			}
			return view;
		}
		/**
		 * Position is captured at bind time, so each listener re-checks it against the current
		 * array, which a refresh may have replaced with a shorter one.
		 */
		private void addClickListener(final ViewHolder holder, final int position, final HxPotScene senceItem) {
			holder.bar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!DevInfo.checkLoginType(handle, PotTimerActivity.this,
							getBaseContext()))
						return;
					if (timers == null || position >= timers.length)
						return;
					DevTimer dTimer = timers[position];
					if(dTimer == null) {
						return;
					}
					if (dTimer instanceof UdpPeriodTimer) {
						UdpPeriodTimer perTimer = (UdpPeriodTimer) dTimer;
						Intent intent = new Intent(PotTimerActivity.this,
								PotTimerEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("handle", handle);
						// The editor gets the timer id and scene id, which tell it to edit an
						// existing timer.
						bundle.putInt("id", perTimer.id);
						bundle.putInt("scene_id", perTimer.hx_scene_id);

						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (timers == null || position >= timers.length)
						return false;
					CustomSlidDialog dialog = new CustomSlidDialog(PotTimerActivity.this);
					dialog.setDialogBackgound(getResources().getDrawable(
							android.R.color.white));
					dialog.setImageFilterColor(getResources().getColor(
							R.color.dialog_text_grayer));
					dialog.setItemTextColor(getResources().getColor(
							R.color.dialog_text_grayer));
					dialog.setCancelable(true);
					String[] items = new String[] { getString(R.string.common_del_dev), };
					int[] icons = new int[] { R.drawable.air_plug_list_del_dev, };
					dialog.setIconItems(items, icons, new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {

						@Override
						public void onItemClick(CustomSlidDialog dialog,
								String item, int witch) {
							// The dialog has a single delete item; the timer is removed by id
							// through the library, and the list changes once the device reports
							// back.
							if (item.equals(getString(R.string.common_del_dev))
									&& timers != null && position < timers.length) {
								CLib.ClCommUdpPeriodTimerDel(handle, timers[position].id);
							}
							dialog.dismiss();
						}
					});
					dialog.show();
					return true;
				}
			});
			holder.enable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!DevInfo.checkLoginType(handle, PotTimerActivity.this,
							getBaseContext()))
						return;
					if (timers == null || position >= timers.length)
						return;
					DevTimer curTimer = timers[position];
					// The new state is written into the shared timer object before sending, and it
					// stays there even if the send fails.
					curTimer.enable = holder.enable.isChecked();
					if (curTimer instanceof UdpPeriodTimer) {
						Log.Activity.d("xxxddd scene = " + senceItem);
						int ret = CLib.ClCommUdpExtPeriodTimerSet(handle, (UdpPeriodTimer)curTimer, senceItem);
						if(ret != 0) {
							AlertToast.showAlert(PotTimerActivity.this, getString(R.string.common_fail));
						} else {
							// A zero return counts as success; the flag then makes the next
							// refresh leave the list alone.
							skipRefrsh = true;
						}
					}
				}
			});
		}
	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById lookups on recycled rows.
	 */
	public class ViewHolder {
		View bar;
		ImageView img;
		TextView txt_desp_line1, txt_desp_line2, txt_desp_line3;
		CheckBox enable;

		public void initSubView(View view) {
			bar = view.findViewById(R.id.rel_list_defualt);
			img = (ImageView) view.findViewById(R.id.img_list_defualt);
			txt_desp_line1 = (TextView) view
					.findViewById(R.id.txt_list_defualt_desp1);
			txt_desp_line2 = (TextView) view
					.findViewById(R.id.txt_list_defualt_desp2);
			txt_desp_line3 = (TextView) view
					.findViewById(R.id.txt_list_defualt_desp3);
			enable = (CheckBox) view.findViewById(R.id.checkbox_switch);

		}
	}

}
