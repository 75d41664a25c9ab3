/*
 * Lets the user send the phone's current Wi-Fi network name and a typed password to the device
 * given by the "handle" intent extra, so that the device switches to that network. onCreate reads
 * the Wi-Fi state and closes the screen when Wi-Fi is off or the network is on 5G; otherwise it
 * fills the SSID label and looks up the device. Tapping the Wi-Fi icon rereads the SSID, and
 * tapping the change button captures the password and opens a confirmation dialog whose positive
 * button calls sendCmd. Library callbacks for this handle finish the screen on success, show a
 * toast on failure, or refresh the device record.
 */
package com.galmevo.airplug;

import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.utils.WifiConnect;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

public class DeviceWifiChangeActivity extends BaseActivity {

	/**
	 * Source of both ssid and rawSsid, which are reread together whenever the label is refreshed.
	 */
	private WifiConnect wifiConnect;

	private TextView txtSsid;
	private EditText edtPwd;
	private ImageView imgWifi;
	private DevInfo dev;
	private Button btnChange;

	private UserManager userManager;
	private int handle;
	private String pwd;
	/**
	 * Octet form of the network name; when it is non-empty, sendCmd sends it in preference to the
	 * text ssid.
	 */
	private byte[] rawSsid;
	private String ssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dev_reset_ssid);
		setTitle(getString(R.string.page_dev_reset_device_wifi));
		// Defaults to 0 when the extra is absent; CallbackHandler only reacts to events whose
		// handle equals this value.
		handle = getIntent().getIntExtra("handle", 0);
		wifiConnect = new WifiConnect(getApplicationContext());
		if (wifiConnect.checkState() == WifiManager.WIFI_STATE_ENABLED) {
			rawSsid = wifiConnect.getOctetSSid();
			ssid = wifiConnect.getSSID();
			// 5G Wi-Fi is not supported
			if (wifiConnect.isIn5GFreq(ssid)) {
				AlertToast.showAlert(this, getString(R.string.remind_content3));
				this.finish();
			} else {
				userManager = UserManager.sharedUserManager();

				setTxtSsid();
				refreshDev();
			}
		} else {
			AlertToast.showAlert(this, getString(R.string.check_wifi));
			this.finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		checkStatus(0, handle, dev);
	}

	private void refreshDev() {
		// Phone-account users look the device up directly by handle; otherwise the master device
		// of the user with that handle is used, and dev keeps its previous value if no such user
		// exists.
		if (isPhoneUser) {
			dev = CLib.DevLookup(handle);
		} else {
			UserInfo userInfo = userManager.findUserByHandle(handle);
			if (userInfo != null) {
				dev = userInfo.getMasterDeviceInfo();
			}
		}
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		imgWifi = (ImageView) findViewById(R.id.imgv_reset_ssid);
		txtSsid = (TextView) findViewById(R.id.txtv_ssid);
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		btnChange = (Button) findViewById(R.id.btn_change);

		AppStyleManager.setEditTextStyle(this, edtPwd);
		AppStyleManager.setBtnClickSelectorStyle(this, btnChange);

		imgWifi.setColorFilter(main_color);
		imgWifi.setBackgroundDrawable(ViewUtils.buildShapStrokeCircleDrawable(
				main_color, Color.TRANSPARENT, 2));

		setSubViewOnClickListener(btnChange);
		setSubViewOnClickListener(imgWifi);
	}

	/**
	 * The label is left unchanged when Wi-Fi is off, or when the name is null or the literal
	 * string "NULL", but both SSID fields are still reread in the second case.
	 */
	private void setTxtSsid() {
		if (wifiConnect.checkState() == WifiManager.WIFI_STATE_ENABLED) {
			ssid = wifiConnect.getSSID();
			rawSsid = wifiConnect.getOctetSSid();
			if (null != ssid && !ssid.equals("NULL")) {
				txtSsid.setText(ssid);
			}
		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		switch (v.getId()) {
		case R.id.imgv_reset_ssid:
			refreshSSID();
			break;
		case R.id.btn_change:
			onClickChange();
			break;
		default:
			break;
		}
	}

	private void refreshSSID() {
		setTxtSsid();
	}

	private void onClickChange() {
		pwd = edtPwd.getText().toString();
		ViewUtils.tryHideSoftInput(this, getCurrentFocus());
		showWifiPwdConfirDialog();
	}

	private void showWifiPwdConfirDialog() {
		View view = getLayout(R.layout.pop_tips_nopwd);
		TextView txt_ssid = (TextView) view.findViewById(R.id.txt_nopwd_tip1);
		TextView txt_msg = (TextView) view.findViewById(R.id.txt_tip3);
		TextView txt_pawd = (TextView) view.findViewById(R.id.txt_tip2_title);
		txt_ssid.setText(ssid);
		// A null or empty password becomes "", so sendCmd never passes null; the password line in
		// the dialog is filled only when a password was typed.
		if (TextUtils.isEmpty(pwd)) {
			pwd = "";
		} else {
			txt_pawd.setText(getString(R.string.smart_config_pwd_msg_pwd_desp) + pwd);
		}

		txt_msg.setText(getString(R.string.page_dev_reset_wifi_pwd_confirm));
		final CustomSlidDialog cDialog = CustomSlidDialog
				.msgDefualtDialog(this);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.warn));
		cDialog.setCanceledOnTouchOutside(true);
		cDialog.setContentView(view);
		cDialog.setPositiveButton(getString(R.string.common_switch),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The command is sent before the dialog closes; its outcome arrives later
						// through CallbackHandler rather than here.
						sendCmd();
						cDialog.dismiss();
					}
				});
		cDialog.setNegativeButton(
				getString(R.string.smart_config_null_pwd_negtivie),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cDialog.dismiss();
						// Cancelling returns the user to the password field and reopens the
						// keyboard after a short delay.
						ViewUtils.tryShowSoftInput(edtPwd, 50);
					}
				});
		cDialog.show();
	}

	private void showComfirDialog() {
		new CustomDialog(this)
				.setTitle(getString(R.string.warn))
				.setMessage(getString(R.string.slave_resetwifi_sure))
				.setCancelable(true)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {

							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								sendCmd();
							}
						})
				.setNegativeButton(getString(R.string.slave_reboot_cancel),
						null).show();
	}

	private void sendCmd() {
		int ret;
		// With an empty rawSsid, the text ssid is sent instead, whatever CLib makes of it.
		if (rawSsid != null && rawSsid.length > 0) {
			ret = CLib.ClResetDevWifiRaw(handle, rawSsid, pwd);
		} else {
			ret = CLib.ClResetDevWifi(handle, ssid, pwd);
		}

		// A nonzero return means the request was not accepted, and the code is shown as an error;
		// on zero, success or failure is reported later as event 1297 or 1298.
		if (ret != 0) {
			CLib.showRSErro(getBaseContext(), ret);
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Events for any other handle are ignored, so several devices can report at once without
		// affecting this screen.
		if (handle == obj_handle) {
			switch (event) {
			case 1297: // reset wifi succeeded
				finish();
				break;
			case 1298: // reset wifi failed
				AlertToast.showAlert(this,
						getString(R.string.common_changewifi_failed));
				break;
			case 4: // device info updated
				refreshDev();
				checkStatus(event, obj_handle, dev);
				break;
			default:
				break;
			}
		}
	}

}
