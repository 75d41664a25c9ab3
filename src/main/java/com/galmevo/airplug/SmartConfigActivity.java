/*
 * Runs Wi-Fi set-up in two phases. A tap on the start button, routed through BaseActivity's shared
 * click listener, checks that Wi-Fi is enabled, reads the network name again and calls
 * CLib.ClSmartConfigStart. The outcome arrives later as a library event, which CLibApplication
 * passes to CallbackHandler. On EVENT_SMARTCONFIG_OK the page looks up the device by handle,
 * passes it to its WuDev and closes.
 */
package com.galmevo.airplug;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.WifiConnect;
import com.ixnezo.view.AlertToast;

/**
 * Sends the phone's Wi-Fi name and a typed password to the devices waiting for set-up. A device
 * that joins is handed to its WuDev's next page.
 */
public class SmartConfigActivity extends BaseActivity {

    private WifiConnect wifiConnect;
    private TextView txtSsid;
    private EditText edtPwd;
    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_smart_config);
        setTitle(getString(R.string.start_smart_config_title));
        wifiConnect = new WifiConnect(getApplicationContext());
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        txtSsid = (TextView) findViewById(R.id.start_txt_ssid);
        edtPwd = (EditText) findViewById(R.id.start_edt_pwd);
        btnStart = (Button) findViewById(R.id.start_btn_start);
        // The shared listener calls baseViewOnClickListerCallBack, which picks out this button by
        // its id.
        setSubViewOnClickListener(btnStart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The network may have changed while the page was hidden.
        setTxtSsid(wifiConnect.getSSID());
    }

    /** Keeps the old text while the name is unknown (null or "NULL"). */
    private void setTxtSsid(String ssid) {
        if (ssid != null && !ssid.equals("NULL")) {
            txtSsid.setText(ssid);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.start_btn_start) {
            onClickStart();
        }
    }

    private void onClickStart() {
        // Any state other than enabled, such as enabling, disabling or unknown, stops here with a
        // prompt.
        if (wifiConnect.checkState() != WifiManager.WIFI_STATE_ENABLED) {
            AlertToast.showAlert(this, getString(R.string.check_wifi));
            return;
        }
        String ssid = wifiConnect.getSSID();
        // The name sent is the one just read, even when setTxtSsid keeps showing the older text.
        setTxtSsid(ssid);
        // Non-zero: nothing was sent (e.g. no device waits); a joined device arrives as an event.
        int ret = CLib.ClSmartConfigStart(ssid, edtPwd.getText().toString());
        if (ret != 0) {
            // A non-zero code is shown as an error message and the page stays open for another
            // try.
            CLib.showRSErro(getBaseContext(), ret);
        } else {
            AlertToast.showAlert(this, getString(R.string.start_smart_config_wait));
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        // Only the first joined device is handed on; the page is closing after it.
        if (event == CLib.EVENT_SMARTCONFIG_OK && !isFinishing()) {
            // The lookup uses the isPhoneUser flag that BaseActivity read from Config.
            DevInfo dev = MyUtils.getDevByHandle(obj_handle, isPhoneUser);
            WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
            if (wuDev != null) {
                Bundle b = new Bundle();
                b.putInt("handle", obj_handle);
                wuDev.gotoSmartconfigNextPage(this, b);
            }
            // The page closes even when no WuDev matches the device, so a device of an
            // unregistered type just ends set-up.
            finish();
        }
    }
}
